package com.pridalio.android.gamebase.plugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply or event for the engine, on the scheme and handle of the call it answers. Its text form
 * is a JSON object {scheme, handle, gamebaseError?, jsonData?, extraData?}; gamebaseError is the
 * error's JSON text.
 */
public class NativeMessage {
    public final String scheme;
    public final int handle;
    public final GamebaseException gamebaseError;
    public final String jsonData;
    public final String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException gamebaseError, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        this.gamebaseError = gamebaseError;
        this.jsonData = jsonData;
        this.extraData = extraData;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("scheme", scheme);
            json.put("handle", handle);
            // The error is put in as a JSON string, not a nested object, so the engine has to
            // parse it a second time.
            if (gamebaseError != null) {
                json.put("gamebaseError", gamebaseError.toJsonString());
            }
            // On Android, JSONObject.put with a null value removes the key, so a null jsonData or
            // extraData is left out of the text.
            json.put("jsonData", jsonData);
            json.put("extraData", extraData);
        } catch (JSONException ignored) {
            // Only non-finite numbers fail; none is written here.
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
