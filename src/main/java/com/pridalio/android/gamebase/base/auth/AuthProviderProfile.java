/*
 * Base class for a provider's user profile, held as a string-keyed map that subclasses fill and
 * read. The map starts empty, comes from a given map used as is, or is built from any object by a
 * Gson round trip. Subclasses supply getUserId.
 */
package com.pridalio.android.gamebase.base.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class AuthProviderProfile {
    public final Map<String, Object> data;

    public AuthProviderProfile() {
        data = new HashMap<>();
    }

    /**
     * Gson writes obj to JSON and reads it back as a plain Map, so numbers come back as Double.
     * Any failure is logged and leaves an empty map.
     */
    public AuthProviderProfile(final Object obj) {
        Map<String, Object> parsed;
        try {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(obj);
            parsed = gson.fromJson(json, Map.class);
        } catch(Exception e) {
            Logger.e("AuthProviderProfile", "Exception occurred when parsing the object with json.\n" + e.toString());
            parsed = new HashMap<>();
        }
        data = parsed;
    }

    public AuthProviderProfile(final Map<String, Object> data) {
        this.data = data;
    }

    public abstract String getUserId();

    public Object get(final String key) {
        return data.get(key);
    }

    public void put(final String key, final Object value) {
        data.put(key, value);
    }

    public void putAll(final Map<String, Object> map) {
        data.putAll(map);
    }

    /**
     * Wraps the map under one key, giving {"information": {...}}; toJsonStringWithFlat writes it
     * without the wrapper. A JSON error gives null.
     */
    public String toJsonString() {
        if(data == null) {
            return null;
        }

        HashMap nestedData = new HashMap<String, Object>(){
            {
                put("information", AuthProviderProfile.this.data);
            }
        };

        try {
            return JsonUtil.toJSONString(nestedData);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonStringWithFlat() {
        try {
            return JsonUtil.toJSONString(data);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        if(data == null) {
            return null;
        }
        return data.toString();
    }
}
