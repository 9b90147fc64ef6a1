package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;

/**
 * Base of the data classes the server and the engine exchange as JSON. Its text form is its JSON.
 */
public abstract class ValueObject {
    private static final Gson GSON = new Gson();

    public String toJsonString() {
        // Gson writes this object's fields, subclass fields included, and by default leaves out
        // fields that are null.
        return GSON.toJson(this);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
