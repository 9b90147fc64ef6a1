package com.pridalio.android.logger.storage;

/**
 * Exception thrown if a failure occurred during a storage read or write operation using
 * synchronous methods of {@link com.pridalio.android.logger.storage.LogStorageManager}.
 *
 * @see com.pridalio.android.logger.storage.LogStorageManager#read(android.content.Context, String)
 * @see com.pridalio.android.logger.storage.LogStorageManager#write(android.content.Context, String, com.pridalio.android.logger.LogBatch)
 */
public class LogStorageException extends Exception {
    private static final long serialVersionUID = 1025979229626794627L;

    /**
     * Wraps the underlying cause, such as the ExecutionException raised by a storage task, so
     * callers see one checked type.
     */
    LogStorageException(Throwable e) {
        super(e);
    }
}
