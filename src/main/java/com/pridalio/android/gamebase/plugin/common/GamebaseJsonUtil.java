/*
 * Produces indented JSON text. Objects are serialised directly with a pretty-printing Gson. JSON
 * text is first checked with `org.json`'s `JSONObject`, then reparsed into a Gson tree and printed
 * through the object overload.
 */
package com.pridalio.android.gamebase.plugin.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GamebaseJsonUtil {

    public static final String DEFAULT_JSON_RETURN = "";
    /**
     * `prefix` tags the debug log written when the input fails to parse.
     */
    private static String domain = GamebasePluginUtil.makeDomain(GamebaseJsonUtil.class.getSimpleName());
    private static String prefix = GamebasePluginUtil.makePrefix(GamebaseJsonUtil.class.getSimpleName());

    public static String toPrettyJsonString(Object object) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(object);
    }

    /**
     * Returns null when the text is not a JSON object, such as malformed text or an array like
     * "[1,2]". The parse error is logged at debug level instead of thrown.
     */
    public static String toPrettyJsonString(String originJsonStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(originJsonStr);
        } catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
        }
        if (jsonObj == null)
            return null;

        // Converted to a Gson tree so the Object overload prints the JSON content itself.
        return toPrettyJsonString(new JsonParser().parse(jsonObj.toString()));
    }
}
