/*
 * Carries the token and push type for a token lookup, with an indented JSON toString() used for
 * log output.
 */
package com.pridalio.android.push.api;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfoRequest {
    private String token;
    private String pushType;

    public TokenInfoRequest(String token, String pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    public String getToken() {
        return token;
    }

    public String getPushType() {
        return pushType;
    }

    @Override
    public String toString() {
        // Falls back to the default Object.toString() if building the JSON fails.
        try {
            return new JSONObject()
                    .put("token", token)
                    .put("pushType", pushType)
                    .toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
