/*
 * Sends form-encoded POST requests to the SERVER_URL setting plus an action name, each on its own
 * new thread, and delivers the parsed JSON answer to a caller's Handler, with the answer's "code"
 * as msg.what. submitRoleInfo and platformCoinPay build the field lists for the role and coinpay
 * actions from the HYSDK's current user, while SDKPaybase calls post directly for login and
 * verify. Every caller shares one instance, whatever Context it passes.
 */
package com.android.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.sdk.lg.port.HYSDK;
import com.android.sdk.lg.util.LodingDialogUtil;
import com.android.sdk.port.PlatformInfoStore;
import com.android.sdk.port.RoleBean;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;

/** Posts forms to SERVER_URL + action off the main thread; the handler gets the JSON answer, what = its "code". */
public class Plugin {

    private static final Plugin instance = new Plugin();

    public static Plugin getInstance(Context context) {
        return instance;
    }

    public void submitRoleInfo(Activity activity, HYSDK sdk, String appid, RoleBean role, Handler handler) {
        // Needs a signed-in user: if getCurrentUser() returns null, this throws
        // NullPointerException on the caller's thread before any request is sent.
        post("role", handler, "appid", appid, "account", sdk.getCurrentUser().getAccount(), "roleid", role.getRoleId(),
                "rolename", role.getRoleName(), "rolelevel", role.getRoleLevel(), "serverid", role.getServerId());
    }

    public void platformCoinPay(Activity activity, HYSDK sdk, String orderId, Handler handler) {
        // The loading dialog is shown on the caller's thread before the request starts; it is not
        // closed anywhere in this class.
        LodingDialogUtil.show(activity);
        post("coinpay", handler, "account", sdk.getCurrentUser().getAccount(), "orderid", orderId);
    }

    /**
     * fields alternate name and value; an odd count makes fields[i + 1] throw inside the thread,
     * and that is caught and answered like a network failure.
     */
    public void post(final String action, final Handler handler, final String... fields) {
        new Thread(() -> {
            JSONObject response;
            try {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < fields.length; i += 2) {
                    // Names are sent as given, and values are URL-encoded as UTF-8, with a null
                    // value sent as the text "null"; for example, the fields ("orderid", "o 1")
                    // give "orderid=o+1&", with the trailing '&' kept.
                    form.append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8")).append('&');
                }
                // The URL is plain concatenation, so SERVER_URL must end where the action name
                // belongs; a null SERVER_URL gives "nullverify", which the URL constructor
                // rejects, so it is answered as an error.
                HttpURLConnection connection = (HttpURLConnection) new URL(PlatformInfoStore.getSERVER_URL() + action).openConnection();
                // With doOutput set, writing the body makes the request a POST.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // The \A delimiter reads the whole body as one token; an error status of 400 or
                // above makes getInputStream throw, and an empty body makes next() throw, so both
                // land in the catch.
                response = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                // Failures carry only "content" holding the exception text and no "code", so the
                // message gets what = -1.
                response = new JSONObject(Collections.singletonMap("content", e.toString()));
            }
            // obtainMessage ties the message to the handler, so handleMessage runs on that
            // handler's looper; a server answer without "code" also gives -1.
            handler.obtainMessage(response.optInt("code", -1), response).sendToTarget();
        }).start();
    }
}
