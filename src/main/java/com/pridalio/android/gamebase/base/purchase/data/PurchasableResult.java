package com.pridalio.android.gamebase.base.purchase.data;

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

/**
 * A store result: its code, message and cause, and the receipt when it carries a purchase.
 */
public class PurchasableResult {
    private final int code;
    private final String message;
    private final Throwable cause;
    private final PurchasableReceipt receipt;

    /**
     * All four values are fixed at construction; pass a null receipt for results that carry no
     * purchase.
     */
    public PurchasableResult(int code, String message, Throwable cause, PurchasableReceipt receipt) {
        this.code = code;
        this.message = message;
        this.cause = cause;
        this.receipt = receipt;
    }
}
