/*
 * Walks the wall list as it loads page by page. The test checks the letter headers and the loading
 * of the row pictures, dismisses the tip, scrolls to the end until no page is left, and then
 * searches by local number. Each scrollToEnd loads at most one more page.
 */
package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class WallListTest extends WallTestBase {

    @Test
    public void theWallListsUnderLettersLoadsPageByPageAndSearches() {
        openWall();
        assertEquals(30, list().getAdapter().getItemCount());
        // Only the first row under a letter shows the letter; later rows leave their header
        // hidden, so that slot reads empty.
        assertEquals(Arrays.asList("A|James Abbott|101", "|Mary Adler|1001"), rows().subList(0, 2));
        ImageView picture = list().getChildAt(0).findViewById(R.id.imgUser);
        waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_member);
        String tip = "Tap the filter icon to search by name, local or place.";
        assertTrue(screenText().contains(tip));
        withText(view(R.id.ttFrame), "OK").performClick();

        // Pages add rows 30, 60 and then 70, so the third scroll finds no more. Names outside A to
        // Z are listed last, under #.
        scrollToEnd();
        assertEquals(60, list().getAdapter().getItemCount());
        scrollToEnd();
        assertEquals(70, list().getAdapter().getItemCount());
        scrollToEnd();
        List<String> rows = rows();
        assertEquals(Arrays.asList("|Sylvie Ward|1001", "|Walter Wilson|730", "Y|Joan Young|214",
                "Z|Harold Zimmer|452", "#|Nora Émond|905"), rows.subList(rows.size() - 5, rows.size()));

        // A local-number search replaces the list with its 9 members and hides the tip frame.
        search("1001");
        assertEquals(9, list().getAdapter().getItemCount());
        for (String row : rows()) {
            assertTrue(row, row.endsWith("|1001"));
        }
        assertEquals(View.GONE, view(R.id.ttFrame).getVisibility());
    }
}
