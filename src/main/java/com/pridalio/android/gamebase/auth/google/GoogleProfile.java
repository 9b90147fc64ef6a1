/*
 * Holds a Google account's profile as string entries read and written through the inherited get
 * and put, with a typed getter for each key. The setters are package-private, so AuthGoogle fills
 * in the values after a successful sign-in, and each getter casts its stored entry to String.
 */
package com.pridalio.android.gamebase.auth.google;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GoogleProfile extends AuthProviderProfile {

    public String getDisplayName() {
        return (String) get(DISPLAY_NAME_KEY);
    }

    public String getEmail() {
        return (String) get(EMAIL_KEY);
    }

    public String getFamilyName() {
        return (String) get(FAMILY_NAME_KEY);
    }

    public String getGivenName() {
        return (String) get(GIVEN_NAME_KEY);
    }

    public String getPhotoUrl() {
        return (String) get(PHOTO_URL_KEY);
    }

    /**
     * Returns the Google account id stored under ID_KEY as the provider's user id.
     */
    @Override
    public String getUserId() {
        return (String) get(ID_KEY);
    }

    void setDisplayName(String displayName) {
        put(DISPLAY_NAME_KEY, displayName);
    }

    void setEmail(String email) {
        put(EMAIL_KEY, email);
    }

    void setFamilyName(String familyName) {
        put(FAMILY_NAME_KEY, familyName);
    }

    void setGivenName(String givenName) {
        put(GIVEN_NAME_KEY, givenName);
    }

    void setId(String id) {
        put(ID_KEY, id);
    }

    void setPhotoUrl(String url) {
        put(PHOTO_URL_KEY, url);
    }

    /**
     * Key names under which the setters store each field.
     */
    public static final String DISPLAY_NAME_KEY = "display_name";
    public static final String EMAIL_KEY = "email";
    public static final String FAMILY_NAME_KEY = "family_name";
    public static final String GIVEN_NAME_KEY = "given_name";
    public static final String ID_KEY = "id";
    public static final String PHOTO_URL_KEY = "photo_url";
}
