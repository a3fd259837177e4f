package com.android.sdk.port;

/** code: 0 paid, -1 failed, -2 cancelled */
public interface PayListener {
    void onCompleted(int code, PayInfo info);
}
