package com.pridalio.android.unity.core;

import org.json.JSONObject;

public class ValidatePayload {

    /**
     * True when the payload holds every key; only presence is checked, not the value's type.
     */
    public static boolean hasParameters(final JSONObject payload, final String... keys) {
        for (final String key : keys) {
            // Stops at the first missing key; with no keys at all, the loop never runs and the
            // result is true.
            if (!payload.has(key)) {
                return false;
            }
        }
        return true;
    }
}
