/*
 * Holds, in final fields set once by the constructor, the app id and orientation a game passes to
 * SDKPay.init.
 */
package com.android.sdk.port;

public class InitInfo {

    private final String appid;
    private final int orientation;

    public InitInfo(String appid, int orientation) {
        this.appid = appid;
        this.orientation = orientation;
    }

    public String getAppid() { return appid; }
    public int getOrientation() { return orientation; }
}
