/*
 * Wraps a cached thread pool, which starts threads as needed and reuses idle ones. Its factory
 * marks each thread as a daemon, so pool threads don't keep the process from exiting.
 */
package com.pridalio.android.push.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A cached thread pool whose daemon threads are named after the given prefix, e.g. "push-api-1".
 */
public class NamedExecutor {

    private final ExecutorService executor;

    public NamedExecutor(final String name) {
        // One counter per executor numbers its threads from 1, so two executors given the same
        // name repeat the numbers.
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
