package com.android.sdk.lg.port;

/** Stand-in: the sign-in SDK's account callbacks. */
public interface LoginSDKListener {
    void onLoginCompleted(int resultCode, String message, String extension);

    void onLogoutCompleted(int resultCode, String message, String extension);

    void onBindMobileCompleted(int resultCode);

    void onRefreshAccount(int resultCode, UserBean newUser);
}
