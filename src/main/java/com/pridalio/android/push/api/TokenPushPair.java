/*
 * Immutable pair of a token and its push type, with no serialisation of its own.
 */
package com.pridalio.android.push.api;

public class TokenPushPair {
    private String token;
    private String pushType;

    public TokenPushPair(String token, String pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    public String getToken() {
        return token;
    }

    public String getPushType() {
        return pushType;
    }
}
