package com.pridalio.android.gamebase.internal.listeners;

/**
 * A change of the store code from currStoreCode to newStoreCode that was refused.
 */
public class GamebaseSystemInfoWrongChangedStoreCode {
    private final String currStoreCode;
    private final String newStoreCode;

    /**
     * After the refusal currStoreCode stays in force; newStoreCode is the one that was rejected.
     */
    public GamebaseSystemInfoWrongChangedStoreCode(String currStoreCode, String newStoreCode) {
        this.currStoreCode = currStoreCode;
        this.newStoreCode = newStoreCode;
    }

    public String getCurrStoreCode() {
        return currStoreCode;
    }

    public String getNewStoreCode() {
        return newStoreCode;
    }
}
