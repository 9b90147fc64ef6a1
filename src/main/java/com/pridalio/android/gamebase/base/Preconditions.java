package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.content.Context;

/**
 * Argument checks that throw when a caller breaks the API's contract.
 */
public final class Preconditions {
    /**
     * Told each failed check (the internal report's ReportCallback).
     */
    public interface FailureListener {
        void onPreconditionFailed(String funcName, RuntimeException e);
    }

    /**
     * volatile, so a listener registered on one thread is seen by checks running on any other.
     */
    private static volatile FailureListener reportCallback;

    private Preconditions() {
    }

    /**
     * The internal report registers here; each failed check is reported through it before it
     * throws.
     */
    public static void register(FailureListener callback) {
        reportCallback = callback;
    }

    private static RuntimeException reported(String funcName, RuntimeException e) {
        // The listener runs before the throw. If the listener itself throws, its exception
        // replaces the check's.
        FailureListener callback = reportCallback;
        if (callback != null) {
            callback.onPreconditionFailed(funcName, e);
        }
        return e;
    }

    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            // The failure is reported even when the caller later catches the thrown exception.
            throw reported("Preconditions.checkNotNull", new NullPointerException("'" + name + "' is null."));
        }
        return reference;
    }

    public static String checkNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw reported("Preconditions.checkNotEmpty", new IllegalArgumentException("'" + name + "' is null or empty."));
        }
        return value;
    }

    /**
     * Throws when the context is null, or when an Activity is required and it is not one.
     */
    public static Context checkContext(Context context, boolean requireActivity) {
        // A null context is reported under checkNotNull's name, not checkContext's.
        checkNotNull(context, "context");
        if (requireActivity && !(context instanceof Activity)) {
            throw reported("Preconditions.checkContext", new IllegalArgumentException("'context' is not an Activity."));
        }
        return context;
    }
}
