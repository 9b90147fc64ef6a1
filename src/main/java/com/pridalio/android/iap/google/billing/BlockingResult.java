package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Holds a {@link BillingResult} and some generic value pair.
 *
 * @param <T> A type of value.
 */
class BlockingResult<T> {

    private final Object lock = new Object();
    private final long timeoutMillis;
    private BillingResult result;
    private T value;

    /**
     * Creates an instance with given {@code timeoutMillis}.
     *
     * @param timeoutMillis Timeout duration in milliseconds. Timeout is disabled if this value is 0.
     */
    BlockingResult(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Creates an instance.
     */
    BlockingResult() {
        this(0L);
    }

    /**
     * Sets {@code result} and {@code value} pair.
     *
     * @param result A {@link BillingResult} to set.
     * @param value  A value to set.
     */
    void setResult(BillingResult result, T value) {
        // Writes and notify share one lock so a waiting thread sees both fields set together.
        synchronized (lock) {
            this.result = result;
            this.value = value;
            lock.notifyAll();
        }
    }

    /**
     * Waits until result and value pair are set.
     *
     * @return A value that has been set via {@link #setResult(BillingResult, Object)}.
     * @throws BillingException     Throws when the result is not ready or failed.
     * @throws InterruptedException Throws when waiting a lock is interrupted.
     */
    T awaitResult() throws BillingException, InterruptedException {
        synchronized (lock) {
            // A single wait with no loop; a spurious wakeup or the timeout both fall through to
            // the null check below.
            if (result == null) {
                // With a timeout of 0 this waits until notified, so a callback that never fires
                // blocks the caller forever.
                lock.wait(timeoutMillis);
            }
        }
        // Reached only on timeout or spurious wakeup; reported as a NO_RESPONSE failure rather
        // than returning null.
        if (result == null) {
            throw new BillingException(BillingResultConstants.NO_RESPONSE);
        }
        // Any non-OK code, including USER_CANCELED, is thrown, so callers get a value only on
        // success.
        if (BillingResults.isFailure(result)) {
            throw new BillingException(result);
        }
        // May still be null on success; callers decide whether that counts as missing data.
        return value;
    }
}
