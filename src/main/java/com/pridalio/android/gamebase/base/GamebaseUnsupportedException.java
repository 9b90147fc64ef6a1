package com.pridalio.android.gamebase.base;

/**
 * A module (purchase or push adapter) that this build does not hold. It is a purchase-module
 * failure, so the purchase module's catch takes it when its adapter cannot be made.
 */
public class GamebaseUnsupportedException extends GamebasePurchaseException {
    /**
     * Catch this before GamebasePurchaseException when the two need different handling, or the
     * broader catch takes it.
     */
    public GamebaseUnsupportedException(String message) {
        super(message);
    }

    public GamebaseUnsupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
