/*
 * Process-wide registry that creates at most one Logger per project key and returns it by key
 * later. A lazily created singleton holds a concurrent map, and every public method on it is
 * synchronized. newLogger builds a ToastLogger2, applies its settings and only then registers it.
 */
package com.pridalio.android.logger;

import android.content.Context;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoggerManager {

    private static final String TAG = "LoggerManager";

    /**
     * The holder class is initialized by the JVM on the first getInstance call, which makes
     * creation lazy and thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final LoggerManager INSTANCE = new LoggerManager();
    }

    private final Map<String, Logger> loggers;

    private LoggerManager() {
        loggers = new ConcurrentHashMap<>();
    }

    public static LoggerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized Logger newLogger(Context context, LoggerConfiguration configuration) {
        String projectKey = configuration.getProjectKey();
        Logger logger = null;

        // A second newLogger for the same key throws, so callers reuse an existing logger through
        // hasLogger or getLogger.
        if (loggers.containsKey(projectKey)) {
            throw new IllegalStateException("There is already a Logger instance for '" +
                    projectKey +
                    "'. You can use the LoggerManager.getInstance().getLogger() method to get an instance of an already created Logger.");
        }
        // If the constructor throws MalformedURLException the method returns null; if
        // applySettings throws it, the built but unregistered instance is returned.
        try {
            logger = new ToastLogger2(context, configuration);
            ((ToastLogger2) logger).applySettings();
            // Registered only after applySettings() returns, so a failed setup leaves the key free.
            loggers.put(projectKey, logger);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return logger;
    }

    public synchronized boolean hasLogger(String projectKey) {
        return loggers.containsKey(projectKey);
    }

    /**
     * Returns null when no logger was registered for the key; a null key throws
     * NullPointerException from ConcurrentHashMap.
     */
    public synchronized Logger getLogger(String projectKey) {
        return loggers.get(projectKey);
    }
}
