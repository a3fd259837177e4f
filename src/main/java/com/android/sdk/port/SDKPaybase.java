/*
 * Abstract base for a payment realization: subclasses implement init, login, logout and pay, while
 * the shared methods call the server through Plugin. getHYUserId turns a login session id into a
 * user id, and verifyPayResult asks the server whether the current order was paid; both answer on
 * the main thread. verifyPayResult relies on SDKPay.pay having set mPayListener and payInfo first.
 */
package com.android.sdk.port;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sdk.util.Plugin;
import com.android.sdk.util.SDKDebug;

import org.json.JSONObject;

public abstract class SDKPaybase {

    protected PayListener mPayListener;
    protected PayInfo payInfo;

    public abstract void initialize(Activity activity, InitInfo initInfo, InitListener listener);

    public abstract void show(Activity activity, LoginListener listener);

    public abstract void logout(Activity activity, LoginListener listener);

    public abstract void pay(Activity activity, PayInfo info);

    public void enterGame(RoleBean roleBean) {
        // Only logs the role id at info level, unless a subclass overrides this method.
        SDKDebug.rlog("enterGame(): role = " + roleBean.getRoleId());
    }

    public void getHYUserId(Activity activity, String sessionId, final LoginListener listener) {
        // The Handler is bound to the main looper, so the listener runs on the UI thread after
        // Plugin's background thread gets the answer.
        Plugin.getInstance(activity).post("login", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                JSONObject response = (JSONObject) msg.obj;
                // msg.what is the server's "code" (-1 when the request failed), and absent fields
                // become empty strings through optString; a failed request gives
                // onLoginCompleted(-1, exception text, "").
                listener.onLoginCompleted(msg.what, response.optString("content"), response.optString("userid"));
            }
        }, "session", sessionId);
    }

    public void verifyPayResult(Activity activity) {
        // Captures the order now, so a later pay call that replaces payInfo does not change the
        // order this callback reports; mPayListener, by contrast, is read only when the answer
        // arrives.
        final PayInfo info = payInfo;
        Plugin.getInstance(activity).post("verify", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any nonzero code, including -1 for a failed request, is reported as -1 (failed);
                // 0 stays 0 (paid).
                mPayListener.onCompleted(msg.what == 0 ? 0 : -1, info);
            }
        }, "orderid", info.getOrderId());
    }
}
