/*
 * Loads key/value settings from the app asset platform.properties into one static Properties table
 * shared by the whole process, which the getters read. SDKPay.init calls load; until then, a key
 * that is absent gives null, except PLT_COIN_PAY, which falls back to "0".
 */
package com.android.sdk.port;

import android.content.Context;

import com.android.sdk.util.SDKDebug;

import java.io.InputStream;
import java.util.Properties;

public class PlatformInfoStore {

    private static final Properties settings = new Properties();

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open("platform.properties")) {
            // Calling load again adds to or overwrites entries in the same static table; it never
            // clears it.
            settings.load(in);
        } catch (Exception e) {
            // A missing asset or an unreadable file is only logged at error level, so the getters
            // may return null afterwards.
            SDKDebug.relog("platform.properties: " + e);
        }
    }

    public static String getAB_APP_ID() { return settings.getProperty("AB_APP_ID"); }
    public static String getSERVER_URL() { return settings.getProperty("SERVER_URL"); }
    /**
     * The "0" default makes SDKPay.enablePltCoinPay parse to 0 when the key is absent.
     */
    public static String getPLT_COIN_PAY() { return settings.getProperty("PLT_COIN_PAY", "0"); }
}
