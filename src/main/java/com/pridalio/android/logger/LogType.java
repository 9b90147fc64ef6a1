/*
 * String constants that name log types; LogEntry.Builder defaults to NORMAL. NETWORK_INSIGHTS's
 * value has no underscore, unlike its name.
 */
package com.pridalio.android.logger;

public class LogType {
    public static final String NORMAL = "NORMAL";
    public static final String HANDLED = "HANDLED";
    public static final String CRASH = "CRASH";
    public static final String CRASH_FROM_INACTIVATED_STATE = "CRASH_FROM_INACTIVATED_STATE";
    public static final String SESSION = "SESSION";
    public static final String NETWORK_INSIGHTS = "NETWORKINSIGHTS";
}
