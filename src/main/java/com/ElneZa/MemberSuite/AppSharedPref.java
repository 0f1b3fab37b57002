/*
 * Reads and writes typed settings through static helpers over one private preferences file, which
 * is fetched from the application instance on every call. Writes use apply, which updates the
 * in-memory values at once and saves them to disk in the background. A getter whose key was never
 * written returns the default its caller passes.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, one SharedPreferences file for the whole app.
 */
public class AppSharedPref {
    /**
     * Key name under which a setting is stored.
     */
    public static String showAdds = "showAdds";
    private static final String SELECTED_MENU = "SelectedMenu";

    private static SharedPreferences prefs() {
        return MosaicApplication.getInstance().getSharedPreferences("MemberSuite", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static String getString(String key) {
        // A key that was never written reads as "".
        return getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * The windows are laid out below the system bars, so no extra margin is needed.
     */
    public static int getStatusBarMargin() {
        return 0;
    }

    public static int getNavigationBarMargin() {
        return 0;
    }

    /**
     * The last stored menu title, or "" until one has been stored.
     */
    public static String getSelectedMenu() {
        return getString(SELECTED_MENU, "");
    }

    public static void setSelectedMenu(String title) {
        putString(SELECTED_MENU, title);
    }

    /**
     * Month, then day, then four-digit year; the same pattern on every call.
     */
    public static String getAppDateFormat() {
        return "MM/dd/yyyy";
    }
}
