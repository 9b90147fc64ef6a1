/*
 * Wraps a failed BillingResult in a checked exception whose message is the response code and debug
 * message joined by a colon, and keeps the result for callers.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * An exception of Google billing.
 */
public class BillingException extends Exception {
    private static final long serialVersionUID = -1035920662286062294L;

    private final BillingResult mResult;

    public BillingException(BillingResult result) {
        super(result.getResponseCode() + ":" + result.getDebugMessage());
        mResult = result;
    }

    public BillingResult getResult() {
        return mResult;
    }
}
