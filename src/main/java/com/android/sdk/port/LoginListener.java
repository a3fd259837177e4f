/*
 * Callbacks for a login result, which carries the user id, and for a logout result.
 */
package com.android.sdk.port;

public interface LoginListener {
    void onLoginCompleted(int code, String message, String userId);

    void onLogoutCompleted(int code, String message, String extension);
}
