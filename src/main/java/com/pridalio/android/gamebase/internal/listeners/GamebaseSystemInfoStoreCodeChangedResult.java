/*
 * An immutable pair holding the previous and the new store code.
 */
package com.pridalio.android.gamebase.internal.listeners;

/**
 * The store code changed from prevStoreCode to newStoreCode.
 */
public class GamebaseSystemInfoStoreCodeChangedResult {
    private final String prevStoreCode;
    private final String newStoreCode;

    /**
     * Stores both codes without checks, so either may be null, and they may even be equal.
     */
    public GamebaseSystemInfoStoreCodeChangedResult(String prevStoreCode, String newStoreCode) {
        this.prevStoreCode = prevStoreCode;
        this.newStoreCode = newStoreCode;
    }

    public String getPrevStoreCode() {
        return prevStoreCode;
    }

    public String getNewStoreCode() {
        return newStoreCode;
    }
}
