/*
 * Reprocesses every purchase of a product type and collects one result per purchase. For "inapp"
 * it also appends the results of a task from reprocessTaskProvider. reprocessAllPurchases runs
 * "inapp" and then "subs".
 */
package com.pridalio.android.iap.google.task;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.ArrayList;
import java.util.List;

abstract class ReprocessPurchasesTask<T> extends PurchaseTask<T> {
    ReprocessPurchasesTask(GoogleIapClient client, String taskName, IapAccount user) {
        super(client, taskName, user);
    }

    ReprocessPurchasesTask(GoogleIapClient client, String taskName, IapAccount user, TaskLogger2 logger) {
        super(client, taskName, user, logger);
    }

    /**
     * A type whose reprocessPurchases throws adds nothing, and the other type still runs. The list
     * holds the "inapp" results first, then the "subs" results.
     */
    List<IapPurchaseResult> reprocessAllPurchases() {
        List<IapPurchaseResult> results = new ArrayList<>();
        String[] productTypes = {"inapp", "subs"};
        for (String productType : productTypes) {
            try {
                List<IapPurchaseResult> result = reprocessPurchases(productType);
                results.addAll(result);
            } catch (IapException e) {
            }
        }
        return results;
    }

    /**
     * An IapException from queryPurchases propagates. Failures for single purchases become failed
     * results instead, so the list has one entry per purchase plus any extra reprocess results.
     */
    List<IapPurchaseResult> reprocessPurchases(String productType) throws IapException {
        List<Purchase> purchaseList = queryPurchases(productType);
        if (!purchaseList.isEmpty()) {
            logEvent("REPROCESS_PURCHASES", "Reprocess purchases(skuType: " + productType + ", " + purchaseList.size() + " purchases).");
        }
        List<IapPurchaseResult> resultList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            IapLog.d("GoogleIapTask", "Purchase: " + purchase);
            try {
                IapPurchase consumablePurchase = processPurchase(purchase, null);
                IapPurchaseResult result = new IapPurchaseResult(IapResult.newSuccess(), consumablePurchase);
                resultList.add(result);
            } catch (IapException e) {
                IapLog.e("GoogleIapTask", "Failed to reprocess purchase: " + e);
                IapPurchaseResult result2 = new IapPurchaseResult(e);
                resultList.add(result2);
            }
        }
        // Only "inapp" runs the extra reprocess task. Its IapException is added as one failed
        // result rather than thrown.
        if ("inapp".equals(productType)) {
            try {
                List<IapPurchaseResult> results = reprocessTaskProvider().createReprocessTask().call();
                resultList.addAll(results);
            } catch (IapException e2) {
                IapLog.e("GoogleIapTask", "Failed to reprocess purchase: " + e2);
                IapPurchaseResult result3 = new IapPurchaseResult(e2);
                resultList.add(result3);
            }
        }
        return resultList;
    }
}
