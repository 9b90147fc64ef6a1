package com.pridalio.android.logger.storage;

import android.content.Context;

import com.pridalio.android.logger.LogBatch;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A process-wide singleton that runs all storage work on one background thread. Operations
 * therefore run one at a time in the order they were submitted.
 */
public final class LogStorageManager {
    /**
     * For example, files dir "/data/x/files" and name "crash" give
     * "/data/x/files/toast/logger/crash".
     */
    private static final String STORAGE_PATH_FORMAT = "%1$s/toast/logger/%2$s";

    private final Map<String, LogStorage> storages = new ConcurrentHashMap<String, LogStorage>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The holder class defers creating the instance until getInstance is first called; class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final LogStorageManager INSTANCE = new LogStorageManager();
    }

    public static LogStorageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogStorageManager() {  }

    private static String storagePath(Context context, String name) {
        return String.format(STORAGE_PATH_FORMAT, context.getFilesDir().getAbsolutePath(), name);
    }

    /**
     * Synchronized so that two threads cannot each create a DirectoryLogStorage for the same name.
     * Instances live for the life of the process, and the first context seen for a name fixes its
     * path.
     */
    private synchronized LogStorage storageFor(Context context, String name) {
        if (!storages.containsKey(name)) {
            storages.put(name, new DirectoryLogStorage(storagePath(context, name)));
        }
        return storages.get(name);
    }

    /**
     * Reads a log batch from the storage.<br/>
     * This is a blocking method.
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @return an instance of {@link LogBatch}
     * @throws InterruptedException if an interruption occurred while waiting for task to complete
     * @throws LogStorageException if a failure occurred during storage I/O operation
     */
    public LogBatch read(final Context context, final String name) throws InterruptedException, LogStorageException {
        final Future<LogBatch> future = executor.submit(new Callable<LogBatch>() {
            @Override
            public LogBatch call() throws Exception {
                return readLog();
            }

            public LogBatch readLog() throws Exception {
                return storageFor(context, name).read();
            }
        });
        try {
            // The caller blocks until the single worker reaches this task. Calling from that
            // worker thread, for example inside a callback, would deadlock.
            return future.get();
        } catch (ExecutionException e) {
            // Any failure inside the task, checked or unchecked, arrives here wrapped in an
            // ExecutionException.
            throw new LogStorageException(e);
        }
    }

    /**
     * Reads a log batch from the storage asynchronously.<br/>
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @param callback a callback function to complete the read operation
     */
    public void readAsync(final Context context, final String name, final LogCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final LogBatch batch = storageFor(context, name).read();
                    // The callback runs on the worker thread. A null batch with a null error means
                    // the storage is empty.
                    callback.onComplete(batch, null);
                } catch (Exception e) {
                    callback.onComplete(null, e);
                }
            }
        });
    }

    /**
     * Writes a log batch to the storage.<br/>
     * This is a blocking method.
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @param batch an instance of {@link LogBatch} containing logs to write
     * @throws InterruptedException if an interruption occurred while waiting for task to complete
     * @throws LogStorageException if a failure occurred during storage I/O operation
     */
    public void write(final Context context, final String name, final LogBatch batch) throws InterruptedException, LogStorageException {
        final Future<?> future = executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                storageFor(context, name).write(batch);
                return null;
            }
        });
        try {
            future.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    /**
     * Writes a log batch to the storage asynchronously.<br/>
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @param batch an instance of {@link LogBatch} containing logs to write
     * @param callback a callback function to complete the write operation
     */
    public void writeAsync(final Context context, final String name, final LogBatch batch, final ErrorCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    storageFor(context, name).write(batch);
                    // A null argument signals success. A RuntimeException thrown here escapes to
                    // the executor and the callback is not invoked.
                    callback.onError(null);
                } catch (IOException e) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Removes a log batch from the storage.<br/>
     * This is a blocking method.
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @param batch an instance of {@link LogBatch} containing logs to remove
     * @return <code>true</code> if removal succeeds
     * @throws InterruptedException if an interruption occurred while waiting for task to complete
     * @throws LogStorageException if a failure occurred during storage I/O operation
     */
    public boolean remove(final Context context, final String name, final LogBatch batch) throws InterruptedException, LogStorageException {
        final Future<Boolean> future = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return removeLog();
            }

            public Boolean removeLog() {
                return storageFor(context, name).remove(batch);
            }

        });
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    /**
     * Removes a log batch from the storage asynchronously.<br/>
     *
     * @param context an instance of context initiating the persist operation
     * @param name prefix name for storage
     * @param batch an instance of {@link LogBatch} containing logs to remove
     * @param callback a callback function to complete the remove operation
     */
    public void removeAsync(final Context context, final String name, final LogBatch batch, final BooleanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The callback gets false both when no file with this batch's name exists and when
                // deletion fails.
                boolean removed = storageFor(context, name).remove(batch);
                callback.onResult(removed);
            }
        });
    }

    /**
     * Callback interface allows a way to define a callback method, and to provide
     * a value indicates result of logic.
     */
    public interface BooleanCallback {

        void onResult(boolean success);

    }

    public interface LogCallback {

        void onComplete(LogBatch batch, Exception e);

    }

    public interface ErrorCallback {

        void onError(IOException e);

    }

}
