package com.pridalio.android.iap.google.billing;

/**
 * Internal callback result messages used by {@link BillingResults} and {@link BillingResultConstants}.
 */
final class ResultMessages {
    /**
     * These texts become debug messages of the shared constant results and show up in exception
     * messages built from them.
     */
    static final String SUCCESS_MESSAGE = "Success.";
    static final String USER_CANCELED_MESSAGE = "User canceled.";
    static final String NULL_CLIENT_MESSAGE = "Billing client can't be null.";
    static final String NO_RESPONSE_MESSAGE = "No response.";
    static final String NO_DATA_MESSAGE = "No data.";
    static final String ERROR_MESSAGE = "Error.";
}
