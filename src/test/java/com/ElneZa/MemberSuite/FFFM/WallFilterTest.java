/*
 * Drives the wall's filter screen the way a user does. The test opens the filter from the header
 * icon, picks a district, a country and a state from choice lists, applies them, and checks that
 * the reloaded wall holds only matching members and that the icon turns filled. It then reopens
 * the filter and resets it, and checks that the stored keys are empty, the wall has its first 30
 * rows again and the plain icon is back.
 */
package com.ElneZa.MemberSuite.FFFM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class WallFilterTest extends WallTestBase {

    /**
     * Returns the resource id the filter icon's drawable was created from, which tells the plain
     * icon from the filled one.
     */
    private int filterIcon() {
        return shadowOf(((ImageView) home.findViewById(R.id.imgFilter)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFilterNarrowsTheWallAndResetClearsIt() {
        openWall();
        assertEquals(R.drawable.ic_filter, filterIcon());
        home.findViewById(R.id.imgFilter).performClick();
        FireFighterFilter filter = open(FireFighterFilter.class);

        // State needs a country first, so tapping it raises an alert. The alert is dismissed so
        // that later alert() reads see only new dialogs.
        filter.findViewById(R.id.edtState).performClick();
        assertEquals("Please select a country first.", alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        filter.findViewById(R.id.edtCity).performClick();
        // A district can be chosen before any country.
        choose("D2 - Eastern Canada");
        filter.findViewById(R.id.txtCountry).performClick();
        assertEquals(Arrays.asList("United States", "Canada", "United Kingdom"), choices());
        choose("Canada");
        filter.findViewById(R.id.edtState).performClick();
        assertEquals(Arrays.asList("British Columbia", "Ontario", "Quebec"), choices());
        choose("Ontario");
        filter.findViewById(R.id.btnApply).performClick();
        back(filter);

        // Back hands the result to the wall, which reloads with Canada and Ontario applied: 9
        // rows, each showing local 452.
        assertEquals(9, list().getAdapter().getItemCount());
        for (String row : rows()) {
            assertTrue(row, row.endsWith("|452"));
        }
        assertEquals(R.drawable.ic_filter_filled_new, filterIcon());

        home.findViewById(R.id.imgFilter).performClick();
        filter = open(FireFighterFilter.class);
        // imgSave on the reopened filter empties the stored state, district code and country.
        // imgCLear then closes the filter, and the wall is back to 30 rows with the plain icon.
        filter.findViewById(R.id.imgSave).performClick();
        assertEquals("", AppSharedPref.getString("FFFMState", "") + AppSharedPref.getString("FFFMCityCode", "")
                + AppSharedPref.getString("FFFMCountryDesc", ""));
        filter.findViewById(R.id.imgCLear).performClick();
        back(filter);
        assertEquals(30, list().getAdapter().getItemCount());
        assertEquals(R.drawable.ic_filter, filterIcon());
    }
}
