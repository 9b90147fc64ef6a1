package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.content.Context;

/**
 * Argument checks that throw when a caller breaks the API's contract.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException("'" + name + "' is null.");
        }
        return reference;
    }

    public static String checkNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("'" + name + "' is null or empty.");
        }
        return value;
    }

    /**
     * Throws when the context is null, or when an Activity is required and it is not one.
     */
    public static Context checkContext(Context context, boolean requireActivity) {
        checkNotNull(context, "context");
        if (requireActivity && !(context instanceof Activity)) {
            throw new IllegalArgumentException("'context' is not an Activity.");
        }
        return context;
    }
}
