/*
 * Static entry points that forward a game's calls to one payment realization, obtained from
 * ThirdPayRealize_AB.getInstance during init. init must run first, because it stores the InitInfo,
 * loads platform.properties and sets payRealize; login, logout, pay and enterGame called before it
 * dereference a null payRealize.
 */
package com.android.sdk.port;

import android.app.Activity;

import com.android.sdk.ext.ThirdPayRealize_AB;

/** The start: a game calls these. */
public class SDKPay {

    private static SDKPaybase payRealize;
    private static InitInfo initInfo;

    public static void init(Activity activity, InitInfo info, InitListener listener) {
        initInfo = info;
        // load runs before initialize, so any setting the realization reads during initialize is
        // already present.
        PlatformInfoStore.load(activity);
        payRealize = ThirdPayRealize_AB.getInstance();
        payRealize.initialize(activity, info, listener);
    }

    public static void login(Activity activity, LoginListener listener) {
        payRealize.show(activity, listener);
    }

    public static void logout(Activity activity, LoginListener listener) {
        payRealize.logout(activity, listener);
    }

    public static void pay(Activity activity, PayInfo info, PayListener listener) {
        // The listener and the order are stored on the realization before pay runs, because
        // SDKPaybase.verifyPayResult later reads payInfo and reports to mPayListener; a second pay
        // call replaces both.
        payRealize.mPayListener = listener;
        payRealize.payInfo = info;
        payRealize.pay(activity, info);
    }

    public static void enterGame(RoleBean roleBean) {
        payRealize.enterGame(roleBean);
    }

    public static InitInfo getInitInfo() {
        return initInfo;
    }

    public static int enablePltCoinPay() {
        // A missing key gives 0 through the "0" default; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(PlatformInfoStore.getPLT_COIN_PAY());
    }
}
