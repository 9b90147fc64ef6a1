package com.pridalio.android.gamebase.base;

/**
 * An internal failure of the purchase module.
 */
public class GamebasePurchaseException extends GamebaseInternalException {
    /**
     * A catch of GamebaseInternalException also takes this and its subclasses.
     */
    public GamebasePurchaseException(String message) {
        super(message);
    }

    public GamebasePurchaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
