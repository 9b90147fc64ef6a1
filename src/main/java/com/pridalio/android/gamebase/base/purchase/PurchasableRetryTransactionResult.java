package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.List;

/**
 * The result of a retried transaction: the receipts that went through and those that failed.
 */
public class PurchasableRetryTransactionResult extends ValueObject {
    /**
     * Neither list has an initializer, so each stays null until it is assigned.
     */
    public List<PurchasableReceipt> successList;
    public List<PurchasableReceipt> failList;
}
