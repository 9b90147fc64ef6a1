package com.pridalio.android.iap.google.billing;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Helper utilities for the Google billing result.
 */
public class BillingResults {

    /**
     * Checks if given {@code result} indicates a successful response.
     *
     * @param result Result to check for success.
     * @return {@code true} if the response is successful, otherwise {@code false}.
     */
    public static boolean isSuccess(BillingResult result) {
        // Only OK counts as success; every other response code, including user cancellation, is a
        // failure.
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Checks if given {@code result} indicates a failure response.
     *
     * @param result Result to check for failure.
     * @return {@code true} if the response is not successful.
     */
    public static boolean isFailure(BillingResult result) {
        return !isSuccess(result);
    }

    /**
     * Shared by the constants class to build fixed results with the given code and message.
     */
    @VisibleForTesting
    static BillingResult createResult(
            @BillingClient.BillingResponseCode int responseCode,
            @Nullable String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
