/*
 * Carries one provider login result as a string-keyed map read by typed getters. Values arrive
 * either as a whole map keyed by AuthProviderCredentialConstants, or through the token and
 * authorization-code constructors. Those two constructors fill only the name, token, secret and
 * code, so the other getters then return null. The provider name is stored and returned in lower
 * case.
 */
package com.pridalio.android.gamebase.base.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthProviderCredential {
    private final Map<String, Object> data;

    public AuthProviderCredential(final Map<String, Object> data) {
        // Lowercases the provider name in place, so "Google" becomes "google" in the caller's map
        // as well, because that map becomes the backing store without a copy.
        if(data.get(AuthProviderCredentialConstants.PROVIDER_NAME) != null) {
            data.put(AuthProviderCredentialConstants.PROVIDER_NAME, ((String)data.get(AuthProviderCredentialConstants.PROVIDER_NAME)).toLowerCase());
        }
        this.data = data;
    }

    public AuthProviderCredential(String providerName, String accessToken, String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    public AuthProviderCredential(String providerName, String authorizationCode) {
        this(providerName, null, null, authorizationCode);
    }

    /**
     * All four keys are stored, unused ones as null. providerName.toLowerCase() requires the name
     * to be non-null.
     */
    private AuthProviderCredential(String providerName, String accessToken, String accessTokenSecret, String authorizationCode) {
        data = new HashMap<>();
        data.put(AuthProviderCredentialConstants.PROVIDER_NAME, providerName.toLowerCase());
        data.put(AuthProviderCredentialConstants.ACCESS_TOKEN, accessToken);
        data.put(AuthProviderCredentialConstants.ACCESS_TOKEN_SECRET, accessTokenSecret);
        data.put(AuthProviderCredentialConstants.AUTHORIZATION_CODE, authorizationCode);
    }

    public String getAccessToken() {
        return (String) data.get(AuthProviderCredentialConstants.ACCESS_TOKEN);
    }

    public String getAccessTokenSecret() {
        return (String) data.get(AuthProviderCredentialConstants.ACCESS_TOKEN_SECRET);
    }

    /**
     * A provider's own (social) token, when its web login hands one on; null otherwise.
     */
    public String getSocialAccessToken() {
        return (String) data.get(AuthProviderCredentialConstants.SOCIAL_ACCESS_TOKEN);
    }

    public String getAuthorizationCode() {
        return (String) data.get(AuthProviderCredentialConstants.AUTHORIZATION_CODE);
    }

    public Map<String, Object> getExtraParams() {
        return (Map<String, Object>) data.get(AuthProviderCredentialConstants.EXTRA_PARAMS);
    }

    public String getMemberOneTimeSession() {
        return (String) data.get(AuthProviderCredentialConstants.MEMBER_ONE_TIME_SESSION);
    }

    public String getProviderName() {
        // Lowercased again on read, so a name written into a caller-supplied map after
        // construction still comes back in lower case.
        return ((String) data.get(AuthProviderCredentialConstants.PROVIDER_NAME)).toLowerCase();
    }

    public String getSubCode() {
        return (String) data.get(AuthProviderCredentialConstants.SUB_CODE);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
