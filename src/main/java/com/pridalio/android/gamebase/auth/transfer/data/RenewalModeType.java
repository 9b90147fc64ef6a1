package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * How a transfer account is renewed: AUTO lets the gateway choose the new values, MANUAL sends
 * the caller's.
 */
public enum RenewalModeType {
    /**
     * Sent by name, so renaming a constant changes what the gateway receives.
     */
    AUTO, MANUAL
}
