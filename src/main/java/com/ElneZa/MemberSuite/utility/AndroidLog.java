package com.ElneZa.MemberSuite.utility;

import android.util.Log;

/**
 * Error log lines. A null message is logged as "null".
 */
public class AndroidLog {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
