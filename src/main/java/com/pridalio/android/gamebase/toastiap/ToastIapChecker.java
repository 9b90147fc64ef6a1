/*
 * Checks the arguments of each in-app purchase request in a fixed order, then forwards the call
 * unchanged to a GamebaseToastIap delegate or ends it early. A null callback cannot be told
 * anything, so it is only logged as a warning and the request is dropped. Every other failed check
 * reports through the callback with a null result and a GamebaseError: code 3 with an appended
 * message naming the method and the bad argument when caller input is wrong, and code 1 with no
 * message when the delegate itself is null. The delegate is checked last, so bad arguments are
 * reported ahead of a missing delegate.
 */
package com.pridalio.android.gamebase.toastiap;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.util.StringUtility;

import java.util.List;

/**
 * Holds no state; each method takes the delegate as a parameter, so the caller decides which
 * instance, or null, receives the call.
 */
public class ToastIapChecker {

    /**
     * Buys by numeric item sequence and forwards to the delegate's requestPurchase with the same
     * activity, sequence and callback.
     */
    public static void requestPurchaseByItemSeq(final GamebaseToastIap toastIap, final Activity activity, final long itemSeq, final GamebaseDataCallback<PurchasableReceipt> callback) {
        // Checked first because every later failure is delivered through the callback; with no
        // callback, this warning is the only trace of the dropped request.
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
            return;
        }

        // The activity is handed through to the delegate, so a missing one counts as a caller
        // error and gets code 3 with the method name in the message.
        if (activity == null) {
            String message = "requestPurchase() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        // Any sequence below 1 is rejected before the delegate is looked at: 0 or -5 ends here
        // with code 3, while 1 passes on.
        if (itemSeq < 1) {
            String message = "requestPurchase() failed : itemSeq < 1";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        // Because this check comes after the argument checks, a call with both a null activity and
        // a null toastIap reports the activity error, not code 1.
        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        // Once every guard passes, the callback belongs to the delegate; this method neither waits
        // for nor reads the result.
        toastIap.requestPurchase(activity, itemSeq, callback);
    }

    /**
     * Same guard order as requestPurchaseByItemSeq, without an item check, before the delegate's
     * requestItemListAtIAPConsole.
     */
    public static void requestItemListAtIAPConsole(final GamebaseToastIap toastIap, final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListAtIAPConsole() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestItemListAtIAPConsole() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        // No argument beyond activity and callback is checked, so a non-null activity and delegate
        // always reach this call.
        toastIap.requestItemListAtIAPConsole(activity, callback);
    }

    /**
     * Same guards, then delegates to requestItemListOfNotConsumed.
     */
    public static void requestItemListOfNotConsumed(final GamebaseToastIap toastIap, final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListOfNotConsumed() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestItemListOfNotConsumed() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        // The delegate answers with a list of PurchasableReceipt through the same callback that
        // the guards above would have used for their errors.
        toastIap.requestItemListOfNotConsumed(activity, callback);
    }

    /**
     * Same guards, then delegates to requestItemListPurchasable.
     */
    public static void requestItemListPurchasable(final GamebaseToastIap toastIap, final Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestItemListPurchasable() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestItemListPurchasable() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        // Same forwarding pattern; the result type is a list of PurchasableItem, as for the
        // console list above.
        toastIap.requestItemListPurchasable(activity, callback);
    }

    /**
     * Takes only activity and callback, so the three guards are callback, activity and delegate,
     * in that order, and the result is a single PurchasableRetryTransactionResult.
     */
    public static void requestRetryTransaction(final GamebaseToastIap toastIap, final Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestRetryTransaction() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestRetryTransaction() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        toastIap.requestRetryTransaction(activity, callback);
    }

    /**
     * Same three guards as requestRetryTransaction; the delegate answers with a list of
     * PurchasableReceipt.
     */
    public static void requestActivatedPurchases(final GamebaseToastIap toastIap, final Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestActivatedPurchases() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestActivatedPurchases() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        toastIap.requestActivatedPurchases(activity, callback);
    }

    /**
     * Buys by product id rather than by item sequence and forwards to the delegate's
     * requestPurchaseByProductId.
     */
    public static void requestPurchase(final GamebaseToastIap toastIap, final Activity activity, final String gamebaseProductId, final String developerPayload, final GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            Logger.w("GamebaseToastIapNullChecker", "requestPurchase() failed : callback is null");
            return;
        }

        if (activity == null) {
            String message = "requestPurchase() failed : activity is null";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        // A null product id and an empty one both end here with the same code 3 error.
        if (StringUtility.isNullOrEmpty(gamebaseProductId)) {
            String message = "requestPurchase() failed : gamebaseProductId is empty";
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 3, message));
            return;
        }

        if (toastIap == null) {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker", 1));
            return;
        }

        // developerPayload is the only argument forwarded without any check, so a null payload
        // reaches the delegate as it is.
        toastIap.requestPurchaseByProductId(activity, gamebaseProductId, developerPayload, callback);
    }
}
