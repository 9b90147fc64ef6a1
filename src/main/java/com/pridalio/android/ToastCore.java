package com.pridalio.android;

import android.content.Context;

/**
 * Core values for the libraries; the device id is the one {@link UserSession} keeps.
 */
public final class ToastCore {
    private static final ToastCore INSTANCE = new ToastCore();

    private ToastCore() {
    }

    public static ToastCore getInstance() {
        return INSTANCE;
    }

    public String getDeviceId(Context context) {
        // Delegates to UserSession, so both return the same stored id.
        return UserSession.getInstance().getDeviceId(context);
    }
}
