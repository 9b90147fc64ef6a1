/*
 * Pairs a user id with a set of tag ids, where toJson() produces a request body holding only the
 * tags.
 */
package com.pridalio.android.push.api;

import com.pridalio.android.push.PushLog;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTags {
    private static final String LOG_TAG = UserTags.class.getSimpleName();

    private final String userId;
    private final Set<String> tagIds;

    public UserTags(String userId, Set<String> tagIds) {
        this.userId = userId;
        this.tagIds = tagIds;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getTagIds() {
        return tagIds;
    }

    /**
     * Returns null when tagIds is null. Otherwise it returns {"tagIds":[...]}, converting the set
     * to a JSONArray; userId is not included. A JSONException is logged and also returns null.
     */
    public JSONObject toJson() {
        if (tagIds == null) {
            return null;
        }
        try {
            return new JSONObject()
                    .put("tagIds", new JSONArray(tagIds));
        } catch (JSONException e) {
            PushLog.e(LOG_TAG, "fail to convert json object", e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Unlike toJson(), this includes userId and puts the Set directly rather than as a
        // JSONArray.
        try {
            return new JSONObject()
                    .put("userId", userId)
                    .put("tagIds", tagIds)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
