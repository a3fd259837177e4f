/*
 * Logs under the single tag "SDKPay": log at debug, rlog at info and relog at error level; the
 * tests read logs by this tag.
 */
package com.android.sdk.util;

import android.util.Log;

public class SDKDebug {

    private static final String TAG = "SDKPay";

    public static void log(String message) { Log.d(TAG, message); }
    public static void rlog(String message) { Log.i(TAG, message); }
    public static void relog(String message) { Log.e(TAG, message); }
}
