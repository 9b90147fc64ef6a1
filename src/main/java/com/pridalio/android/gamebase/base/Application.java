package com.pridalio.android.gamebase.base;

import android.content.Context;

/**
 * The application's own values.
 */
public final class Application {
    private Application() {
    }

    /** The application's label, or null without a context. */
    public static String getName(Context context) {
        if (context == null) {
            return null;
        }
        // Resolved through the package manager, so a label given as a string resource is resolved
        // in the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
