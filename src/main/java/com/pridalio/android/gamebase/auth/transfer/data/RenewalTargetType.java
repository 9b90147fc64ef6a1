package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * What a renewal replaces: the password alone, or the account id and the password.
 */
public enum RenewalTargetType {
    /**
     * Sent by name, so renaming a constant changes what the gateway receives.
     */
    PASSWORD, ID_PASSWORD
}
