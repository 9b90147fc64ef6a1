/*
 * Converts JSON between text, org.json trees and plain Java maps and lists, and serialises objects
 * through one shared Gson. toMap walks a JSONObject key by key and fromJsonValue recurses into it,
 * so nested objects become maps, arrays become lists and JSON null becomes Java null. toJSONObject
 * goes the other way, recursing through maps and collections and handing arrays to JSONArray.
 */
package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between JSON text, org.json objects, maps and lists, and (through Gson) objects.
 */
public final class JsonUtil {
    /**
     * A single Gson instance serves every call. Gson instances can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static Map<String, Object> toMap(String jsonString) throws JSONException {
        // Null text gives null. Malformed text makes the JSONObject constructor throw
        // JSONException.
        if (jsonString == null) {
            return null;
        }
        return toMap(new JSONObject(jsonString));
    }

    public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // A HashMap does not keep the key order of the JSON text.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJsonValue(jsonObject.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJsonValue(array.get(i)));
        }
        return list;
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // The JSONObject.NULL sentinel becomes Java null, so callers test for null rather than for
        // the sentinel.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    /**
     * Gives a JSONObject for a map, a JSONArray for a collection or array, and the value itself
     * for anything else (null becomes JSONObject.NULL).
     */
    public static Object toJSONObject(Object object) throws JSONException {
        if (object == null) {
            return JSONObject.NULL;
        }
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Keys are turned into text with String.valueOf, so a key of 1 is written as "1"
                // and a null key as "null".
                json.put(String.valueOf(entry.getKey()), toJSONObject(entry.getValue()));
            }
            return json;
        }
        if (object instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) object) {
                array.put(toJSONObject(item));
            }
            return array;
        }
        if (object.getClass().isArray()) {
            // JSONArray(Object) wraps each element of the array itself. The recursive call then
            // falls through to wrap, which returns the JSONArray unchanged. For example, new
            // int[]{1, 2} gives [1,2].
            return toJSONObject(new JSONArray(object));
        }
        return JSONObject.wrap(object);
    }

    public static String toJSONString(Map<?, ?> map) throws JSONException {
        // A null map gives JSONObject.NULL, whose text is "null".
        return toJSONObject(map).toString();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
