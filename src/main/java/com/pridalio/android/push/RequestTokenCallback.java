package com.pridalio.android.push;

/**
 * Used to receive a push token request result.
 */
public interface RequestTokenCallback {

    /**
     * Called when the request result is returned.
     * and you can know by {@code PushResultCode}.
     *
     * @param result the result
     * @param token the token
     */
    void onReceive(PushResult result, String token);
}
