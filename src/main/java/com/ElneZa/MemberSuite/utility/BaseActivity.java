/*
 * Base for the app's activity screens. In onCreate it locks phones to portrait unless ChangeOri is
 * false, and marks the screen as created. Both setContentView overloads call the updateStatusBar
 * hook once the layout is in place. The other members are helpers that subclasses call or
 * override: header text and colour, analytics rows, the signed-in user, font size, screen size,
 * the keyboard and alerts.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

/**
 * Base of the app's screens that are activities: the shared header and small helpers.
 */
public class BaseActivity extends CommonActivity {
    /**
     * False lets the screen turn with the device; otherwise phones stay in portrait.
     */
    protected boolean ChangeOri = true;
    /**
     * Set in onCreate; the filter screens clear it in onStart, after their first start.
     */
    protected boolean isCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTablet is set by CommonActivity.onCreate inside the super call above, so this check
        // must come after it. A subclass has to set ChangeOri before this runs to keep rotation.
        if (ChangeOri && !isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isCreated = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The hook runs after the layout is inflated, so the header views it adjusts already
        // exist.
        updateStatusBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        updateStatusBar();
    }

    /**
     * Fits the screen's header and root around the system bars; screens that need it override it.
     */
    public void updateStatusBar() {
    }

    /**
     * Empty hooks; filter screens override them to show their state and country lists.
     */
    public void ShowStates() {
    }

    public void ShowCountries() {
    }

    public void trackView(String screen) {
        AnalyticsDB db = new AnalyticsDB(this);
        // Records one VIEW row with the current GMT time and the selected source; the screen name
        // fills both the first and last fields.
        db.InsertAnalytics(screen, "", "", "", "VIEW", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                Constants.selected_source, "", "", screen);
        db.close();
    }

    public void setHeader(String header) {
        TextView title = findViewById(R.id.txtHeader);
        // Screens whose layout has no txtHeader view are left unchanged.
        if (title != null) {
            title.setText(header);
        }
    }

    public void ChangeHeaderColor() {
        View header = findViewById(R.id.headerId);
        if (header != null) {
            header.setBackgroundColor(Constants.brandcolor);
        }
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public UserInfo getLoggedInUser() {
        UserInfoParser parser = new UserInfoParser(this);
        UserInfo user = parser.getUser();
        // The parser is closed before returning; the returned user object stays usable.
        parser.close();
        return user;
    }

    public String GetEventCode() {
        // Returns "" when no event code is stored.
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Sets the app's text size on every text of the screen, except those tagged "donotchangefont".
     */
    public void changeFontSize(Activity activity) {
        applyFontSize(activity.findViewById(android.R.id.content), isTablet ? Constants.TabletFontSize : Constants.FontSize);
    }

    static void applyFontSize(View view, int size) {
        // A tagged view stops the walk, so a tagged ViewGroup keeps the sizes of all its children
        // too.
        if (view == null || "donotchangefont".equals(view.getTag())) {
            return;
        }
        // Buttons and edit texts are TextViews as well, so they also get the size, which is given
        // in sp.
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontSize(group.getChildAt(i), size);
            }
        }
    }

    public int getScreenWidth() {
        // Sizes are in pixels for the current orientation.
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    public void ShowAlert(String message) {
        // The OK label comes from the APP_OK text; a null listener simply dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getMessage(this, "APP_OK"), null)
                .show();
    }
}
