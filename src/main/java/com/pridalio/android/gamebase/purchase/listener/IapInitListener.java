package com.pridalio.android.gamebase.purchase.listener;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONObject;

/**
 * Told the purchase settings each time the purchasable item list is asked for, with its error.
 */
public interface IapInitListener extends IapListener {
    /**
     * Called on every item-list request, so it can run many times in one session.
     */
    void onPurchaseInitSettings(String iapAppKey, JSONObject purchaseInitSettings, GamebaseException gbException);
}
