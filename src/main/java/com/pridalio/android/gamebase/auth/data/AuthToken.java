package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A login, mapping, transfer or temporary-withdrawal answer of the gateway: the gamebase token,
 * the identity providers mapped to the user (each an object with its idPCode) and, after a
 * temporary withdrawal, its info.
 */
public class AuthToken extends ValueObject {
    /**
     * An empty token until a login sets one, so a cleared token is saved as an empty one.
     */
    private AuthGamebaseToken token = new AuthGamebaseToken();
    /**
     * One map per mapped provider; getAuthMappingInfoKeyList reads the idPCode of each. Null until
     * set.
     */
    private List<Map<String, Object>> authMappingList;
    private TemporaryWithdrawalInfo temporaryWithdrawal;

    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    public void setGamebaseToken(final AuthGamebaseToken token) {
        this.token = token;
    }

    /**
     * Reads through the held token, so setGamebaseToken must not be given null or this throws.
     */
    public String getUserId() {
        return token.getUserId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public List<Map<String, Object>> getAuthMappingList() {
        return authMappingList;
    }

    public void setAuthMappingList(final List<Map<String, Object>> authMappingList) {
        this.authMappingList = authMappingList;
    }

    /**
     * The idPCode of each mapping, in the gateway's order; empty when there is none.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<String> keys = new ArrayList<>();
        if (authMappingList != null) {
            for (Map<String, Object> mapping : authMappingList) {
                // A mapping without idPCode adds null, so the list still has one entry per
                // mapping. A non-String value throws ClassCastException.
                keys.add((String) mapping.get("idPCode"));
            }
        }
        return keys;
    }

    /**
     * Null unless the answer was to a temporary withdrawal.
     */
    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return temporaryWithdrawal;
    }
}
