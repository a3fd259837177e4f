/*
 * Callback that SDKPay.init hands to the payment realization, which reports init's code and
 * message through it.
 */
package com.android.sdk.port;

public interface InitListener {
    void initCompleted(int code, String message);
}
