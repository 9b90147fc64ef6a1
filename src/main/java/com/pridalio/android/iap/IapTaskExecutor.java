/*
 * Runs IapTask objects on an ExecutorService, by default a single-thread one, so tasks then run
 * one at a time in submission order. submit returns a Future, whose get wraps an IapException in
 * ExecutionException; execute instead delivers the result pair to the consumer on the worker
 * thread.
 */
package com.pridalio.android.iap;

import com.pridalio.android.function.BiConsumer;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IapTaskExecutor {

    private final ExecutorService executor;

    public IapTaskExecutor() {
        this(Executors.newSingleThreadExecutor());
    }

    /* package */ IapTaskExecutor(final ExecutorService executor) {
        this.executor = executor;
    }

    public <T> Future<T> submit(final IapTask<T> task) {
        return executor.submit(task);
    }

    public <T> void execute(final IapTask<T> task, final BiConsumer<IapResult, T> consumer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.execute(consumer);
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

}
