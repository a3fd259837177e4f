package com.android.sdk.lg.port;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the sign-in SDK (a sign-in service, not rebuilt): plain dialogs sign an account in, with one session
 * id per account, and bind a mobile number.
 */
public class HYSDK {

    private UserBean currentUser;

    public void init(Activity activity, String appid, InitSDKListener listener) {
        listener.onInitCompleted();
    }

    public void show(Activity activity, LoginSDKListener listener) {
        ask(activity, "账号", "登录", account -> {
            currentUser = new UserBean(account);
            listener.onLoginCompleted(0, "", UUID.nameUUIDFromBytes(account.getBytes()).toString());
        });
    }

    public void showBindMobile(Activity activity, LoginSDKListener listener) {
        ask(activity, "手机号", "绑定", mobile -> {
            currentUser.setMobile(mobile);
            listener.onBindMobileCompleted(0);
        });
    }

    public void refreshAccount(Activity activity, UserBean user, LoginSDKListener listener) {
        listener.onRefreshAccount(0, user);
    }

    public void logout(Activity activity, LoginSDKListener listener) {
        currentUser = null;
        listener.onLogoutCompleted(0, "", null);
    }

    public UserBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserBean user) {
        currentUser = user;
    }

    private static void ask(Activity activity, String hint, String button, Consumer<String> then) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        new AlertDialog.Builder(activity).setView(field).setPositiveButton(button, (dialog, which) -> {
            String text = field.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(activity, "请输入" + hint, Toast.LENGTH_SHORT).show();
            } else {
                then.accept(text);
            }
        }).show();
    }
}
