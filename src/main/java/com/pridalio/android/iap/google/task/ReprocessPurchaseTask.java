/*
 * Processes the first purchase of a given type whose sku matches, and is a base for tasks that
 * reprocess a single product.
 */
package com.pridalio.android.iap.google.task;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.List;

abstract class ReprocessPurchaseTask<T> extends PurchaseTask<T> {
    ReprocessPurchaseTask(GoogleIapClient client, String taskName, IapAccount user) {
        super(client, taskName, user);
    }

    ReprocessPurchaseTask(GoogleIapClient client, String taskName, IapAccount user, TaskLogger2 logger) {
        super(client, taskName, user, logger);
    }

    /**
     * Returns null when no purchase matches. Only the first match is processed, and its
     * IapException propagates. sku must be non-null because it is the receiver of equals.
     */
    IapPurchase reprocessPurchase(String productType, String sku) throws IapException {
        List<Purchase> purchaseList = queryPurchases(productType);
        for (Purchase purchase : purchaseList) {
            if (sku.equals(purchase.getSku())) {
                logEvent("REPROCESS_PURCHASE", "Reprocess purchases(skuType: " + productType + ").");
                return processPurchase(purchase, null);
            }
        }
        return null;
    }
}
