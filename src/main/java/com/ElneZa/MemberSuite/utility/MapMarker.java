// Stand-in for the directory's map: a map renderer is not rebuilt. Members are placed by
// LATITUDE/LONGITUDE on a plain view, and a tap on one calls the InfoClickListner.
package com.ElneZa.MemberSuite.utility;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The members with coordinates as pins (their initials) on a plain area, placed by longitude
 * (left to right) and latitude (bottom to top) within the bounds of all of them.
 */
public class MapMarker extends MainFragment {
    /**
     * Receives the tapped pin's member: the Object passed to onClick is the UserInfo that the pin
     * was built from.
     */
    public interface InfoClickListner {
        void onClick(Object marker);
    }

    private InfoClickListner infoClickListner;
    /**
     * Starts as an empty list, so placing pins before setRadislist is called just clears the view.
     */
    private List<UserInfo> members = new ArrayList<UserInfo>();
    /**
     * The map's size at the last placement; onLayoutChange compares against it, and placePins uses
     * it as the area the margins are spread over.
     */
    private int placedWidth, placedHeight;

    /**
     * The field is read when a pin is tapped, not when it is built, so a listener set after
     * placement still receives taps. While it is null, taps do nothing.
     */
    public void SetInfoClickListener(InfoClickListner listener) {
        infoClickListner = listener;
    }

    /**
     * Builds a new list instead of editing the old one. Pins are placed from it only when the
     * map's size changes, so a list set after the first layout shows only on the next size change.
     */
    public void setRadislist(List<UserInfo> list) {
        members = new ArrayList<UserInfo>();
        for (UserInfo member : list) {
            // A member at exactly 0,0 counts as having no position and is dropped; a member with
            // only one coordinate at zero is kept.
            if (member.LATITUDE != 0 || member.LONGITUDE != 0) {
                members.add(member);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final FrameLayout map = new FrameLayout(getContext());
        map.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Adding pins triggers another layout pass at the same size; skipping unchanged
                // sizes keeps that pass from re-placing the pins again and again.
                if (right - left != placedWidth || bottom - top != placedHeight) {
                    placedWidth = right - left;
                    placedHeight = bottom - top;
                    // views are added after this layout pass, not during it
                    map.post(new Runnable() {
                        @Override
                        public void run() {
                            placePins(map);
                        }
                    });
                }
            }
        });
        return map;
    }

    private void placePins(final FrameLayout map) {
        map.removeAllViews();
        // Each bound starts at the opposite end of its valid range, so the first member sets both
        // its min and its max. With no members the bounds stay as they are, and the next loop adds
        // nothing.
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (UserInfo member : members) {
            minLat = Math.min(minLat, member.LATITUDE);
            maxLat = Math.max(maxLat, member.LATITUDE);
            minLon = Math.min(minLon, member.LONGITUDE);
            maxLon = Math.max(maxLon, member.LONGITUDE);
        }
        // Pins are squares 32 dp on a side, converted to pixels for the layout params.
        int size = CommonFunctions.convertDpToPixel(32, getContext());
        for (final UserInfo member : members) {
            TextView pin = new TextView(getContext());
            pin.setText(member.INITIAL_CHARACTER_NAME);
            pin.setGravity(Gravity.CENTER);
            pin.setTextColor(getResources().getColor(android.R.color.white));
            pin.setBackgroundResource(R.drawable.bg_initials);
            // brandcolor is the inherited field; it tints the initials background.
            pin.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
            // Screen readers announce the full name rather than the initials.
            pin.setContentDescription(member.FULL_NAME);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            // Longitude runs left to right over the width minus one pin. Example: with a range of
            // -100 to -80, a member at -90 on a 1000 px wide map with 100 px pins gets (10 / 20) *
            // 900 = 450. If every member has the same longitude, the pin is centred at (1000 -
            // 100) / 2 = 450.
            params.leftMargin = (int) (maxLon > minLon ? (member.LONGITUDE - minLon) / (maxLon - minLon) * (placedWidth - size) : (placedWidth - size) / 2);
            // Latitude is inverted because margins grow downward: the northernmost member gets 0
            // (the top), and the southernmost gets placedHeight - size (the bottom). Equal
            // latitudes centre the pin vertically.
            params.topMargin = (int) (maxLat > minLat ? (maxLat - member.LATITUDE) / (maxLat - minLat) * (placedHeight - size) : (placedHeight - size) / 2);
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoClickListner != null) {
                        // member is the loop's final variable, so each pin reports its own member.
                        infoClickListner.onClick(member);
                    }
                }
            });
            map.addView(pin, params);
        }
    }
}
