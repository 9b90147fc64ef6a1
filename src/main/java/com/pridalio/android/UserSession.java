/*
 * A singleton that holds the session values. On the first getDeviceId call, the device id is read
 * from private shared preferences, generated and stored if it is absent, then cached in the field.
 * The launched id is fixed when the class loads.
 */
package com.pridalio.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's session values: the user id, the device id (made once and kept across runs) and the
 * launched id (new in each process).
 */
public final class UserSession {
    private static final String PREFERENCES_NAME = "com.pridalio.core.UserSession";
    private static final String KEY_DEVICE_ID = "device-id";

    private static final UserSession INSTANCE = new UserSession();

    /**
     * Made once when INSTANCE is created, so calls within one process return the same value and a
     * new process gets a new one.
     */
    private final String launchedId = UUID.randomUUID().toString();
    private volatile String userId;
    private String deviceId;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Package-private, so only code in this package can change the user id; ToastSdk.setUserId
     * compares the old value and broadcasts the change.
     */
    void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Synchronized so that two first callers cannot each generate and store a different id.
     */
    public synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            SharedPreferences preferences = context.getApplicationContext()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            deviceId = preferences.getString(KEY_DEVICE_ID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // apply writes to disk asynchronously, and later calls return the cached field
                // without reading preferences again.
                preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
            }
        }
        return deviceId;
    }

    public String getLaunchedId() {
        return launchedId;
    }
}
