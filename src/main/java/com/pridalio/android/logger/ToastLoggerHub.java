/*
 * Ties one Logger, found or created for the project key, to crash capture. Logger outcomes pass
 * through LoggerEventRouter: crash-type entries go to the CrashLogSender, and all others go to the
 * user listener. When crash reporting is enabled, the constructor sets up a session handler, the
 * sender and one or two crash monitors, and starts the monitors; otherwise those fields stay null,
 * and the methods that use them check for that. Handled exceptions are serialized, Base64-encoded
 * and sent as ThrowableLog entries through the same logger.
 */
package com.pridalio.android.logger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastLog;
import com.pridalio.android.crash.CrashDataAdapter;
import com.pridalio.android.crash.CrashDumper;
import com.pridalio.android.crash.CrashLogSender;
import com.pridalio.android.crash.CrashMonitor;
import com.pridalio.android.crash.CrashReporter;
import com.pridalio.android.crash.DefaultCrashDumper;
import com.pridalio.android.crash.DefaultCrashMonitor;
import com.pridalio.android.crash.ExceptionLog;
import com.pridalio.android.crash.ThrowableLog;
import com.pridalio.android.crash.ndk.NativeCrashReporter;
import com.pridalio.android.crash.session.CrashLog;
import com.pridalio.android.crash.session.CrashSessionHandler;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.settings.ConsoleSettings;
import com.pridalio.android.ndk.NdkInitializer;

import java.util.Map;

/**
 * Composition hub of logging and crash reporting
 *
 */
/* package */ class ToastLoggerHub {
    private static final String TAG = "ToastLoggerService";

    /**
     * Serializes throwables in logException; it is created whether or not crash reporting is
     * enabled, and is passed to the monitors when it is.
     */
    private final CrashDumper crashReporter;
    private final Logger logger;

    /**
     * crashRouter, crashComponents and crashHandler are set only when crashEnabled is true and
     * remain null otherwise.
     */
    private CrashLogSender crashRouter;
    private CrashMonitor[] crashComponents;
    private CrashSessionHandler crashHandler;

    private ToastLoggerListener userListener;

    /* package */ ToastLoggerHub(Context context, String logProjectKey, ServiceZone serviceZone,
                                                                        boolean crashEnabled) {
        this.logger = createLogger(context, logProjectKey, serviceZone);
        // The router is the logger's only listener here; the user listener is reached through it
        // and is never set on the logger.
        this.logger.setListener(new LoggerEventRouter());

        this.crashReporter = new DefaultCrashDumper();
        if (crashEnabled) {
            this.crashHandler = new CrashLogHandler();
            // The handler is initialized before it is passed to CrashLogSender and before any
            // monitor starts.
            this.crashHandler.initialize();

            this.crashRouter = new CrashLogSender(this.logger, crashHandler);
            // The monitors get the application context and report to crashRouter; each returned
            // monitor is then started.
            this.crashComponents = createCrashReporters(context.getApplicationContext(),
                                                            crashReporter, crashRouter);

            for (CrashMonitor component : crashComponents) {
                component.start();
            }
        }
    }

    /**
     * Reads the boolean manifest meta-data flag toast_crash_reporter_ndk_enabled, which stays
     * false when meta-data is absent or the package lookup fails. The Java monitor is always
     * created. With the flag on, the native library is loaded and a native monitor is added, and
     * any Throwable from building it leaves the Java-only array, so the result holds one or two
     * monitors.
     */
    private static CrashMonitor[] createCrashReporters(Context context,
                                        CrashDumper config, CrashReporter callback) {
        boolean isNdkAvailable = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                                                                PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                isNdkAvailable = appInfo.metaData.getBoolean("toast_crash_reporter_ndk_enabled", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastLog.d(TAG, "Unable to get PackageManager while determining if " +
                    "Crash reporter NDK should be initialized.");
        }

        CrashMonitor javaReporter = DefaultCrashMonitor.create(config, callback);
        if (isNdkAvailable) {
            NdkInitializer.initialize(context, "crash-reporter-ndk");

            try {
                CrashMonitor nativeReporter = NativeCrashReporter.newDefaultReporter(
                                                                            context, callback);
                return new CrashMonitor[] { javaReporter, nativeReporter };
            } catch (Throwable throwable) {
                ToastLog.e(TAG, "Failed to initialize NDK crash reporting.");
            }
        }
        return new CrashMonitor[] { javaReporter };
    }

    private static Logger createLogger(Context context, String logProjectKey,
                                                            ServiceZone serviceZone) {
        // A logger already registered under this project key is reused as it is; the configuration
        // below applies only when the key is new.
        if (LoggerManager.getInstance().hasLogger(logProjectKey)) {
            return LoggerManager.getInstance().getLogger(logProjectKey);
        }

        return LoggerManager.getInstance().newLogger(context, new LoggerConfiguration.Builder()
                .setProjectKey(logProjectKey)
                .setSettings(new ConsoleSettings())
                .setServiceZone(serviceZone)
                .build());
    }

    /* package */ void logException(String logType, String message, Throwable throwable,
                                                            Map<String, Object> userFields) {
        // The session ID is attached only while the crash handler exists and is active; otherwise
        // it stays null.
        String sessionId = null;
        if (crashHandler != null && crashHandler.isActive()) {
            sessionId = crashHandler.getSessionId();
        }

        byte[] serializedData = crashReporter.dump(throwable);
        // NO_WRAP yields one line with no inserted line breaks, so the body is a single unbroken
        // Base64 string.
        String data = Base64.encodeToString(serializedData, Base64.NO_WRAP);
        ThrowableLog exceptionLog = new ThrowableLog.ExceptionLogBuilder()
                .setLogType(logType)
                .setLogMessage(message)
                .setBody(data)
                .setSessionId(sessionId)
                .setUserFields(userFields)
                .build();
        log(exceptionLog);
    }

    /* package */ void log(ExceptionLog exceptionLog) {
        // The cast selects the LogEntry overload below, so exception logs follow the normal logger
        // path.
        log((LogEntry) exceptionLog);
    }

    /* package */ void log(LogEntry logEntry) {
        logger.log(logEntry);
    }

    /* package */ void setUserField(String key, Object value) {
        logger.setUserField(key, value);
    }

    /* package */ void setListener(ToastLoggerListener listener) {
        userListener = listener;
    }

    /* package */ void setAdapter(CrashDataAdapter adapter) {
        // Without crash reporting there is no router, and the adapter is dropped.
        if (crashRouter != null) {
            crashRouter.setDataAdapter(adapter);
        }
    }

    /**
     * Receives every outcome from the logger. Entries of type CRASH or
     * CRASH_FROM_INACTIVATED_STATE, ignoring case, go to crashRouter for all four outcomes and
     * never reach the user listener; other types, HANDLED included, reach the user listener when
     * one is set.
     */
    private class LoggerEventRouter implements Logger.LoggerListener {

        @Override
        public void onSuccess(Logger logger, LogEntry logEntry) {
            if (isCrashLog(logEntry)) {
                forwardToCrashRouter(logEntry);
            } else if (userListener != null) {
                userListener.onSuccess(logEntry);
            }
        }

        @Override
        public void onFilter(Logger logger, LogEntry logEntry, LogFilter filter) {
            if (isCrashLog(logEntry)) {
                forwardToCrashRouter(logEntry);
            } else if (userListener != null) {
                userListener.onFilter(logEntry, filter);
            }
        }

        @Override
        public void onSave(Logger logger, LogEntry logEntry) {
            if (isCrashLog(logEntry)) {
                forwardToCrashRouter(logEntry);
            } else if (userListener != null) {
                userListener.onSave(logEntry);
            }
        }

        @Override
        public void onError(Logger logger, LogEntry logEntry, Exception e) {
            if (isCrashLog(logEntry)) {
                forwardToCrashRouter(logEntry);
            } else if (userListener != null) {
                userListener.onError(logEntry, e);
            }
        }

        private void forwardToCrashRouter(LogEntry logEntry) {
            if (crashRouter != null) {
                crashRouter.onLogSent(logEntry);
            }
        }

        private boolean isCrashLog(LogEntry logEntry) {
            String logType = logEntry.getLogType();
            return "CRASH".equalsIgnoreCase(logType) ||
                    "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType);
        }
    }

    private class CrashLogHandler extends CrashSessionHandler {

        @Override
        protected void onCrashLog(String message) {
            // Builds a CrashLog holding only the message and sends it through the hub's log, so it
            // takes the same logger path as other entries.
            CrashLog crashLog = new CrashLog.CrashLogBuilder()
                    .setMessage(message)
                    .build();

            ToastLoggerHub.this.log(crashLog);
        }
    }
}
