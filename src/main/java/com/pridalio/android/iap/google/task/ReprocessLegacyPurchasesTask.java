/*
 * Reprocesses purchases stored in LegacyDatabase. Each stored record's Purchase goes through
 * processPurchase, and the record is deleted by payment sequence when processing succeeds or fails
 * with code 8. Every record yields one IapPurchaseResult, in load order, whether or not it was
 * deleted.
 */
package com.pridalio.android.iap.google.task;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.legacy.LegacyDatabase;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.ArrayList;
import java.util.List;

class ReprocessLegacyPurchasesTask extends PurchaseTask<List<IapPurchaseResult>> {
    /**
     * Taken from the client at construction, and used only to open the LegacyDatabase when call
     * runs.
     */
    private final Context context;

    ReprocessLegacyPurchasesTask(GoogleIapClient client, String taskName, IapAccount user) {
        super(client, taskName, user);
        this.context = client.getContext();
    }

    ReprocessLegacyPurchasesTask(GoogleIapClient client, String taskName, IapAccount user, TaskLogger2 logger) {
        super(client, taskName, user, logger);
        this.context = client.getContext();
    }

    @Override // java.util.concurrent.Callable
    public List<IapPurchaseResult> call() throws IapException {
        IapLog.d("GoogleIapTask", "Execute the legacy purchases reprocessing task.");
        LegacyDatabase database = new LegacyDatabase(this.context);
        List<LegacyDatabase.PurchaseRecord> records = database.loadPurchases();
        // A null record list counts as zero, so the task then returns an empty result list without
        // logging an event.
        IapLog.d("GoogleIapTask", (records != null ? records.size() : 0) + " legacy purchases exist.");
        List<IapPurchaseResult> purchaseResults = new ArrayList<>();
        if (records != null) {
            if (!records.isEmpty()) {
                logEvent("REPROCESS_LEGACY_PURCHASES", "Reprocess legacy purchases(" + records.size() + " purchases).");
            }
            for (LegacyDatabase.PurchaseRecord record : records) {
                Purchase purchase = record.getPurchase();
                IapLog.d("GoogleIapTask", "Legacy purchase: " + purchase);
                IapPurchaseResult result = null;
                // Any IapException becomes a failed result, so the loop continues with the next
                // record.
                try {
                    IapPurchase purchasePs = processPurchase(purchase, null);
                    result = new IapPurchaseResult(IapResult.newSuccess(), purchasePs);
                } catch (IapException e) {
                    IapLog.e("GoogleIapTask", "Failed to reprocess legacy purchase: " + e);
                    result = new IapPurchaseResult(e);
                }
                // Records that fail with any other code are kept for a later run. Example: records
                // that succeed, fail with 8 and fail with another code mean the first two are
                // deleted and the third stays, while all three results are returned.
                if (result.isSuccess() || result.getCode() == 8) {
                    String paymentSeq = record.getPaymentSeq();
                    IapLog.d("GoogleIapTask", "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    logEvent("REPROCESS_LEGACY_PURCHASES", "Delete the legacy purchase(" + paymentSeq + ") in the database.");
                    database.deletePurchase(paymentSeq);
                }
                purchaseResults.add(result);
            }
        }
        IapLog.d("GoogleIapTask", "Legacy purchases reprocessing task finished: " + purchaseResults);
        return purchaseResults;
    }
}
