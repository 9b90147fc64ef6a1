/*
 * Keeps, by lowercased provider name, one configuration for each identity provider listed at
 * initialize. It also keeps one provider object for each non-guest provider that can be created.
 * The shared sdkInfo map is filled first and handed to every configuration, and
 * onLaunchingInfoUpdate later adds the login URL to it. Login, logout and activity results all
 * look providers up by the same lowercased names, so callers must pass names in lowercase. Guest
 * has a configuration but no provider object, and its token is read from sdkInfo.
 */
package com.pridalio.android.gamebase.auth.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.ClassStringFinder;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredential;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the identity providers the launching info lists and logs in to them. A provider is the
 * class com.pridalio.android.gamebase.auth.&lt;name&gt;.Auth&lt;Name&gt; (as the purchase and push
 * adapters are loaded by name); a listed provider with no such class whose launching entry has a
 * loginWebView logs in through the member web view. Guest needs no provider: its access token is
 * the device's guest id.
 */
public final class ProviderManager {
    private static final String TAG = "ProviderManager";
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.webview.ProviderManager";

    /**
     * This map includes guest, and also listed providers for which no provider object could be
     * created, so a name found here may still have no provider.
     */
    private final Map<String, AuthProviderConfiguration> configurations = new HashMap<>();
    /**
     * This map holds only non-guest providers that were created and initialized. A missing entry
     * means the provider has no adapter and no web view fallback.
     */
    private final Map<String, AuthProvider> providers = new HashMap<>();
    /**
     * This one map object is passed to every configuration. Its keys come from
     * AuthProviderConfiguration.
     */
    private final Map<String, Object> sdkInfo = new HashMap<>();

    /**
     * Each call makes a new random UUID. It is not the stored guest id that getProviderAccessToken
     * returns.
     */
    public static String generateGuestAccessToken() {
        return ClassStringFinder.generateUuid();
    }

    public void initialize(final Context applicationContext, final Map<String, Object> idpConfiguration,
                           final Map<String, Object> forceRemoteSettings, final boolean isSandbox) {
        // sdkInfo is filled before any configuration is built, so each configuration gets a map
        // that already holds these values.
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        sdkInfo.put(AuthProviderConfiguration.APP_NAME, systemInfo.getAppName());
        sdkInfo.put(AuthProviderConfiguration.ZONE_TYPE, systemInfo.getZoneType());
        sdkInfo.put(AuthProviderConfiguration.IS_DEBUG_MODE, systemInfo.isDebugMode());
        sdkInfo.put(AuthProviderConfiguration.IS_SANDBOX, isSandbox);
        sdkInfo.put(AuthProviderConfiguration.DISPLAY_LANGUAGE_CODE, systemInfo.getDisplayLanguageCode());
        sdkInfo.put(AuthProviderConfiguration.DEVICE_LANGUAGE_CODE, systemInfo.getDeviceLanguageCode());
        sdkInfo.put(AuthProviderConfiguration.GUEST_ACCESS_TOKEN, systemInfo.getGuestUUID());

        // With no provider list, only sdkInfo is set, and every login then fails with
        // AUTH_NOT_SUPPORTED_PROVIDER.
        if (idpConfiguration == null) {
            return;
        }
        for (Map.Entry<String, Object> idp : idpConfiguration.entrySet()) {
            // Names are lowercased, so a listed "Facebook" is stored, and must be looked up, as
            // "facebook". A second initialize overwrites entries with the same name and keeps all
            // others.
            String providerName = idp.getKey().toLowerCase();
            @SuppressWarnings("unchecked")
            Map<String, Object> idpInfo = (idp.getValue() instanceof Map) ? (Map<String, Object>) idp.getValue() : null;
            AuthProviderConfiguration configuration = new AuthProviderConfiguration(providerName, sdkInfo, idpInfo, forceRemoteSettings);
            configurations.put(providerName, configuration);
            if (AuthProvider.GUEST.equals(providerName)) {
                continue;
            }
            // A provider is initialized before it is stored, so every stored provider has been
            // given its configuration.
            AuthProvider provider = newProvider(providerName, idpInfo);
            if (provider == null) {
                Logger.w(TAG, "No provider for '" + providerName + "'.");
                continue;
            }
            provider.initialize(applicationContext, configuration);
            providers.put(providerName, provider);
        }
    }

    private static AuthProvider newProvider(final String providerName, final Map<String, Object> idpInfo) {
        // The class name is built from the lowercased name and its capitalized form.
        String className = "com.pridalio.android.gamebase.auth." + providerName + ".Auth" + StringUtility.capitalize(providerName);
        try {
            // Any failure is caught and leads to the web view check: a missing class, a missing
            // public no-argument constructor, or a class that is not an AuthProvider.
            return (AuthProvider) Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            Logger.d(TAG, className + " is not available: " + e);
        }
        // The web view is used only when the entry has a non-null loginWebView.
        if (idpInfo != null && idpInfo.get("loginWebView") != null) {
            return new MemberWebViewLoginProvider() {
                @Override
                public boolean isAvailable() {
                    return true;
                }
            };
        }
        // With neither a class nor a loginWebView, the name is skipped after a warning, but its
        // configuration stays.
        return null;
    }

    /**
     * The member web view's login page comes from the launching info.
     */
    public void onLaunchingInfoUpdate(final LaunchingInfo launchingInfo) {
        // A null launching info leaves the earlier URL in place.
        if (launchingInfo != null) {
            sdkInfo.put(AuthProviderConfiguration.GAMEBASE_LOGIN_URL, launchingInfo.getGamebaseUrl());
        }
    }

    public AuthProviderConfiguration getProviderConfiguration(final String providerName) {
        return configurations.get(providerName);
    }

    public String getProviderAccessToken(final String providerName) {
        // Guest returns the id stored in sdkInfo at initialize, so the same guest id is sent on
        // every login.
        if (AuthProvider.GUEST.equals(providerName)) {
            return (String) sdkInfo.get(AuthProviderConfiguration.GUEST_ACCESS_TOKEN);
        }
        AuthProvider provider = providers.get(providerName);
        // This is null for an unlisted name or a provider without an adapter, and also when the
        // provider has no token.
        return (provider == null) ? null : provider.getAccessToken();
    }

    /**
     * The user id the provider itself gives the player.
     */
    public String getProviderIdPCode(final String providerName) {
        AuthProvider provider = providers.get(providerName);
        return (provider == null) ? null : provider.getUserId();
    }

    public AuthProviderProfile getProviderProfile(final String providerName) {
        AuthProvider provider = providers.get(providerName);
        return (provider == null) ? null : provider.getProfile();
    }

    /**
     * A token login needs a provider the launching info still lists.
     */
    public boolean isLastLoggedInSupported(final String providerName) {
        // This is true for guest, and also for a listed provider that has no adapter, so a true
        // result does not mean loginProvider will succeed.
        return configurations.containsKey(providerName);
    }

    /**
     * Guest answers at once with the guest id. Others: 3002 when the provider is not listed or
     * has no adapter, 3006 when it failed to initialize, 3001 when the user cancels.
     */
    public void loginProvider(final Activity activity, final String providerName, final Map<String, Object> additionalInfo,
                              final GamebaseDataCallback<AuthProviderCredential> callback) {
        Logger.d(TAG, "loginProvider(" + providerName + ")");
        // Lookup is case-sensitive against the lowercased keys: "Google" fails here where "google"
        // would not.
        AuthProviderConfiguration configuration = configurations.get(providerName);
        if (configuration == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, providerName));
            return;
        }
        // The additional info is set before the guest check, so guest configurations receive it
        // too.
        configuration.setUserAdditionalInfo(additionalInfo);
        if (AuthProvider.GUEST.equals(providerName)) {
            // Guest never reaches the provider map, which never holds guest.
            callback.onCallback(new AuthProviderCredential(providerName, getProviderAccessToken(providerName), null), null);
            return;
        }
        AuthProvider provider = providers.get(providerName);
        // A listed provider with no adapter gets the same error code as an unlisted one.
        if (provider == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, providerName));
            return;
        }
        // An exception saved while the provider initialized blocks every login until initialize
        // runs again.
        if (provider.getException() != null) {
            callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, provider.getException()));
            return;
        }
        provider.authorize(activity, configuration, new AuthProvider.LoginCallback() {
            @Override
            public void onSuccess(AuthProviderCredential providerCredential, AuthProviderProfile providerProfile) {
                // Only the credential is passed on. The profile is read later through
                // getProviderProfile.
                callback.onCallback(providerCredential, null);
            }

            @Override
            public void onFailure(GamebaseException ex) {
                callback.onCallback(null, ex);
            }

            @Override
            public void onCancel(Intent data) {
                callback.onCallback(null, GamebaseError.newError(DOMAIN, GamebaseError.AUTH_USER_CANCELED));
            }
        });
    }

    /**
     * Unknown names and guest do nothing.
     */
    public void logout(final Activity activity, final String providerName) {
        AuthProvider provider = providers.get(providerName);
        if (provider != null) {
            provider.logout(activity, null);
        }
    }

    /**
     * After a withdrawal: every provider drops the player's grant.
     */
    public void logoutLocally(final Activity activity) {
        // Each provider is withdrawn, not only the one used for the last login.
        for (AuthProvider provider : providers.values()) {
            provider.withdraw(activity, null);
        }
    }

    /**
     * After a logout: every provider's session ends.
     */
    public void clearSession(final Activity activity) {
        // Each provider is logged out, not only the one named at login.
        for (AuthProvider provider : providers.values()) {
            provider.logout(activity, null);
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Each provider receives every result, whatever its requestCode.
        for (AuthProvider provider : providers.values()) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
}
