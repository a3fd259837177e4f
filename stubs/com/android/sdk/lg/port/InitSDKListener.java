package com.android.sdk.lg.port;

/** Stand-in: the sign-in SDK's init callback. */
public interface InitSDKListener {
    void onInitCompleted();
}
