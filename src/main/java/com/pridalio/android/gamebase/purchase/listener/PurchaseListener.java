package com.pridalio.android.gamebase.purchase.listener;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told the outcome of each purchase: the receipt, or the error.
 */
public interface PurchaseListener extends IapListener {
    /**
     * itemSeq is a boxed Long, so a listener must allow for null. The receipt or gbException
     * carries the outcome.
     */
    void onPurchase(String iapAppKey, String storeCode, Long itemSeq, String gamebaseProductId, String payload,
                    PurchasableReceipt purchasableReceipt, GamebaseException gbException);
}
