package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Contract every identity-provider module implements. The string constants are the provider names.
 */
public interface AuthProvider {
    String FACEBOOK = "facebook";
    String GOOGLE = "google";
    String APPLEID = "appleid";
    String LINE = "line";
    String TWITTER = "twitter";
    String KAKAOGAME = "kakaogame";
    String HANGAME = "hangame";
    String NAVER = "naver";
    String GUEST = "guest";
    String WEIBO = "weibo";

    /**
     * authorize reports through this callback, which has no cancel outcome. login and logout use
     * AuthCallback and AuthListener, which do.
     */
    interface LoginCallback {
        void onIntentReady(Intent intent);
        void onError(GamebaseException ex);
        void onSuccess(AuthProviderCredential providerCredential, AuthProviderProfile providerProfile);
    }

    interface AuthCallback {
        void onSuccess();
        void onError(GamebaseException ex);
        void onCancel();
    }

    interface AuthListener {
        void onSuccess();
        void onError(GamebaseException ex);
        void onCancel();
    }

    boolean isAvailable();
    GamebaseException getException();
    String getAccessToken();
    String getAuthorizationCode();
    void authorize(final Activity activity, final AuthProviderConfiguration configuration, final LoginCallback loginCallback);
    void requestProfile(final Context context, final AuthProviderConfiguration providerConfiguration);
    AuthProviderProfile getProfile();
    void login(final Activity activity, final AuthCallback authCallback);
    void logout(final Activity activity, final AuthListener authListener);
    /**
     * The host passes its Activity results here so the provider can complete flows it started from
     * that activity.
     */
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    /**
     *  Get an authentication provider name.
     * @return Authentication provider name.
     */
    String getProviderName();
}
