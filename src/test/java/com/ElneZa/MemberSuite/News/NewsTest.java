/*
 * Drives the Local News screen from the home menu against the stub service and checks which news
 * items are listed for member 1001's local. The first test uses the local as seeded. The second
 * changes the local twice: first in the stub's members table before start, then in the app's
 * stored member between menu openings, so each later opening lists the news for the new local.
 */
package com.ElneZa.MemberSuite.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local News lists the news of the signed-in member's local.
 */
public class NewsTest extends AppTestBase {

    @Test
    public void localNewsListsTheNewsOfTheMembersLocalOnly() {
        startHome();
        openMenu("Local News");

        assertTrue(top() instanceof GetLocalNewsDetailsProxy);
        assertEquals("Local News", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        assertEquals("[Station 3 open house, Contract ratified, Hazmat refresher]", titles().toString());
        String text = screenText();
        // The date line comes before the body text, separated by a newline.
        assertTrue(text.contains("05/10/2025\nRiverton Local 1001 invites families"));
        assertFalse(text.contains("Lakeside"));
        assertFalse(text.contains("Union hall repairs"));
        assertEquals(View.GONE, view(R.id.txtNoRecord).getVisibility());
    }

    @Test
    public void anotherLocalGetsItsOwnNewsAndNoNewsOrNoLocalShowsNoRecord() {
        // Set in the stub's table before startHome, so the member data the app loads at start
        // carries local 2044.
        setLocal("2044");
        startHome();
        openMenu("Local News");
        assertEquals("[Lakeside pancake breakfast, New engine in service]", titles().toString());

        // Once home is running, the local is changed in the app's stored member instead; local
        // 9999 has no news, so no rows and the no-record text appear.
        setLocalStored("9999");
        openMenu("Local News");
        assertEquals(0, titles().size());
        assertTrue(screenText().contains("No records found."));

        // An empty local gives the same empty result as a local with no news.
        setLocalStored("");
        openMenu("Local News");
        assertEquals(0, titles().size());
        assertTrue(screenText().contains("No records found."));
    }

    private void setLocal(String local) {
        // Edits the stub's row in place and touches only member 1001.
        for (Map<String, String> row : stub.table("members.tsv"))
            if (row.get("ID").equals("1001")) row.put("LOCAL_NUMBER", local);
    }

    /** Changes the member as stored by the app (as a profile fetched anew would). */
    private void setLocalStored(String local) {
        // Stores a profile with only ID and LOCAL_NUMBER; with "" the LOCAL_NUMBER element is
        // empty.
        new com.ElneZa.MemberSuite.parser.UserInfoParser(home).StoreResponse(
                "<ROOT><ITEM><ID>1001</ID><LOCAL_NUMBER>" + local + "</LOCAL_NUMBER></ITEM></ROOT>");
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        ViewGroup list = view(R.id.llNews);
        // Reads each row's title in display order, so comparing the joined list also checks the
        // order.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtNewsTitle)).getText().toString());
        return titles;
    }
}
