/*
 * Converts either a string-keyed map or a ready JSONObject into org.json form; each constructor
 * sets one of the two fields and leaves the other null. toJsonObject hands back the held
 * JSONObject unchanged, or walks the map recursively: nested maps become JSONObjects, collections
 * become JSONArrays, null becomes JSONObject.NULL, and any other value is put as it is. The pretty
 * printer falls back to the held value's own text when conversion throws.
 */
package com.pridalio.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Turns a map (with nested maps and collections) or a JSONObject into JSON.
 */
public class Json {
    private final Map<String, Object> map;
    private final JSONObject jsonObject;

    public Json(Map<String, Object> map) {
        this.map = map;
        this.jsonObject = null;
    }

    public Json(JSONObject jsonObject) {
        this.map = null;
        this.jsonObject = jsonObject;
    }

    public JSONObject toJsonObject() throws JSONException {
        if (jsonObject != null) {
            return jsonObject;
        }
        return toJsonObject(map);
    }

    /**
     * Returns the JSON indented by two spaces, or the plain text of the value if it can't be
     * converted.
     */
    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            return String.valueOf(map != null ? map : jsonObject);
        }
    }

    private static JSONObject toJsonObject(Map<?, ?> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys go through String.valueOf, so a null key becomes the text "null", and two keys
            // with the same text keep only the one put later in iteration order.
            object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
        }
        return object;
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map) {
            return toJsonObject((Map<?, ?>) value);
        } else if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
