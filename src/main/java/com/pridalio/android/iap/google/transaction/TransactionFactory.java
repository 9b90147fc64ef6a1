/*
 * Public entry point to the package-private builder factories of the reserved and unreserved
 * transaction types, started from a payload or from an account respectively.
 */
package com.pridalio.android.iap.google.transaction;

import com.pridalio.android.iap.core2.DeveloperPayload;
import com.pridalio.android.iap.core2.IapAccount;

public class TransactionFactory {

    public static ReservedTransaction.Builder newReservedBuilder(DeveloperPayload purchase) {
        return ReservedTransaction.newBuilder(purchase);
    }

    public static UnreservedTransaction.Builder newUnreservedBuilder(IapAccount account) {
        return UnreservedTransaction.newBuilder(account);
    }

}
