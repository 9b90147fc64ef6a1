/*
 * Keeps at most one pending permission callback in a static field and hands the next result to it,
 * then forgets it.
 */
package com.pridalio.android.gamebase.base;

/**
 * Holds the pending runtime-permission request and hands GetPermissionsActivity's result to its
 * callback, once.
 */
public final class PermissionRequester {
    public enum ResultType {
        SUCCESS,
        FAIL,
        DESTROY
    }

    private static PermissionHelper.PermissionCallback pendingCallback;

    private PermissionRequester() {
    }

    static synchronized void setPendingCallback(PermissionHelper.PermissionCallback callback) {
        pendingCallback = callback;
    }

    public static void onRequestFinished(ResultType resultType) {
        PermissionHelper.PermissionCallback callback;
        synchronized (PermissionRequester.class) {
            // The callback is taken and cleared under the lock, so two finishing calls cannot both
            // deliver the result. The later call finds null and does nothing.
            callback = pendingCallback;
            pendingCallback = null;
        }
        if (callback != null) {
            // The callback runs after the field is cleared, so a callback that starts a new
            // request sets a fresh pending callback that this call does not erase.
            callback.onResult(resultType);
        }
    }
}
