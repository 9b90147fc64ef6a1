package com.pridalio.android.push;

/**
 * Used to receive a token registration result.
 */
public interface RegisterTokenCallback {

    /**
     * Called when the request result is returned.
     * and you can know by {@code PushResultCode}.
     *
     * @param result the result
     * @param tokenInfo the tokenInfo
     */
    void onRegister(PushResult result, TokenInfo tokenInfo);
}
