package com.pridalio.android.push;

/**
 * Used to receive a token information query result.
 */
public interface QueryTokenInfoCallback {

    /**
     * Called when the request result is returned.
     * and you can know by {@code PushResultCode}.
     *
     * @param result the result
     * @param tokenInfo the tokenInfo
     */
    void onQuery(PushResult result, TokenInfo tokenInfo);
}
