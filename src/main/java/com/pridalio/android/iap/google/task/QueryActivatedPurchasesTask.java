/*
 * Returns the activated purchases for the task's user, first processing any subscription purchase
 * whose sku has no matching activated purchase. The flow checks the user id, lists subscription
 * purchases and activated purchases, filters out the ones already activated, and processes the
 * rest one by one. The activated list is queried again only if something was processed.
 */
package com.pridalio.android.iap.google.task;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class QueryActivatedPurchasesTask extends ReprocessPurchaseTask<List<IapPurchase>> {
    QueryActivatedPurchasesTask(GoogleIapClient client, IapAccount user) {
        super(client, "QUERY_ACTIVATED_PURCHASES", user);
    }

    QueryActivatedPurchasesTask(GoogleIapClient client, IapAccount user, TaskLogger2 logger) {
        super(client, "QUERY_ACTIVATED_PURCHASES", user, logger);
    }

    @Override // java.util.concurrent.Callable
    public List<IapPurchase> call() throws IapException {
        IapLog.d("GoogleIapTask", "Execute the activated purchase query task.");
        checkUserId();
        List<Purchase> subsPurchaseList = queryPurchases("subs");
        List<IapPurchase> purchaseList = queryActivatedPurchases();
        List<Purchase> newPurchaseList = filterNewPurchases(subsPurchaseList, purchaseList);
        // Each purchase's IapException is caught, so one failing purchase does not stop the others
        // or the final query.
        for (Purchase purchase : newPurchaseList) {
            try {
                processPurchase(purchase, null);
            } catch (IapException e) {
            }
        }
        // The list is queried again whenever new purchases were attempted, even if every attempt
        // failed. Otherwise the first result is reused and the second call is saved.
        if (!newPurchaseList.isEmpty()) {
            purchaseList = queryActivatedPurchases();
        }
        IapLog.d("GoogleIapTask", "Activated purchases query was successful: " + purchaseList);
        // The detailed event is logged only for a non-empty result, while the debug line above is
        // always written.
        if (!purchaseList.isEmpty()) {
            LogEntryBuilder log = LogEntryBuilder.newBuilder().withIapPurchases(purchaseList).build();
            logEventDetailed("QUERY_ACTIVATED_PURCHASES", "Activated purchases query was successful(" + purchaseList.size() + " purchases).", log);
        }
        return purchaseList;
    }

    /**
     * Matching uses only the activated product id against the purchase sku, and keeps the input
     * order. Example: subscription skus [a, b] with activated product ids [a] give [b]. An empty
     * activated list returns every purchase.
     */
    List<Purchase> filterNewPurchases(List<Purchase> purchaseList, List<IapPurchase> activatedPurchaseList) {
        boolean alreadyActivated;
        List<Purchase> newPurchaseList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            alreadyActivated = false;
            Iterator<IapPurchase> it = activatedPurchaseList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                IapPurchase purchaseActivated = it.next();
                if (purchaseActivated.getProductId().equals(purchase.getSku())) {
                    alreadyActivated = true;
                    break;
                }
            }
            if (!alreadyActivated) {
                newPurchaseList.add(purchase);
            }
        }
        return newPurchaseList;
    }
}
