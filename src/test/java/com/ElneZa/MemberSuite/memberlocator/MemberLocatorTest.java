/*
 * Robolectric tests of the member locator screen opened from the home menu. One test drives the
 * filter dialog through apply, save and clear and checks the list and the filter icon. Another
 * opens member profiles and checks the dial and call actions of the contact rows. The third writes
 * filter values straight into AppSharedPref, checks the SEARCH string the locator builds from
 * them, and checks the members the stub service returns for that string. Each test begins with
 * startHome and openMenu, inherited with the other helpers from DirectoryTestBase.
 */
package com.ElneZa.MemberSuite.memberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.viewmodels.MemberFilterViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MemberLocatorTest extends DirectoryTestBase {

    @Test
    public void theFilterNarrowsTheListAndResetClearsIt() {
        startHome();
        openMenu("Member Locator");
        assertEquals(40, names().size());
        assertTrue(home.findViewById(R.id.imgFilter).isShown());
        assertEquals(R.drawable.ic_filter, filterIcon());
        // The alert badge shows 2 before any filter is applied.
        assertEquals("2", ((TextView) home.findViewById(R.id.txtAlertCount)).getText().toString());

        MemberFilterNewProxy filter = openFilter(MemberFilterNewProxy.class);
        ((EditText) filter.findViewById(R.id.edtLocalNumber)).setText("37");
        filter.findViewById(R.id.txtCountry).performClick();
        choose("United States");
        filter.findViewById(R.id.edtState).performClick();
        choose("Illinois");
        ChipGroup chips = filter.findViewById(R.id.chipGroupCategory);
        // Scans every chip instead of using a fixed index, so only the chip labelled Active is
        // clicked whatever the group's order.
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((Chip) chips.getChildAt(i)).getText().toString().equals("Active")) {
                chips.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.switchBlock).performClick();
        filter.findViewById(R.id.btnApply).performClick();
        back(filter);

        // With local 37, United States, Illinois, the Active category and the switch on, the 40
        // members narrow to these two, in this order.
        assertEquals(Arrays.asList("Maria Lopez", "Kevin Oneal"), names());
        assertEquals(R.drawable.ic_filter_filled_new, filterIcon());

        filter = openFilter(MemberFilterNewProxy.class);
        // Reopening the filter must show the applied state again, which proves the choice outlived
        // the closed dialog.
        assertEquals("Illinois", ((EditText) filter.findViewById(R.id.edtState)).getText().toString());
        filter.findViewById(R.id.imgSave).performClick();
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);

        // After clearing, the full list of 40 and the plain icon come back.
        assertEquals(40, names().size());
        assertEquals(R.drawable.ic_filter, filterIcon());
    }

    @Test
    public void aTappedMemberOpensTheProfileAndTheOwnRecordMyProfile() {
        startHome();
        openMenu("Member Locator");
        tap("Jordan Blake");

        assertEquals("Riverton Fire Department", text(R.id.txtCompany));
        String rows = rows();
        assertTrue(rows, rows.contains("Email jordan.blake@example.org\nWork Phone (555) 010-3002\nMobile (555) 020-4002\n"));
        assertTrue(rows, rows.contains("Local Number 1001"));
        TextView mobile = row(rows, "Mobile");
        mobile.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number keeps the brackets and dash but drops the space shown in the row, so
        // "(555) 020-4002" becomes "(555)020-4002".
        assertEquals("tel:(555)020-4002", dial.getData().toString());
        // A long click must report itself consumed; otherwise the release would also fire the
        // short click and start a second dial.
        assertTrue("consumed, so release does not call", mobile.performLongClick());
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Firefighters Union", shadowOf(call).getTitle().toString());
        assertTrue(shadowOf(call).getMessage().toString().contains("(555) 020-4002"));

        home.onBackPressed();
        tap("Alex Morgan");
        assertEquals(UserProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSearchStringComesFromTheStoredFilter() {
        startHome();
        openMenu("Member Locator");
        new MemberFilterViewModel().init(home);
        idle();
        MemberLocatorProxy locator = (MemberLocatorProxy) top();
        // Before any value is stored, the locator reports no filter.
        assertFalse(locator.isFiltered());

        AppSharedPref.putString("MemCity", "Riverton");
        AppSharedPref.putString("MemCountry", "United States");
        AppSharedPref.putString("MemState", "Illinois");
        AppSharedPref.putString("MemCategory", "ACT|RET");
        AppSharedPref.putBoolean("MemChapterOnly", true);
        AppSharedPref.putString("MemLocalNumber", "1001");
        AppSharedPref.putString("MemLocalName", "River");
        AppSharedPref.putString("MemTitle", "Al");
        AppSharedPref.putString("MemLastName", "Mor");
        // Each stored value becomes one clause in a fixed order. The state name Illinois goes out
        // as the code IL, and the category codes keep their "|", which
        // MemberProcedures.categoryClause on the stub side splits into alternatives.
        assertEquals("CITY=%Riverton,COUNTRY=%United States,SEARCH_STATE=%IL,CATEGORY=ACT|RET,CHAPTER=%D5,LOCAL_NUMBER=1001,"
                + "LOCAL_NAME=%River,FIRST_NAME=%Al,LAST_NAME=%Mor", locator.getSearchParams());
        assertTrue(locator.isFiltered());

        // Empty strings and a false MemChapterOnly drop their clauses entirely, so only COUNTRY
        // and SEARCH_STATE remain.
        for (String key : new String[]{"MemCity", "MemCategory", "MemLocalNumber", "MemLocalName", "MemTitle", "MemLastName"}) {
            AppSharedPref.putString(key, "");
        }
        AppSharedPref.putBoolean("MemChapterOnly", false);
        AppSharedPref.putString("MemCountry", "Canada");
        AppSharedPref.putString("MemState", "Ontario");
        // Ontario is sent by name. The stub's stateClause adds the code of any FFFM_STATE row
        // whose description is Ontario as an alternative term.
        assertEquals("COUNTRY=%Canada,SEARCH_STATE=%Ontario", locator.getSearchParams());
        // Opening the menu again loads the list with the stored Canadian filter.
        openMenu("Member Locator");
        assertEquals(Arrays.asList("Sophie Martin", "Noah Singh", "Liam Tremblay"), names());
    }

    /**
     * The profile's contact rows, one per line.
     */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        collect(view(R.id.llContactFields), sb);
        return sb.toString();
    }

    /**
     * Returns the first contact row whose text starts with the label and a space, so "Mobile"
     * finds "Mobile (555) 020-4002". The rows text is used only in the failure message when no row
     * matches.
     */
    private TextView row(String rows, String label) {
        ViewGroup fields = view(R.id.llContactFields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            TextView text = fields.getChildAt(i).findViewById(R.id.txtText);
            if (text.getText().toString().startsWith(label + " ")) {
                return text;
            }
        }
        throw new AssertionError(label + " row missing in " + rows);
    }
}
