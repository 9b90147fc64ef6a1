package com.pridalio.android.unity.core;

/**
 * Result codes a reply to the engine carries.
 */
public enum CommonPluginResultCode {
    /**
     * The reply carries the number given here, not the ordinal. Keep these values if entries are
     * reordered.
     */
    SUCCESS(0),
    PLUGIN_INTERNAL_ERROR(1),
    INVALID_PARAMETER(2);

    private final int mCode;

    CommonPluginResultCode(final int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
