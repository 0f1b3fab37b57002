/*
 * Robolectric tests of the company roster and of switching between it and the member locator. They
 * also check that the directory withholds a connect request when the licence check refuses it; the
 * stub always answers that check with IS_LICENCED 0.
 */
package com.ElneZa.MemberSuite.memberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ElneZa.MemberSuite.Databases.LicenceDB;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;

import java.util.List;

public class MemberRosterTest extends DirectoryTestBase {

    @Test
    public void theCompanyRosterListsTheOwnCompany() {
        startHome();
        openMenu("Company Roster");
        // Names sort by last name, except the company record, which has none and sorts by its full
        // name, so Riverton Fire Department falls between Ortega and Whitfield.
        assertEquals(List.of("Paul Anders", "Jordan Blake", "Sam Carter", "Alex Morgan", "Priya Nair", "Luis Ortega",
                "Riverton Fire Department", "Dana Whitfield"), names());
        // The roster has no filter, so its icon stays hidden.
        assertFalse(home.findViewById(R.id.imgFilter).isShown());
        tap("Priya Nair");
        assertEquals("Priya Nair", text(R.id.txtName));
        assertEquals("Riverton Fire Department", text(R.id.txtCompany));
    }

    @Test
    public void theLocatorPickedAgainAfterTheRosterOpensItsOwnMembers() {
        startHome();
        openMenu("Member Locator");
        openMenu("Company Roster");
        openMenu("Member Locator");
        // Going back to the locator shows all 40 members again, not the roster.
        assertEquals(40, names().size());
        tap("Oliver Bennett");
        assertEquals("Oliver Bennett", text(R.id.txtName));
    }

    @Test
    public void theConnectLicenceIsRefusedAndNoConnectRequestGoesOut() {
        startHome();
        openMenu("Directory");
        LicenceDB licence = new LicenceDB(home);
        assertEquals(1, licence.GetCount());
        MemberLocator_LR directory = (MemberLocator_LR) top();
        assertFalse(directory.isConnectLicenced());

        // The stub's sendConnectRequest appends a row to this table, so an unchanged count shows
        // the refused licence stopped the request before it was sent.
        int requests = stub.table("connect_requests.tsv").size();
        directory.sendConnectRequest("1002");
        idle();
        assertEquals(requests, stub.table("connect_requests.tsv").size());
    }
}
