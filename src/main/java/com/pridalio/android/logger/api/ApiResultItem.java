package com.pridalio.android.logger.api;

import org.json.JSONObject;

/**
 * The collector's result for one log of a batch.
 */
public final class ApiResultItem {
    private final JSONObject item;

    ApiResultItem(JSONObject item) {
        this.item = item;
    }

    /**
     * @return the item's value under the key as a string, or null when absent
     */
    public String get(String key) {
        // Absent or JSON null gives null. optString alone would give "".
        return item.isNull(key) ? null : item.optString(key);
    }

    public boolean isSuccess() {
        // A missing success reads as false, and a missing code as 0.
        return item.optBoolean("success");
    }

    public int getCode() {
        return item.optInt("code");
    }

    public String getMessage() {
        return item.optString("message");
    }
}
