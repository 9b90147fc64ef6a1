/*
 * Formats HTTP errors and JSON values as readable log text.
 */
package com.pridalio.android.push.util;

import com.pridalio.android.http.HttpResponse;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ToStringUtils {
    private ToStringUtils() {
    }

    /**
     * For code 404, message "Not Found" and a null body, this gives "(404) Not Found" followed by
     * a newline and "(empty)".
     */
    public static String httpErrorMessage(HttpResponse response) {
        String body = response.getBody();
        if (body == null) {
            body = "(empty)";
        }
        return String.format(Locale.getDefault(), "(%d) %s\n%s", response.getCode(), response.getMessage(), body);
    }

    /**
     * A null object gives the string "null"; if indenting fails, the compact form is returned.
     */
    public static String toString(JSONObject jsonObject) {
        try {
            return jsonObject == null ? JSONObject.NULL.toString() : jsonObject.toString(2);
        } catch (JSONException e) {
            return jsonObject.toString();
        }
    }

    /**
     * Returns a JSONObject when the object's text parses as JSON, so it nests as an object when
     * embedded in another JSON value; otherwise it returns the plain string.
     */
    public static Object nestedToString(Object object) {
        if (object == null) {
            return JSONObject.NULL.toString();
        }
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            return object.toString();
        }
    }
}
