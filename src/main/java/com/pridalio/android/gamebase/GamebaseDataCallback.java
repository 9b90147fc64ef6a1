package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of an API with data: a null exception means success.
 */
public interface GamebaseDataCallback<T> {
    /**
     * Check the exception first; data is meaningful only when it is null.
     */
    void onCallback(T data, GamebaseException exception);
}
