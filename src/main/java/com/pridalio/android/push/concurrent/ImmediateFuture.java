package com.pridalio.android.push.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Future that already holds its result: it is done, can't be cancelled and get never blocks.
 */
class ImmediateFuture<TResult> implements Future<TResult> {

    private final TResult result;

    /**
     * result may be null, in which case get returns null.
     */
    ImmediateFuture(TResult result) {
        this.result = result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Always false, since nothing is pending. isCancelled stays false as well.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public TResult get() {
        return result;
    }

    @Override
    public TResult get(long timeout, TimeUnit unit) {
        // timeout and unit are ignored because the result is already there.
        return result;
    }
}
