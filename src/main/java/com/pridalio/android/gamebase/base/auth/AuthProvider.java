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
     * authorize reports through this callback once: a credential (with a profile where the
     * provider has one), a failure, or a cancel.
     */
    interface LoginCallback {
        void onSuccess(AuthProviderCredential providerCredential, AuthProviderProfile providerProfile);
        void onFailure(GamebaseException ex);
        void onCancel(Intent data);
    }

    /**
     * Told when a logout has cleared the provider's session.
     */
    interface AuthCallback {
        void onLogout();
    }

    /**
     * Told when a withdrawal has cleared the provider's session.
     */
    interface AuthListener {
        void onWithdraw();
    }

    /**
     * A failure is kept for getException rather than thrown.
     */
    void initialize(final Context applicationContext, final AuthProviderConfiguration configuration);
    boolean isAvailable();
    GamebaseException getException();
    String getAccessToken();
    String getUserId();
    void authorize(final Activity activity, final AuthProviderConfiguration configuration, final LoginCallback loginCallback);
    AuthProviderProfile getProfile();
    void logout(final Activity activity, final AuthCallback callback);
    void withdraw(final Activity activity, final AuthListener callback);

    /**
     * True for providers that log in through the member web view.
     */
    default boolean isWebViewLogin() {
        return false;
    }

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
