package com.pridalio.android.gamebase.base.purchase;

/**
 * The store library's settings handed to {@link Purchasable#initializePurchase}.
 */
public class PurchaseConfiguration {
}
