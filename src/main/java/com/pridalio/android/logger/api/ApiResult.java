/*
 * Parses the collector's JSON answer once, in the constructor, into fixed values.
 */
package com.pridalio.android.logger.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The collector's answer to a batch: an overall result and one item per log.
 */
public final class ApiResult {
    private final boolean success;
    private final int code;
    private final String message;
    private final List<ApiResultItem> items;

    ApiResult(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // Only success is required: a missing or non-boolean value throws JSONException, which
        // ApiClient reports as INVALID_RESPONSE. When absent, code defaults to 0 and message to an
        // empty string.
        success = json.getBoolean("success");
        code = json.optInt("code");
        message = json.optString("message");
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(new ApiResultItem(array.getJSONObject(i)));
            }
        } else {
            // Null, not an empty list, marks an answer without an items array.
            items = null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ApiResultItem> getItems() {
        return items;
    }
}
