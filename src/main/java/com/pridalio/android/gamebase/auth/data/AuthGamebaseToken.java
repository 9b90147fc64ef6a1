package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The gateway's token for a logged-in user: the user id and the access token that every later
 * call carries. It is what GamebaseAuth persists between runs.
 */
public class AuthGamebaseToken extends ValueObject {
    /**
     * Neither field has a setter here; both stay null until filled from the gateway's answer.
     */
    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
