package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A transfer account as the gateway answers it: the id and password that move the user to
 * another device, and when they expire (epoch ms).
 */
public class TransferAccountInfo extends ValueObject {
    /**
     * Getters only; values stay null or 0 until filled from the answer.
     */
    private String accountId;
    private String accountPassword;
    /**
     * 0 when the answer carries no expiration date.
     */
    private long expirationDate;

    public String getAccountId() {
        return accountId;
    }

    public String getAccountPassword() {
        return accountPassword;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
