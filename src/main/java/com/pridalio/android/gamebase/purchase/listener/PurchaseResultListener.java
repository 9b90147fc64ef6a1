package com.pridalio.android.gamebase.purchase.listener;

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * Told each receipt that a purchase list query returns.
 */
public interface PurchaseResultListener extends IapListener {
    /**
     * Called once per receipt, so one query with several receipts calls it several times.
     */
    void onPurchaseReceipt(String storeCode, PurchasableReceipt purchasableReceipt);
}
