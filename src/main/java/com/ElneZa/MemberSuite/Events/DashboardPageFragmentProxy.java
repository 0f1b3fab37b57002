/*
 * Routes dashboard items whose Type is WALL_OF_HONOR, in any letter case, to a firefighter listing
 * with ads turned off and LastID set to the item's ID. Every other item goes to the inherited
 * ShowDetail.
 */
package com.ElneZa.MemberSuite.Events;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.FFFM.FireFightersListing_IAFF;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;

public class DashboardPageFragmentProxy extends DashboardPageFragment {

    @Override
    void ShowDetail(String ContentType, EventMoreDetail item) {
        if ((item.Type.equalsIgnoreCase("WALL_OF_HONOR"))) {

            FireFightersListing_IAFF ffl = new FireFightersListing_IAFF().setFromLeftMenu(false);
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            LastID=item.ID;
            ShowDetailView(ffl,item.Title);
        } else {
            super.ShowDetail(ContentType, item);
        }

    }
}
