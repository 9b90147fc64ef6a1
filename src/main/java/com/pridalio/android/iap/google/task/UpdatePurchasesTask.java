/*
 * Turns one batch of Play purchase updates, delivered with an overall `IapResult`, into a list of
 * per-purchase results. A failed overall result, or a null purchase list, yields a single-element
 * list that carries the error. Otherwise each update is passed to the inherited `processPurchase`.
 * Results for other users are dropped, and failures are reported only when the update has a
 * transaction. Logging goes through the superclass under the "UPDATE_PURCHASES" label.
 */
package com.pridalio.android.iap.google.task;

import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.google.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

class UpdatePurchasesTask extends PurchaseTask<List<IapPurchaseResult>> {

    /**
     * Overall outcome of the update callback; it is checked before any purchase is examined.
     */
    private final IapResult result;
    /**
     * May be null, which is reported as `NULL_UPDATE_PURCHASES`; an empty list yields an empty
     * result list.
     */
    private final List<GoogleIapClient.UpdatedPurchase> purchases;

    /**
     * Only delegates, so calling the task and calling `updatePurchases` run the same path.
     */
    @Override
    public List<IapPurchaseResult> call() throws IapException {
        return updatePurchases();
    }

    UpdatePurchasesTask(GoogleIapClient client, IapAccount iapAccount,
                        IapResult result, List<GoogleIapClient.UpdatedPurchase> purchases) {
        super(client, "UPDATE_PURCHASES", iapAccount);

        this.result = result;
        this.purchases = purchases;
    }

    /**
     * Same as the other constructor, but hands the superclass an explicit `TaskLogger2` instead of
     * the default.
     */
    UpdatePurchasesTask(GoogleIapClient client, IapAccount iapAccount, TaskLogger2 taskLogger,
                        IapResult result, List<GoogleIapClient.UpdatedPurchase> purchases) {
        super(client, "UPDATE_PURCHASES", iapAccount, taskLogger);

        this.result = result;
        this.purchases = purchases;
    }

    public List<IapPurchaseResult> updatePurchases() throws IapException {
        IapLog.d("GoogleIapTask",
                "Execute the purchases updating task." + "\n" +
                        "resultCode: " + result.getCode() + "\n" +
                        "resultMessage: " + result.getMessage() + "\n" +
                        "updatedPurchases: " + purchases
        );

        // The message is built before the null check, so a null list is logged as "0 purchases".
        final String pseudoEndPoint = "UPDATE_PURCHASES";
        final String msg = "Update purchase(" +
                "code: " + result.getCode() + ", " +
                "message: " + result.getMessage() + ", " +
                (purchases != null ? purchases.size() : 0) + " purchases)."
                ;

        final List<IapPurchaseResult> purchaseResults = new ArrayList<>();

        // The batch is abandoned as a whole: the one result wraps the original `IapResult`, not a
        // list per purchase.
        if (result.isFailure()) {
            final IapException e = IapExceptions.newException(result);
            logErrorMessage(pseudoEndPoint, msg, e);

            purchaseResults.add(new IapPurchaseResult(result));
            return purchaseResults;
        }

        if (purchases == null) {
            final IapException e = IapExceptions.NULL_UPDATE_PURCHASES;
            logErrorMessage(pseudoEndPoint, msg, e);

            purchaseResults.add(new IapPurchaseResult(e));
            return purchaseResults;
        }

        logEvent(pseudoEndPoint, msg);

        for (GoogleIapClient.UpdatedPurchase updatedPurchase : purchases) {
            IapLog.d("GoogleIapTask", "Updated purchase: " + updatedPurchase);

            final com.android.billingclient.api.Purchase purchase = updatedPurchase.getPurchase();
            final Transaction transaction = updatedPurchase.getTransaction();

            IapPurchaseResult purchaseResult;
            try {
                // Returned results keep the input order, minus the updates skipped below.
                final IapPurchase iapPurchase = processPurchase(purchase, transaction);

                // Updates belonging to a different user than this task's account are skipped
                // silently, with no result.
                if (!iapPurchase.getUserId().equals(getUserId())) {
                    continue;
                }

                purchaseResult = new IapPurchaseResult(IapResults.SUCCESS, iapPurchase);
            } catch (IapException e) {
                IapLog.e("GoogleIapTask", "Failed to purchase: " + e);
                // Without a transaction there is nothing to report the failure against, so it is
                // only logged.
                if (transaction == null) {
                    continue;
                }
                purchaseResult = new IapPurchaseResult(e);
            }

            purchaseResults.add(purchaseResult);
        }

        IapLog.d("GoogleIapTask", "Purchases updating task finished: " + purchaseResults);
        return purchaseResults;
    }

}
