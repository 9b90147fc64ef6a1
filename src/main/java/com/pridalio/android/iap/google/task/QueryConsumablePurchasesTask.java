/*
 * Reprocesses all "inapp" purchases, then returns the list from queryConsumablePurchases for the
 * task's user, after a user-id check. A detailed event is logged only when that list is non-empty.
 */
package com.pridalio.android.iap.google.task;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.List;

class QueryConsumablePurchasesTask extends ReprocessPurchasesTask<List<IapPurchase>> {
    QueryConsumablePurchasesTask(GoogleIapClient client, IapAccount user) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", user);
    }

    QueryConsumablePurchasesTask(GoogleIapClient client, IapAccount user, TaskLogger2 logger) {
        super(client, "QUERY_CONSUMABLE_PURCHASES", user, logger);
    }

    @Override // java.util.concurrent.Callable
    public List<IapPurchase> call() throws IapException {
        IapLog.d("GoogleIapTask", "Execute the consumable purchases query task.");
        checkUserId();
        // The reprocessing result list is discarded, and only the later query is returned.
        // Failures for single purchases are caught inside reprocessPurchases, but an IapException
        // from its purchase listing propagates and skips the query.
        reprocessPurchases("inapp");
        List<IapPurchase> purchaseList = queryConsumablePurchases();
        IapLog.d("GoogleIapTask", "Consumable purchases query was successful: " + purchaseList);
        if (!purchaseList.isEmpty()) {
            LogEntryBuilder log = LogEntryBuilder.newBuilder().withIapPurchases(purchaseList).build();
            logEventDetailed("QUERY_CONSUMABLE_PURCHASES", "Consumable purchases query was successful(" + purchaseList.size() + " purchases).", log);
        }
        return purchaseList;
    }
}
