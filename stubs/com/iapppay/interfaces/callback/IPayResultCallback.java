package com.iapppay.interfaces.callback;

/** Stand-in: the pay SDK's result callback; resultCode 0 paid, 2 cancelled, other unpaid. */
public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String errorMsg);
}
