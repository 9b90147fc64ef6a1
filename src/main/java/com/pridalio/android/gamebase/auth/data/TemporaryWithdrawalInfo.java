package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A temporary withdrawal as the gateway answers it: the time (epoch ms) until which it can be
 * cancelled.
 */
public class TemporaryWithdrawalInfo extends ValueObject {
    /**
     * Stays 0 when the answer carries no grace period date.
     */
    private long gracePeriodDate;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }
}
