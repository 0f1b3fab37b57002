package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: the app texts and the device kind.
 */
public class CommonActivity extends AppCompatActivity {
    public static boolean isTablet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTablet = CommonFunctions.isTablet(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * The app text stored under this key (res/values/messages.xml); "" when there is none.
     */
    public static String getMessage(Context context, String key) {
        if (context == null || !CommonFunctions.HasValue(key)) {
            return "";
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
