/*
 * Turns a billing-layer BillingException into an IapException whose result is mapped by
 * BillingResultMapper, for callers inside this package.
 */
package com.pridalio.android.iap.core2;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.google.billing.BillingException;

public class BillingExceptionConverter {

    /* package */ static IapException toIapException(BillingException e) {
        return new IapException(BillingResultMapper.fromBillingException(e));
    }
}
