package com.pridalio.android.ttba;

import android.content.Context;

import com.pridalio.android.stats.SdkStatsReporter;

/**
 * The SDK module usage report under the name its push caller uses; {@link SdkStatsReporter} does
 * the work.
 */
public final class ttbd {

    private ttbd() {
    }

    public static void ttba(Context context, String moduleName) {
        SdkStatsReporter.report(context, moduleName);
    }
}
