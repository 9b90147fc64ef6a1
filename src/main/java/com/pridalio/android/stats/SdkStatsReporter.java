package com.pridalio.android.stats;

import android.content.Context;

import com.pridalio.android.ToastLog;
import com.pridalio.android.ToastSdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Records which SDK modules the application uses. Each module is reported once a process, to the
 * console log; the code names no stats server, so nothing is sent.
 */
public final class SdkStatsReporter {
    private static final String TAG = "SdkStatsReporter";

    /**
     * The set is synchronized, so two threads reporting the same module still log only once.
     */
    private static final Set<String> reportedModules = Collections.synchronizedSet(new HashSet<String>());

    private SdkStatsReporter() {
    }

    public static void report(Context context, String moduleName) {
        // add returns false for a name already reported, so repeat calls log nothing.
        if (reportedModules.add(moduleName)) {
            ToastLog.i(TAG, "SDK module in use: " + moduleName + " " + ToastSdk.getSdkVersion()
                    + " (" + context.getPackageName() + ")");
        }
    }
}
