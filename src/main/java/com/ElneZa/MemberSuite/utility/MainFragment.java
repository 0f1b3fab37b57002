/*
 * Holds per-screen state that the hosting HomeScreen and BaseActivity read or set, and routes most
 * actions to them: header text, buttons, detail screens, alerts and tracking. Setup runs in a
 * fixed order: onCreateView fills brandcolor, isTablet and Header from the arguments, then
 * onViewCreated calls the subclass hook performOncreate before applying text size and header.
 * Whenever the screen becomes the top of its tab, from onResume or onTabFragmentPresented, its
 * header buttons are set again. The empty methods are hooks for subclasses.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.Locale;

/**
 * Base of the app's screens that are fragments: the header they show, the signed-in member, the
 * home screen they live in and small helpers.
 */
public class MainFragment extends Fragment {
    /**
     * Shown in the top bar when set; a "header" argument fills it only while it is still blank.
     */
    public String Header = "";
    public String Module = "";
    public String SubModule = "";
    public String LastID = "";
    public String ProcessMessage = "";
    public Object detail;
    /**
     * False keeps the texts' own sizes instead of the app's text size.
     */
    public boolean ChangeFontSize = true;
    public int brandcolor = Constants.brandcolor;
    public boolean isTablet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again so the screen uses the colour Constants holds when its view is built, not
        // when the fragment was constructed.
        brandcolor = Constants.brandcolor;
        isTablet = CommonFunctions.isTablet(getContext());
        // A Header set in code before this point wins over the argument.
        if (getArguments() != null && CommonFunctions.HasValue(getArguments().getString("header")) && !CommonFunctions.HasValue(Header)) {
            Header = getArguments().getString("header");
        }
        // A null view means this base class has no layout of its own; a screen that shows one must
        // return it.
        return null;
    }

    /**
     * Runs the screen's setup, then applies its text size and its header, which the screen may
     * have changed while building its view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so a header or ChangeFontSize set by the screen's setup is the one applied
        // below.
        performOncreate();
        if (ChangeFontSize) {
            BaseActivity.applyFontSize(view, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        }
        if (CommonFunctions.HasValue(Header)) {
            setHeader(Header);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the top screen of the tab resets the buttons, so a screen resumed beneath a detail
        // doesn't replace the detail's buttons.
        if (getHomeInstance() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() == this) {
            toggleEventButtons();
        }
    }

    public void performOncreate() {
    }

    public void updateAnalytics() {
    }

    public void goNxt() {
    }

    public void ShowButtons() {
    }

    public void PerformListSearch(String search, boolean isOnKeyboardSearch) {
    }

    public void PerformLogin() {
    }

    public void PerformLogout() {
    }

    public void PerformLoginLogout() {
    }

    public void refreshPage() {
    }

    /**
     * Shows this screen's header buttons: its own, then back or menu.
     */
    public void toggleEventButtons() {
        ShowButtons();
        if (getHomeInstance() != null) {
            // More than one screen in the current tab means there is one to go back to.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
                getHomeInstance().ShowBackButton();
            } else {
                getHomeInstance().ShowMenuButton();
            }
        }
    }

    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        if (getHomeInstance() != null) {
            // The search is restored before the header and buttons are set again, each time this
            // screen is presented.
            getHomeInstance().restoreSearch(this);
        }
        if (CommonFunctions.HasValue(Header)) {
            setHeader(Header);
        }
        toggleEventButtons();
    }

    /**
     * Back closes the detail shown above the module's first screen; false when there is none.
     */
    public boolean performBack() {
        return getHomeInstance() != null && getHomeInstance().popDetail();
    }

    /**
     * True while another screen is shown above this one.
     */
    public boolean inDetail() {
        return getHomeInstance() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() != this;
    }

    public HomeScreen getHomeInstance() {
        // Null when detached or hosted by another activity, which is why each caller checks it
        // before use.
        return getActivity() instanceof HomeScreen ? (HomeScreen) getActivity() : null;
    }

    public void ShowDetailView(Fragment fragment, String header) {
        if (fragment != null && getHomeInstance() != null) {
            getHomeInstance().ShowDetailView(fragment, header);
        }
    }

    public void ShowBackButtonInBoth() {
        if (getHomeInstance() != null) {
            getHomeInstance().ShowBackButton();
        }
    }

    public void ShowBackButtonInMobile() {
        // On tablets the buttons are left as they are.
        if (!isTablet) {
            ShowBackButtonInBoth();
        }
    }

    /**
     * Closes this screen, showing the one below it.
     */
    public void dismiss() {
        if (getHomeInstance() != null) {
            getHomeInstance().mTabStacker.remove(this);
        }
    }

    public static String getMessage(Context context, String key) {
        return CommonActivity.getMessage(context, key);
    }

    public String getResourceString(int resId, Object owner) {
        return MosaicApplication.getInstance().getString(resId);
    }

    public void setHeader(String header) {
        // Header, tracking and alerts work only under a BaseActivity; under any other host these
        // calls do nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setHeader(header);
        }
    }

    public void trackView(String screen) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).trackView(screen);
        }
    }

    public void ShowAlert(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).ShowAlert(message);
        }
    }

    public void HideKeyBoard() {
        View view = getActivity() == null ? null : getActivity().getCurrentFocus();
        // With nothing focused there is no window token to use, and the keyboard is left as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String GetUserID() {
        // A parser is opened for each call and closed once the value is read.
        UserInfoParser parser = new UserInfoParser(MosaicApplication.getInstance());
        String id = parser.getString("ID");
        parser.close();
        return id;
    }

    public UserInfo getLoggedInUser() {
        UserInfoParser parser = new UserInfoParser(MosaicApplication.getInstance());
        UserInfo user = parser.getUser();
        parser.close();
        return user;
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * Asks the home screen for the event's data again; goNxt() runs when it has arrived.
     */
    public void GetInfo(Context context, boolean refresh) {
        if (getHomeInstance() != null) {
            // The fragment is registered on the home screen before the request starts, so the
            // reply comes back here; a later call from another screen replaces it.
            getHomeInstance().events = this;
            getHomeInstance().getEventInfoFromServer(GetEventCode(), refresh);
        }
    }

    public void openURLInWebView(String url) {
        ShowDetailView(WebViewFragment.newInstance(url), Header);
    }

    public Drawable GetDrawable(int drawableRes, int color) {
        // mutate gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(getContext());
    }

    public Locale setLocale() {
        return Locale.getDefault();
    }

    public String getCurrentDateFormat() {
        return AppSharedPref.getAppDateFormat();
    }

    public String removeSpaces(String value) {
        // Removes every whitespace character, tabs and line breaks too: "12 34\t56" gives
        // "123456".
        return value == null ? "" : value.replaceAll("\\s+", "");
    }

    public void call(String phone) {
        if (CommonFunctions.HasValue(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * The organisation's name (an app text).
     */
    public String getOrg(String key) {
        return getMessage(getContext(), key);
    }

    /**
     * A dialog with the member's contact details and a button that dials the phone.
     */
    public void showCallDialog(String org, String company, final String phone, String address, String email) {
        StringBuilder details = new StringBuilder();
        // Blank parts are skipped and the rest joined by line breaks, so a missing email leaves no
        // empty line.
        for (String line : new String[]{company, phone, address, email}) {
            if (CommonFunctions.HasValue(line)) {
                details.append(details.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(org)
                .setMessage(details.toString())
                .setPositiveButton(getMessage(getContext(), "APP_Call"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace is stripped from the number before it is dialled; a blank
                        // phone dials nothing.
                        call(removeSpaces(phone));
                    }
                })
                .setNegativeButton(getMessage(getContext(), "APP_Cancel"), null)
                .show();
    }
}
