/*
 * Carries an error as a domain, a code, a message, optional extras and an optional cause, and
 * turns it into JSON and back. toJson writes domain, code and message, adds an "extras" object
 * only when extras exist, and adds an "error" entry that ThrowableJsonUtility builds from the
 * cause. from parses that text, restores the extras and, when "error" is a JSON object, rebuilds
 * the cause as a nested GamebaseException read with the same fields. toString gives the same JSON,
 * so logging an instance prints all its fields.
 */
package com.pridalio.android.gamebase.base;

import com.pridalio.android.gamebase.base.util.ThrowableJsonUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The error every Gamebase API reports: a domain (where it came from), a code (see GamebaseError)
 * and a message, with optional extras. Its text form is its JSON.
 */
public class GamebaseException extends Exception {
    private final String domain;
    private final int code;
    /**
     * A LinkedHashMap keeps insertion order, so toJson writes the "extras" keys in the order they
     * were put. Putting a key that already exists replaces its value.
     */
    private final Map<String, Object> extras = new LinkedHashMap<>();

    public GamebaseException(String domain, int code, String message) {
        this(domain, code, message, null);
    }

    public GamebaseException(String domain, int code, Throwable cause) {
        // The message is taken from the cause, so a null cause gives a null message.
        this(domain, code, cause == null ? null : cause.getMessage(), cause);
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public void putExtras(Map<String, ?> map) {
        if (map != null) {
            extras.putAll(map);
        }
    }

    public String getExtraString(String key) {
        Object value = extras.get(key);
        // A non-string extra comes back as its toString text. An absent key or a stored null gives
        // null.
        return value == null ? null : value.toString();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("domain", domain);
            json.put("code", code);
            json.put("message", getMessage());
            if (!extras.isEmpty()) {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    // JSONObject.wrap converts maps, collections and arrays into JSON. A value it
                    // cannot wrap comes back null, and putting null leaves that key out.
                    extraJson.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
                }
                json.put("extras", extraJson);
            }
            Throwable cause = getCause();
            // from rebuilds a cause only when this entry is a JSON object, reading it for domain,
            // code and message.
            if (cause != null && cause != this) {
                json.put("error", ThrowableJsonUtility.toJson2(cause));
            }
        } catch (JSONException ignored) {
            // Only non-finite numbers fail here; the fields written so far stay.
        }
        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Reads back what toJsonString wrote. Null, empty or unparsable text gives null.
     */
    public static GamebaseException from(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return null;
        }
        try {
            return from(new JSONObject(jsonString));
        } catch (JSONException e) {
            return null;
        }
    }

    private static GamebaseException from(JSONObject json) {
        // Reading the cause recurses, so nested "error" objects rebuild a chain of causes.
        JSONObject errorJson = json.optJSONObject("error");
        // The null default keeps a missing domain null, and a missing code becomes 0. The
        // has/isNull guard keeps an absent or JSON-null message as Java null rather than text. For
        // example, {"domain":"d","code":3} gives domain "d", code 3, a null message and no cause.
        GamebaseException exception = new GamebaseException(
                json.optString("domain", null),
                json.optInt("code"),
                json.has("message") && !json.isNull("message") ? json.optString("message") : null,
                errorJson == null ? null : from(errorJson));
        JSONObject extraJson = json.optJSONObject("extras");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // opt returns org.json values, so a nested extra comes back as a JSONObject or
                // JSONArray, not as the map or list that was put.
                exception.putExtra(key, extraJson.opt(key));
            }
        }
        return exception;
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
