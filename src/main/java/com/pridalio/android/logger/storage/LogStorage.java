package com.pridalio.android.logger.storage;

import com.pridalio.android.logger.LogBatch;

import java.io.IOException;

/**
 * Log persist storage interface.
 */
public interface LogStorage {

    /**
     * Reads a log batch from the storage.<br/>
     * This is a blocking method. Should be called from a background thread, like
     * <code>AsyncTask</code>.
     *
     * @return an instance of {@link LogBatch}
     * @throws Exception if a failure occurred during storage I/O operation
     * @see android.os.AsyncTask
     */
    LogBatch read() throws Exception;

    /**
     * Writes a log batch to the storage.<br/>
     * This is a blocking method. Should be called from a background thread, like
     * <code>AsyncTask</code>.
     *
     * @param batch an instance of {@link LogBatch} containing logs to write
     * @throws IOException if a failure occurred during storage I/O operation
     */
    void write(LogBatch batch) throws IOException;

    /**
     * Removes a log batch from the storage.<br/>
     * This is a blocking method. Should be called from a background thread, like
     * <code>AsyncTask</code>.
     *
     * @param batch an instance of {@link LogBatch} containing logs to remove
     * @return <code>true</code> if succeeds to removes from the storage
     */
    boolean remove(LogBatch batch);

    /**
     * Returns number of files existing in storage.
     *
     * @return number of stored files.
     */
    int count();

}
