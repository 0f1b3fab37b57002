/*
 * Tests the member directory opened from home: paging, sorting through the overflow popup, search,
 * the filter screen, and the local store of fetched members. sentRequests wraps the stub's member
 * procedure so the tests can read each request's parameters; it has to run before startHome to
 * capture the first fetch. The store is read directly through MemberLocatorLRDB to check what a
 * fetch saved and how it orders and searches rows.
 */
package com.ElneZa.MemberSuite.memberlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.MemberProcedures;
import stubs.Request;

import java.util.ArrayList;
import java.util.List;

public class MemberDirectoryTest extends DirectoryTestBase {

    @Test
    public void theDirectoryPagesSortsSearchesAndFilters() {
        startHome();
        openMenu("Directory");
        List<String> names = names();
        // All 40 stub members fit on one page.
        assertEquals(40, names.size());
        assertEquals("Paul Anders", names.get(0));
        assertEquals("Page 1 of 1", text(R.id.txtPageNo));
        assertTrue(view(R.id.txtPageNo).isShown());

        // Distance sort puts the nearest member first.
        sortBy(R.id.sortbydist);
        assertEquals("Oliver Bennett", names().get(0));
        sortBy(R.id.btnCategory);
        names = names();
        assertTrue(names.indexOf("Emma Wilson") < names.indexOf("Sam Carter"));
        // The first row starts a category section and gets header space; the second row, in the
        // same section, gets none.
        assertTrue(headerHeight(0) > 0);
        assertEquals(0, headerHeight(1));
        sortBy(R.id.sortbytitle);
        assertEquals("Paul Anders", names().get(0));

        home.findViewById(R.id.imgSearch).performClick();
        EditText search = home.findViewById(R.id.et_search);
        search.setText("park");
        // The query is submitted through the keyboard's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(List.of("Jenny Park"), names());
        // Cancel brings back the full list before the filter steps.
        home.findViewById(R.id.txtCancelSearch).performClick();
        idle();

        MemberFilterNew_LR filter = openFilter(MemberFilterNew_LR.class);
        ((EditText) filter.findViewById(R.id.edtFirstName)).setText("Dana");
        filter.findViewById(R.id.btnApply).performClick();
        // Closing the filter returns to the list, which now shows only the first-name match.
        back(filter);
        assertEquals(List.of("Dana Whitfield"), names());
        // The filled icon marks an active filter.
        assertEquals(R.drawable.ic_filter_filled_new, filterIcon());

        filter = openFilter(MemberFilterNew_LR.class);
        ((EditText) filter.findViewById(R.id.edtFirstName)).setText("Zzz");
        filter.findViewById(R.id.btnApply).performClick();
        back(filter);
        assertEquals(List.of(), names());
        // A filter that matches nobody empties the list and shows the no-record text.
        assertTrue(screenText().contains("No records found."));

        filter = openFilter(MemberFilterNew_LR.class);
        filter.findViewById(R.id.imgSave).performClick();
        MemberLocatorLRDB db = new MemberLocatorLRDB(home);
        // After the save tap, the local member table is still empty.
        assertEquals(0, db.GetCount());
        // Clearing resets the filter: all 40 members return and the icon goes back to its outline.
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);
        assertEquals(40, names().size());
        assertEquals(R.drawable.ic_filter, filterIcon());
    }

    @Test
    public void aTappedMemberShowsTitleCompanyAndId() {
        startHome();
        openMenu("Directory");
        tap("Jordan Blake");
        // Title and company share the first line; the member ID is on the second.
        assertEquals("Lieutenant | Riverton Fire Department\n1002", text(R.id.txtCompany));
    }

    @Test
    public void theRequestCarriesNamesSortAndPageAndTheStoreOrdersTheRows() {
        List<Request> sent = sentRequests();
        // The saved name filters are sent as FNAME and LNAME; each of the ten stored members has
        // an a in the first name and an o in the last, for example Angela Brooks.
        AppSharedPref.putString("DupMemFirstName", "a");
        AppSharedPref.putString("DupMemLastName", "o");
        startHome();
        openMenu("Directory");
        Request request = sent.get(sent.size() - 1);
        // The first open sends SORT 0, page 1 and RADIUS -1.
        assertEquals(List.of("a", "o", "0", "1", "-1"), List.of(request.param("FNAME"), request.param("LNAME"),
                request.param("SORT"), request.param("PAGE_NUM"), request.param("RADIUS")));
        MemberLocatorLRDB db = new MemberLocatorLRDB(home);
        // With no search and no order key, GetList returns rows by last name, from Brooks to
        // Wilson.
        assertEquals(List.of("Angela Brooks", "Ray Castillo", "David Cohen", "Brian Foster", "Maria Lopez", "Carlos Mendoza",
                "Alex Morgan", "Nina Petrova", "James Porter", "Emma Wilson"), names(db.GetList("", "")));

        sortBy(R.id.sortbydist);
        request = sent.get(sent.size() - 1);
        // Changing the sort fetches again from page 1 with SORT 1.
        assertEquals(List.of("1", "1"), List.of(request.param("SORT"), request.param("PAGE_NUM")));
        List<UserInfo> byDistance = db.GetList("", "DISTANCE");
        // Checks each adjacent pair, so distances never decrease down the list.
        for (int i = 1; i < byDistance.size(); i++) {
            assertTrue(byDistance.get(i - 1).DISTANCE <= byDistance.get(i).DISTANCE);
        }
        List<String> categories = new ArrayList<>();
        // Collects categories in the order first seen; each one appearing once shows the rows are
        // grouped by category.
        for (UserInfo member : db.GetList("", "CATEGORY")) {
            if (!categories.contains(member.CATEGORY)) {
                categories.add(member.CATEGORY);
            }
        }
        assertEquals(List.of("Active", "Honorary", "Staff"), categories);
        // The search term matches part of a name regardless of case: mendo finds Mendoza.
        assertEquals(List.of("Carlos Mendoza"), names(db.GetList("mendo", "")));
    }

    @Test
    public void eachNewDayFetchesTheDirectoryAgain() {
        List<Request> sent = sentRequests();
        startHome();
        openMenu("Directory");
        for (int day = 1; day <= 2; day++) {
            // A different stored day makes the next open fetch again; each pass adds one request,
            // so after day d there are 1 + d requests.
            AppSharedPref.putString("memLocDayLR", "2020-01-0" + day);
            openMenu("Directory");
            assertEquals(1 + day, sent.size());
            // Each refetch sends SORT 3.
            assertEquals("3", sent.get(day).param("SORT"));
        }
    }

    /** The member list requests the stub gets from here on. */
    private List<Request> sentRequests() {
        List<Request> sent = new ArrayList<>();
        // Records the request, then answers with the stub's usual member data, so the app sees the
        // same responses.
        stub.register("APP_GET_ACTIVE_MEMBERS", r -> {
            sent.add(r);
            return MemberProcedures.activeMembers(r);
        });
        return sent;
    }

    private void sortBy(int item) {
        view(R.id.imgMore).performClick();
        // The sort menu is a popup window, taken as the application's latest one.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(item).performClick();
        idle();
    }

    /**
     * The space above the row shown at this position, where a section header is drawn.
     */
    private int headerHeight(int position) {
        // getTopDecorationHeight gives the offset the item decorations added above that row, where
        // a header is drawn.
        return list().getLayoutManager().getTopDecorationHeight(list().getLayoutManager().findViewByPosition(position));
    }

    private static List<String> names(List<UserInfo> members) {
        List<String> names = new ArrayList<>();
        for (UserInfo member : members) {
            names.add(member.FULL_NAME);
        }
        return names;
    }
}
