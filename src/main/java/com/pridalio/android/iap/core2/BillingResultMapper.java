/*
 * Converts a Play Billing result into the SDK's IapResult by wrapping it in a BillingException, so
 * both entry points share one path: the response code is normalized by ResponseCodes, paired with
 * a message built from the code and debug message, and the exception is kept.
 */
package com.pridalio.android.iap.core2;

import com.android.billingclient.api.BillingResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing2.ResponseCodes;

class BillingResultMapper {
    static IapResult fromBillingResult(BillingResult billingResult) {
        BillingException billingException = new BillingException(billingResult);

        return fromBillingException(billingException);
    }

    static IapResult fromBillingException(BillingException billingException) {
        int billingResponseCode = billingException.getResult().getResponseCode();
        String debugMessage = billingException.getResult().getDebugMessage();
        String message = ResponseCodes.getMessage(billingResponseCode, debugMessage);

        return new IapResult(ResponseCodes.normalizeCode(billingResponseCode), message, billingException);
    }
}
