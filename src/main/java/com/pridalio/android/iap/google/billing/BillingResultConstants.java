/*
 * Shared BillingResult values, each pairing a BillingClient response code with a fixed debug
 * message, so that failures found locally reach listeners and BillingException in the same form
 * the library uses.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Collection of constants of some frequently used instances of {@link BillingResult}.
 */
public final class BillingResultConstants {
    public static final BillingResult SUCCESS =
            BillingResults.createResult(BillingClient.BillingResponseCode.OK, ResultMessages.SUCCESS_MESSAGE);
    public static final BillingResult USER_CANCELED =
            BillingResults.createResult(BillingClient.BillingResponseCode.USER_CANCELED, ResultMessages.USER_CANCELED_MESSAGE);
    public static final BillingResult NULL_CLIENT_ERROR =
            BillingResults.createResult(BillingClient.BillingResponseCode.DEVELOPER_ERROR, ResultMessages.NULL_CLIENT_MESSAGE);
    /**
     * Thrown by BlockingResult.awaitResult when its wait ends with no result set.
     */
    public static final BillingResult NO_RESPONSE =
            BillingResults.createResult(BillingClient.BillingResponseCode.ERROR, ResultMessages.NO_RESPONSE_MESSAGE);
    /**
     * Used when a call succeeded but delivered a null list.
     */
    public static final BillingResult NO_DATA =
            BillingResults.createResult(BillingClient.BillingResponseCode.ERROR, ResultMessages.NO_DATA_MESSAGE);
    public static final BillingResult ERROR =
            BillingResults.createResult(BillingClient.BillingResponseCode.ERROR, ResultMessages.ERROR_MESSAGE);
}
