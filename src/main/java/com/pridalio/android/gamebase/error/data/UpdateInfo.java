package com.pridalio.android.gamebase.error.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * What the update-required popup shows: a message and the store URL to install from. A launching
 * error carries it as the extra "updateInfo" (from the response's errorExtras).
 */
public class UpdateInfo extends ValueObject {
    private static final String ERROR_KEY = "updateInfo";

    /**
     * Public and unchecked, so either field may be null.
     */
    public String message;
    public String installUrl;

    /**
     * Builds an info directly from values, not from an error's extras.
     */
    public static UpdateInfo from(String message, String installUrl) {
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.message = message;
        updateInfo.installUrl = installUrl;
        return updateInfo;
    }

    /**
     * A missing or unreadable "updateInfo" extra gives null.
     */
    public static UpdateInfo from(GamebaseException exception) {
        try {
            // Any failure is caught and gives null, including a null exception.
            return ValueObject.fromJson(exception.getExtraString(ERROR_KEY), UpdateInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
