package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ApiVersion;
import com.pridalio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * The flags, filters and network insights targets a logger works with. By default every kind of
 * log is sent, no filter is on and network insights is off.
 */
public abstract class LoggerSettings {
    /**
     * All three kinds of log stay on until an update turns one off; DefaultSettings never does.
     */
    protected boolean enabledNormalLog = true;
    protected boolean enabledCrashLog = true;
    protected boolean enabledSessionLog = true;

    protected boolean enabledLogLevelFilter = false;
    protected LogLevel filterLogLevel = LogLevel.DEBUG;
    protected boolean enabledLogTypeFilter = false;
    /**
     * The getters hand out these lists themselves, so a caller's changes to a returned list change
     * the settings.
     */
    protected List<String> filterLogTypes = new ArrayList<>();
    protected boolean enabledDuplicateLogFilter = false;
    /** Seconds. */
    protected long duplicateLogExpireTime = 2;

    protected boolean enabledNetworkInsights = false;
    protected List<String> networkInsightsUrls = new ArrayList<>();

    /**
     * Both ConsoleSettings and DefaultSettings overwrite this on every update, before any request
     * is made.
     */
    protected ApiVersion apiVersion = ApiVersion.V2;

    /**
     * Brings the settings up to date for the app key. Blocking; call it from a worker thread.
     */
    public abstract void update(Context context, ApiVersion apiVersion, ServiceZone serviceZone, String appKey);

    public boolean isEnabledNormalLog() {
        return enabledNormalLog;
    }

    public boolean isEnabledCrashLog() {
        return enabledCrashLog;
    }

    public boolean isEnabledSessionLog() {
        return enabledSessionLog;
    }

    public boolean isEnabledLogLevelFilter() {
        return enabledLogLevelFilter;
    }

    public LogLevel getFilterLogLevel() {
        return filterLogLevel;
    }

    public boolean isEnabledLogTypeFilter() {
        return enabledLogTypeFilter;
    }

    public List<String> getFilterLogTypes() {
        return filterLogTypes;
    }

    public boolean isEnabledDuplicateLogFilter() {
        return enabledDuplicateLogFilter;
    }

    /**
     * @return seconds during which a repeated log is dropped
     */
    public long getDuplicateLogExpireTime() {
        // ConsoleSettings stores the server value here unchanged, so the default 2 means two
        // seconds.
        return duplicateLogExpireTime;
    }

    public boolean isEnabledNetworkInsights() {
        return enabledNetworkInsights;
    }

    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }

    public ApiVersion getApiVersion() {
        return apiVersion;
    }
}
