package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of an API with no data: a null exception means success.
 */
public interface GamebaseCallback {
    /**
     * A non-null exception carries the failure; there is no other result.
     */
    void onCallback(GamebaseException exception);
}
