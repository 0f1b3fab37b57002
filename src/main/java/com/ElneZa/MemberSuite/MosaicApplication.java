/*
 * Keeps the running Application as a static instance. At start it copies the service URL and the
 * primary colour from resources into Constants, which other screens then read.
 */
package com.ElneZa.MemberSuite;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.utility.Constants;

public class MosaicApplication extends Application {
    private static MosaicApplication instance;

    public static MosaicApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Constants.WSUrl = getString(R.string.ws_url);
        Constants.brandcolor = ContextCompat.getColor(this, R.color.colorPrimary);
    }
}
