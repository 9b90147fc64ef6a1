/*
 * String helpers shared by the plugin classes. They build error domains and log prefixes, join a
 * prefix with a message, and wrap an exception into an error reply for the engine.
 */
package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Plugin 에서만 사용하는 Util을 뜻합니다.
 */
public class GamebasePluginUtil {
    /**
     * Log tag used by every plugin log call shown here; it is public and non-final, so it can be
     * reassigned at runtime.
     */
    public static String tag = "Unity";


    /**
     * For example, "GamebaseWebviewPlugin" gives
     * "com.pridalio.gamebase.androidplugin.GamebaseWebviewPlugin". The result is used as the error
     * domain.
     */
    public static String makeDomain(String logDomain) {
        String prefix = "com.pridalio.gamebase.androidplugin.";
        return String.format("%s%s", prefix, logDomain);
    }

    /**
     * For example, "GamebaseJsonUtil" gives "[Plugin][GamebaseJsonUtil]".
     */
    public static String makePrefix(String message) {
        String prefix = "[Plugin]";
        return String.format("%s[%s]", prefix, message);
    }

    /**
     * Joins with one space, giving lines like "[Plugin][GamebaseWebviewPlugin]
     * java.lang.Exception".
     */
    public static String makeMessage(String prefix, String message) {
        return String.format("%s %s", prefix, message);
    }

    /**
     * The exception is wrapped with the given domain and code by `GamebaseError.newError`. The
     * reply has no data and no extra value.
     */
    public static NativeMessage makeErrorMessage(String scheme, int sessionHandle, int errorCode, String domain, Exception e) {
        GamebaseException error = GamebaseError.newError(domain, errorCode, e);
        return new NativeMessage(scheme, sessionHandle, error, null, null);
    }

}
