package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings the console forces on the client: the log policy and the reason for it.
 */
public final class LaunchingForceRemoteSettings extends ValueObject {
    /**
     * Null unless it is filled from launching data; check it before reading the policy.
     */
    Log log;

    public Log getLog() {
        return log;
    }

    public static final class Log {
        String policy;
        String reason;

        public String getPolicy() {
            return policy;
        }

        public String getReason() {
            return reason;
        }
    }
}
