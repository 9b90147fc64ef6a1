package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings of the internal stability report: its log app key and version, whether it sends (for
 * everyone or for specific users), from which log level, and after how many failed starts.
 */
public final class LaunchingStability extends ValueObject {
    String appKey;
    long appKeyVersion;
    /**
     * Two separate switches: one for everyone and one for specific users.
     */
    boolean useFlag;
    boolean useFlagSpecificUser;
    String logLevel;
    /**
     * When never set, the numbers stay 0 and the flags false.
     */
    long initFailCount;

    public String getAppKey() {
        return appKey;
    }

    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    public boolean isUseFlag() {
        return useFlag;
    }

    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public long getInitFailCount() {
        return initFailCount;
    }
}
