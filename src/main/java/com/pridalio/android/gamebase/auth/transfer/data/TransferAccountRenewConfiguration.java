/*
 * Holds a game's renewal choice unchanged for RenewTransferAccountRequest: the mode, the target,
 * and an optional new id and password.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The game's request to renew its transfer account. In AUTO mode id and password may be null.
 */
public class TransferAccountRenewConfiguration extends ValueObject {
    /**
     * The fields are final and set once, with no checks. A null mode or target is passed on as is.
     */
    private final RenewalModeType renewalModeType;
    private final RenewalTargetType renewalTargetType;
    /**
     * Null is allowed in AUTO mode. In MANUAL mode these fields carry the values the caller chose.
     */
    private final String accountId;
    private final String accountPassword;

    /**
     * The arguments are stored in the same order they are given, so the two strings must not be
     * swapped at the call site.
     */
    public TransferAccountRenewConfiguration(final RenewalModeType renewalModeType, final RenewalTargetType renewalTargetType,
                                             final String accountId, final String accountPassword) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountId = accountId;
        this.accountPassword = accountPassword;
    }

    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountPassword() {
        return accountPassword;
    }
}
