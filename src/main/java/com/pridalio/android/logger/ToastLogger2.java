/*
 * Implements Logger by turning each call into a LogData record and handing it to a CoreLogger,
 * which this class configures and starts. The level methods build a LogEntry and all go through
 * log. log adds the current user ID and merges the logger-wide user fields with the entry's own,
 * renaming reserved keys, before sending. CoreLogger gets a processor that adds device and session
 * fields, and a listener that converts its LogData callbacks back into LogEntry objects for the
 * Logger listener. applySettings fetches settings, installs the filters, starts the sender and,
 * when enabled, starts network probes whose results are sent as NETWORKINSIGHTS logs.
 */
package com.pridalio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.UserSession;
import com.pridalio.android.application.ApplicationInfo;
import com.pridalio.android.device.DeviceInfo;
import com.pridalio.android.logger.filter.CrashLogFilter;
import com.pridalio.android.logger.filter.DuplicateLogFilter;
import com.pridalio.android.logger.filter.LogFilter;
import com.pridalio.android.logger.filter.LogLevelFilter;
import com.pridalio.android.logger.filter.LogTypeFilter;
import com.pridalio.android.logger.filter.NormalLogFilter;
import com.pridalio.android.logger.filter.SessionLogFilter;
import com.pridalio.android.logger.processor.LogProcessor;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.network.NetworkManager;
import com.pridalio.android.networkinsights.NetworkInsights;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/* package */ class ToastLogger2 implements Logger {
    /**
     * Key under which log stores the renamed user-field map inside LogData; toLogEntry takes it
     * back out.
     */
    private static final String USER_FIELDS_KEY = "_userFields";

    private static final ApiVersion API_VERSION = ApiVersion.V2;

    private final Context context;
    private final String projectKey;
    private final ServiceZone serviceZone;

    private final CoreLogger logSender;
    private final LoggerSettings settings;
    /**
     * Logger-wide user fields set by setUserField; log copies them into every entry, where the
     * entry's own field with the same key wins.
     */
    private final Map<String, Object> userFields;

    private Logger.LoggerListener listener;

    /**
     * Set on the background thread in applySettings; stays null when network insights are
     * disabled.
     */
    private NetworkInsights networkInsights;


    /* package */ ToastLogger2(Context context, LoggerConfiguration configuration)
                                                                    throws MalformedURLException {
        ServiceZone serviceZone = configuration.getServiceZone();
        String projectKey = configuration.getProjectKey();
        String projectVersion = ApplicationInfo.getVersionName(context);
        // Falls back to "0.0.0" when the application version name is null or empty, so CoreLogger
        // always gets a project version.
        if (TextUtils.isEmpty(projectVersion)) {
            projectVersion = "0.0.0";
        }

        this.context = context;
        this.projectKey = projectKey;
        this.serviceZone = serviceZone;
        this.logSender = new CoreLogger(context, API_VERSION, serviceZone, projectKey,
                projectVersion);
        // The listener and the processor are attached here, so they are in place before
        // applySettings starts the sender.
        this.logSender.setListener(new LoggerEventForwarder());
        this.logSender.addProcessor(new CommonFieldProvider());
        this.settings = configuration.getSettings();
        this.userFields = new HashMap<>();

    }

    /* package */ void applySettings() {
        // Runs on a new thread: settings.update comes first and the filters are built from its
        // result. The caller returns at once, and nothing here reports when setup has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                settings.update(context, API_VERSION, serviceZone, projectKey);

                // These three filters get the negated enabled flag, so each is switched on when
                // its log kind is disabled in settings; the three below take their flags as given.
                NormalLogFilter normalLog = new NormalLogFilter(!settings.isEnabledNormalLog());
                CrashLogFilter crashLog = new CrashLogFilter(!settings.isEnabledCrashLog());
                SessionLogFilter sessionLog = new SessionLogFilter(!settings.isEnabledSessionLog());

                LogLevelFilter logLevel =
                        new LogLevelFilter(settings.isEnabledLogLevelFilter());
                LogTypeFilter logType =
                        new LogTypeFilter(settings.isEnabledLogTypeFilter());
                DuplicateLogFilter duplicate =
                        new DuplicateLogFilter(settings.isEnabledDuplicateLogFilter());

                logLevel.setLevel(settings.getFilterLogLevel());
                logType.setLogTypes(settings.getFilterLogTypes());
                // Settings give the duplicate window in seconds and the filter takes milliseconds,
                // e.g. 5 becomes 5000.
                duplicate.setExpireTime(TimeUnit.SECONDS.toMillis(
                        settings.getDuplicateLogExpireTime()));

                // The filters are added in this fixed order, and start is called only once all six
                // are in place.
                logSender.addFilter(normalLog);
                logSender.addFilter(crashLog);
                logSender.addFilter(sessionLog);
                logSender.addFilter(logLevel);
                logSender.addFilter(logType);
                logSender.addFilter(duplicate);
                logSender.start();

                // The probe handler sends its results straight to logSender, so the probes are
                // created after the sender has started.
                if (settings.isEnabledNetworkInsights()) {
                    networkInsights = new NetworkInsights(context, networkInsightsHandler);
                    List<String> urls = settings.getNetworkInsightsUrls();
                    networkInsights.start(urls);
                }
            }
        }).start();
    }

    @Override
    public void debug(String type, String message) {
        logWithLevel(type, LogLevel.DEBUG, message, null);
    }

    @Override
    public void info(String type, String message) {
        logWithLevel(type, LogLevel.INFO, message, null);
    }

    @Override
    public void warn(String type, String message) {
        logWithLevel(type, LogLevel.WARN, message, null);
    }

    @Override
    public void error(String type, String message) {
        logWithLevel(type, LogLevel.ERROR, message, null);
    }

    @Override
    public void fatal(String type, String message) {
        logWithLevel(type, LogLevel.FATAL, message, null);
    }

    @Override
    public void debug(String type, String format, Object... args) {
        // String.format runs on the caller's thread before any filter, so a bad format throws an
        // IllegalFormatException here.
        logWithLevel(type, LogLevel.DEBUG, String.format(format, args), null);
    }

    @Override
    public void info(String type, String format, Object... args) {
        logWithLevel(type, LogLevel.INFO, String.format(format, args), null);
    }

    @Override
    public void warn(String type, String format, Object... args) {
        logWithLevel(type, LogLevel.WARN, String.format(format, args), null);
    }

    @Override
    public void error(String type, String format, Object... args) {
        logWithLevel(type, LogLevel.ERROR, String.format(format, args), null);
    }

    @Override
    public void fatal(String type, String format, Object... args) {
        logWithLevel(type, LogLevel.FATAL, String.format(format, args), null);
    }

    @Override
    public void debug(String type, String message, Map<String, Object> userFields) {
        logWithLevel(type, LogLevel.DEBUG, message, userFields);
    }

    @Override
    public void info(String type, String message, Map<String, Object> userFields) {
        logWithLevel(type, LogLevel.INFO, message, userFields);
    }

    @Override
    public void warn(String type, String message, Map<String, Object> userFields) {
        logWithLevel(type, LogLevel.WARN, message, userFields);
    }

    @Override
    public void error(String type, String message, Map<String, Object> userFields) {
        logWithLevel(type, LogLevel.ERROR, message, userFields);
    }

    @Override
    public void fatal(String type, String message, Map<String, Object> userFields) {
        logWithLevel(type, LogLevel.FATAL, message, userFields);
    }

    /**
     * Every level method ends here; the arguments become a LogEntry, so all of them share the path
     * through log.
     */
    private void logWithLevel(String type, LogLevel level, String message,
                                                            Map<String, Object> userFields) {
        LogEntry logEntry = LogEntry.newBuilder()
                .setLogType(type)
                .setLogLevel(level)
                .setLogMessage(message)
                .setUserFields(userFields)
                .build();
        log(logEntry);
    }

    @Override
    public void log(LogEntry logEntry) {
        if (logEntry == null) {
            return;
        }

        // LogData is built from the entry's own fields. A logged-in user's ID is added; no UserID
        // field is written when getUserId returns null.
        LogData data = new LogData(logEntry.getFields());
        String userId = UserSession.getInstance().getUserId();
        if (userId != null) {
            data.putValue(LogFieldNames.USER_ID, userId);
        }

        Map<String, Object> logEntryFields = logEntry.getUserFields();

        // Copies the logger-wide fields first and then puts the entry's fields over them, so for a
        // duplicated key the entry's value is kept; the stored map itself is not changed.
        Map<String, Object> clonedFields = new HashMap<>(this.userFields);
        if (logEntryFields != null) {
            clonedFields.putAll(logEntryFields);
        }

        Map<String, Object> userFields = new HashMap<>();
        String logType = data.getLogType();
        // Each key is renamed by toSafeKey against this log's type, e.g. "body" becomes
        // "reserved_body". Keys that become equal after renaming, such as "a b" and "a_b", end up
        // as one entry, and which value remains follows HashMap iteration order.
        for (String key : clonedFields.keySet()) {
            String safeKey = LogFieldNames.toSafeKey(key, logType);
            userFields.put(safeKey, clonedFields.get(key));
        }
        // The whole user-field map goes in under one key, separate from the record's top-level
        // fields, even when it is empty.
        data.putValue(USER_FIELDS_KEY, userFields);

        logSender.log(data);
    }

    @Override
    public void setUserField(String key, Object value) {
        // Null keys are ignored; a null value is stored and copied into every later log.
        if (key == null) {
            return;
        }

        userFields.put(key, value);
    }

    @Override
    public void setListener(Logger.LoggerListener listener) {
        this.listener = listener;
    }

    /**
     * Converts a record reported by CoreLogger back into a LogEntry for listeners. It works on a
     * copy, so removing _userFields leaves the source intact; if that value is not a Map it is
     * dropped and the entry gets null user fields. Only type, level, body, transaction ID and user
     * fields carry over, and user-field keys keep any "reserved_" prefix that log added.
     */
    private static LogEntry toLogEntry(LogData source) {
        Map<String, Object> sourceMap = new HashMap<>(source);

        Map<String, Object> userFields = null;
        Object userObject;
        if (sourceMap.containsKey(USER_FIELDS_KEY) &&
                (userObject = sourceMap.remove(USER_FIELDS_KEY)) instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> safeUserFields = (Map<String, Object>) userObject;
            userFields = new HashMap<>(safeUserFields);
        }

        return LogEntry.newBuilder()
                .setLogType(source.getLogType())
                .setLogLevel(source.getLogLevel())
                .setLogMessage(source.getBody())
                .setTransactionId(source.getTransactionId())
                .setUserFields(userFields)
                .build();
    }

    /**
     * Processor given to CoreLogger in the constructor; the map it returns holds common fields for
     * the record passed in. Device ID, platform, launch ID and SDK version are set for every log
     * type; model, carrier, country and network type are set only for the five types listed below,
     * compared ignoring case.
     */
    private class CommonFieldProvider implements LogProcessor {

        @Override
        public Map<String, Object> process(LogData logData) {
            String platform = DeviceInfo.getOsName() + " " + DeviceInfo.getOsVersion();
            String logType = logData.getLogType();

            Map<String, Object> fields = new HashMap<>();
            fields.put(LogFieldNames.DEVICE_ID, UserSession.getInstance().getDeviceId(context));
            fields.put(LogFieldNames.PLATFORM, platform);
            fields.put(LogFieldNames.LAUNCHED_ID, UserSession.getInstance().getLaunchedId());
            fields.put(LogFieldNames.SDK_VERSION, ToastSdk.getSdkVersion());

            if ("SESSION".equalsIgnoreCase(logType)
                    || "NETWORKINSIGHTS".equalsIgnoreCase(logType)
                    || "CRASH".equalsIgnoreCase(logType)
                    || "HANDLED".equalsIgnoreCase(logType)
                    || "CRASH_FROM_INACTIVATED_STATE".equalsIgnoreCase(logType)) {

                String carrier = TelephonyInfo.getNetworkOperatorName(context);
                String countryCode = TelephonyInfo.getSimCountryIso(context);
                // A missing SIM country falls back to the locale's country; if both are empty the
                // field is "unknown", otherwise it is upper-cased.
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = LocaleUtil.getCountry();
                }

                String networkType = null;
                // Only results 0 and 1 get names; any other result leaves networkType null, which
                // is written as "unknown" below.
                switch (NetworkManager.getType(context)) {
                    case 0:
                        networkType = "Cellular";
                        break;
                    case 1:
                        networkType = "Wi-Fi";
                        break;
                }

                fields.put(LogFieldNames.DEVICE_MODEL, DeviceInfo.getDeviceModel());
                fields.put(LogFieldNames.CARRIER, TextUtils.isEmpty(carrier) ?
                                                                    "unknown" : carrier);
                fields.put(LogFieldNames.COUNTRY_CODE, TextUtils.isEmpty(countryCode) ?
                                        "unknown" : countryCode.toUpperCase());
                fields.put(LogFieldNames.NETWORK_TYPE, TextUtils.isEmpty(networkType) ?
                                                                        "unknown" : networkType);
            }

            return fields;
        }
    }

    /**
     * Passes each CoreLogger outcome to the listener set by setListener, converting the record
     * with toLogEntry; when no listener is set, nothing is converted. The listener field is read
     * at callback time, so a later setListener also applies to records still in flight.
     */
    private class LoggerEventForwarder implements CoreLogger.Listener {

        @Override
        public void onSuccess(LogData data) {
            if (listener != null) {
                LogEntry entry = toLogEntry(data);
                listener.onSuccess(ToastLogger2.this, entry);
            }
        }

        @Override
        public void onFilter(LogData data, LogFilter filter) {
            if (listener != null) {
                LogEntry entry = toLogEntry(data);
                listener.onFilter(ToastLogger2.this, entry, filter);
            }
        }

        @Override
        public void onSave(LogData data) {
            if (listener != null) {
                LogEntry entry = toLogEntry(data);
                listener.onSave(ToastLogger2.this, entry);
            }
        }

        @Override
        public void onError(LogData data, Exception e) {
            if (listener != null) {
                LogEntry entry = toLogEntry(data);
                listener.onError(ToastLogger2.this, entry, e);
            }
        }
    }

    /**
     * Handler given to NetworkInsights in applySettings; as a field initializer it already exists
     * before the constructor body runs.
     */
    private NetworkInsights.Handler networkInsightsHandler = new NetworkInsights.Handler() {

        @Override
        public void onResult(NetworkInsights.Result result) {
            // A status code of -1 produces no log.
            if (result.getStatusCode() == -1) {
                return;
            }

            String url = result.getUrl();
            int status = result.getStatusCode();
            long latency = result.getLatency();

            // The record goes straight to logSender rather than through log, so it carries no user
            // fields and its keys are not checked by toSafeKey; because log is bypassed, the user
            // ID is added here by hand. Example body: "NETWORKINSIGHTS [u, 200, 35ms]" for URL u,
            // status 200 and latency 35.
            LogData data = new LogData();
            data.setLogType("NETWORKINSIGHTS");
            data.setLogLevel(LogLevel.NONE);
            data.setBody("NETWORKINSIGHTS [" + url + ", " + status + ", " + latency + "ms]");
            data.putValue(LogFieldNames.NI_VERSION, settings.getApiVersion());
            data.putValue(LogFieldNames.URL, result.getUrl());
            data.putValue(LogFieldNames.LATENCY, result.getLatency());
            data.putValue(LogFieldNames.STATUS, result.getStatusCode());
            data.putValue(LogFieldNames.STATUS_MESSAGE, result.getStatusMessage());

            String userId = UserSession.getInstance().getUserId();
            if (userId != null) {
                data.putValue(LogFieldNames.USER_ID, userId);
            }

            logSender.log(data);
        }
    };
}
