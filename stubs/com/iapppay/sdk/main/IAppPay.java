package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * Stand-in for the pay SDK (a billing service, not rebuilt): it pays nothing and answers unpaid (3), unless a test's
 * own call to setPayResult sets the next answer; paid hands back the signed transdata.
 */
public class IAppPay {

    private static int nextResult = 3;

    public static void init(Activity activity, int orientation, String appId) {
    }

    public static void setPayResult(int resultCode) {
        nextResult = resultCode;
    }

    public static void startPay(Activity activity, String transdata, IPayResultCallback callback) {
        int resultCode = nextResult;
        nextResult = 3;
        callback.onPayResult(resultCode, resultCode == 0 ? transdata : null, resultCode == 0 ? null : "unpaid");
    }
}
