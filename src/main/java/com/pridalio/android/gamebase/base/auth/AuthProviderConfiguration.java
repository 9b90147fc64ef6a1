/*
 * Holds one auth provider's settings in a single string-keyed map and reads typed values out of
 * it. The constructor files three nested maps under fixed keys: SDK info under "sdk", the
 * launching IdP entry under "launching.app.idP" and remote settings under
 * "launching.tcgbClient.remoteSettings". Many getters dig into one of these and return null, or
 * false, when the entry is absent or not a Map. Other values, such as the localized string
 * container, user additional info and the third-provider entries, sit directly in the top-level
 * map. The map is handed out by getConfigMap, so writes through it are seen by every getter.
 */
package com.pridalio.android.gamebase.base.auth;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.locale.LocalizedStringContainerApi;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthProviderConfiguration {
    /**
     * SDK is a top-level key. APP_NAME, ZONE_TYPE, IS_DEBUG_MODE, IS_SANDBOX, both language codes,
     * GUEST_ACCESS_TOKEN, GBID_CLIENT_ID and GAMEBASE_LOGIN_URL are looked up inside the map
     * stored under it.
     */
    public final static String SDK = "sdk";
    public final static String APP_NAME = "appName";
    public final static String ZONE_TYPE = "zoneType";
    public final static String IS_DEBUG_MODE = "isDebugMode";
    public final static String USER_ADDITIONAL_INFO = "user.additionalInfo";

    public final static String GUEST_ACCESS_TOKEN = "guestAccessToken";
    public final static String LAUNCHING_APP_IDP = "launching.app.idP";

    public static final String LAUNCHING_TCGB_REMOTE_SETTINGS = "launching.tcgbClient.remoteSettings";

    public static final String DEVICE_LANGUAGE_CODE = "deviceLanguageCode";
    public static final String DISPLAY_LANGUAGE_CODE = "displayLanguageCode";

    public static final String IS_SANDBOX = "isSandbox";
    public static final String GBID_CLIENT_ID = "gbidClientId";

    public static final String GAMEBASE_LOGIN_URL = "gamebaseLoginUrl";

    /**
     * These keys are read straight from the top-level map with plain casts. In this class only
     * putValue or the map from getConfigMap can write them.
     */
    public static final String THIRD_IDP_CODE = "thirdIdPCode";
    public static final String THIRD_AUTH_PROVIDER = "thirdAuthProvider";
    public static final String THIRD_AUTH_PROVIDER_CONFIGURATION = "thirdAuthProviderConfiguration";
    public static final String TOKEN_KIND = "tokenKind";

    public static final String GAMEBASE_ROOT_KEY = "GAMEBASE";

    /**
     * Top-level store. Values are nested Maps, strings, or objects such as the string container
     * and a third-party AuthProvider or configuration.
     */
    private final Map<String, Object> configMap = new HashMap<>();
    private final String providerName;

    /**
     * A null map leaves its key absent, so the getters that depend on it return null or false.
     */
    public AuthProviderConfiguration(final String providerName, final Map<String, Object> sdkInfo, final Map<String, Object> launchingIdpInfo, final Map<String, Object> launchingTCGBClientRemoteSettings) {
        Preconditions.checkNotNull(providerName, "providerName");
        this.providerName = providerName;
        setSdkInfo(sdkInfo);
        setLaunchingIdpInfo(launchingIdpInfo);
        setRemoteSettings(launchingTCGBClientRemoteSettings);
    }

    public String getAppName() {
        if((configMap.get(SDK) == null) || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }
        return (String)((Map)configMap.get(SDK)).get(APP_NAME);
    }

    public void setLocalizedStringContainer(LocalizedStringContainerApi localizedStringContainer) {
        configMap.put("language.localizedstringcontainer", localizedStringContainer);
    }

    public LocalizedStringContainerApi getLocalizedStringContainer() {
        // setLocalizedStringContainer must have run first. The stored value goes through
        // Preconditions.checkNotNull before the cast.
        Preconditions.checkNotNull(configMap.get("language.localizedstringcontainer"), "language.localizedstringcontainer");
        return (LocalizedStringContainerApi)configMap.get("language.localizedstringcontainer");
    }

    public String getZoneType() {
        if ((configMap.get(SDK) == null)|| !(configMap.get(SDK) instanceof Map)) {
            return null;
        }
        return (String)((Map)configMap.get(SDK)).get(ZONE_TYPE);
    }

    public boolean isSandbox() {
        if ((configMap.get(SDK) == null) || !(configMap.get(SDK) instanceof Map)) {
            return false;
        }
        return (Boolean)((Map)configMap.get(SDK)).get(IS_SANDBOX);
    }

    public boolean isDebugMode() {
        if ((configMap.get(SDK) == null)|| !(configMap.get(SDK) instanceof Map)) {
            return false;
        }
        return (Boolean)((Map)configMap.get(SDK)).get(IS_DEBUG_MODE);
    }

    /**
     * Null is ignored and keeps any earlier value, unlike setUserAdditionalInfo, which removes the
     * entry on null.
     */
    public void setSdkInfo(Map<String, Object> sdkInfo) {
        if (sdkInfo == null) {
            return;
        }
        configMap.put(SDK, sdkInfo);
    }

    public Map<String,Object> getSdkInfo() {
        return (Map<String,Object>)configMap.get(SDK);
    }

    public void setRemoteSettings(Map<String, Object> remoteSettings) {
        if (remoteSettings == null) {
            return;
        }
        configMap.put(LAUNCHING_TCGB_REMOTE_SETTINGS, remoteSettings);
    }

    public Map<String,Object> getRemoteSettings() {
        return (Map<String,Object>)configMap.get(LAUNCHING_TCGB_REMOTE_SETTINGS);
    }

    public Map<String, Object> getLaunchingIdpInfo() {
        return (Map<String,Object>)configMap.get(LAUNCHING_APP_IDP);
    }

    public Map<String, Object> getUserAdditionalInfo() {
        return (Map<String, Object>)configMap.get(USER_ADDITIONAL_INFO);
    }

    /**
     * Null removes the entry, so getUserAdditionalInfo returns null again and the combined getters
     * fall back to the App ID info alone.
     */
    public void setUserAdditionalInfo(Map<String, Object> info) {
        if (info == null) {
            configMap.remove(USER_ADDITIONAL_INFO);
        } else {
            configMap.put(USER_ADDITIONAL_INFO, info);
        }
    }

    public void setLaunchingIdpInfo(Map<String, Object> idPInfoMap) {
        if (idPInfoMap == null) {
            return;
        }
        configMap.put(LAUNCHING_APP_IDP, idPInfoMap);
    }

    /**
     * A null value or a null or empty key makes this a no-op, so a stored value can't be cleared
     * here; removeValue does that.
     */
    public void putValue(final String key, final Object value) {
        if ((value == null) || (key == null) || key.isEmpty()) {
            return;
        }
        configMap.put(key, value);
    }

    public void removeValue(final String key) {
        if ((key == null) || key.isEmpty()) {
            return;
        }
        configMap.remove(key);
    }

    /**
     * Returns the "loginWebView" map nested in the launching IdP entry. The title and color
     * getters return null when either level is missing.
     */
    private Map<String, Object> getLoginWebView() {
        if ((configMap.get(LAUNCHING_APP_IDP) == null) ||
                !(configMap.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (Map<String, Object>)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("loginWebView");
    }

    public String getTitle() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        return (String)loginWebView.get("title");
    }
    public String getTitleBgColor() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        return convertColor((String)loginWebView.get("titleBgColor"));
    }
    public String getTitleTextColor() {
        Map<String, Object> loginWebView = getLoginWebView();
        if (loginWebView == null) {
            return null;
        }
        return convertColor((String)loginWebView.get("titleTextColor"));
    }

    /**
     * Six digits get an opaque FF alpha, so "#112233" becomes "#FF112233". With eight digits the
     * last pair moves to the front, so "#11223344" becomes "#44112233", the #AARRGGBB order
     * Android parses. Any other length is logged and returned unchanged, with its '#' kept.
     */
    private String convertColor(final String serverColor) {
        if (serverColor == null) {
            return null;
        }

        String color = serverColor.replace("#", "");
        if (color.length() == 6) {
            return "#FF" + color;
        } else if (color.length() == 8) {
            return "#" + color.substring(6, 8) + color.substring(0, 6);
        } else {
            Logger.w("AuthProviderConfiguration", "Can't convert server color(" + serverColor + ") to Android Color.");
            return serverColor;
        }
    }

    public String getProviderName() {
        return providerName;
    }

    public String getClientId() {
        if ((configMap.get(LAUNCHING_APP_IDP) == null) ||
                !(configMap.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("clientId");
    }

    public String getClientSecret() {
        if ((configMap.get(LAUNCHING_APP_IDP) == null) ||
                !(configMap.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("clientSecret");
    }
    public String getServiceId() {
        if ((configMap.get(LAUNCHING_APP_IDP) == null) ||
                !(configMap.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("serviceId");
    }

    public String getCallbackUrl() {
        if ((configMap.get(LAUNCHING_APP_IDP) == null) ||
                !(configMap.get(LAUNCHING_APP_IDP) instanceof Map)) {
            return null;
        }
        return (String)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("callbackUrl");
    }

    /**
     * The "additional" value in the IdP entry is a JSON string. A JSONException or
     * NullPointerException from parsing is logged, the latter reported as a missing field. Every
     * failure path, including a missing IdP entry, returns a new empty map, never null.
     */
    public Map<String, Object> getAdditionalInfo() {
        if ((configMap.get(LAUNCHING_APP_IDP) != null) &&
                configMap.get(LAUNCHING_APP_IDP) instanceof Map) {

            String additional = (String)((Map<String,Object>)configMap.get(LAUNCHING_APP_IDP)).get("additional");
            try {
                Map<String, Object> result = JsonUtil.toMap(additional);
                if(result != null) {
                    return result;
                }
            } catch (JSONException e) {
                Logger.e("AuthProviderConfiguration", "[" + providerName + "]: Launching Idp Console Additional Information is invalid.");
                Logger.e("AuthProviderConfiguration", e.toString());
            } catch (NullPointerException e) {
                Logger.e("AuthProviderConfiguration", "[" + providerName + "]: Launching Idp Console doesn't have \"additional\" field.");
                Logger.e("AuthProviderConfiguration", e.toString());
            }

            return new HashMap<>();
        }
        return new HashMap<>();
    }

    /**
     * Returns the "log" entry of the remote settings, or null when remote settings were never set.
     */
    public Map<String, Object> getLogSettings() {
        if ((configMap.get(LAUNCHING_TCGB_REMOTE_SETTINGS) != null) &&
                configMap.get(LAUNCHING_TCGB_REMOTE_SETTINGS) instanceof Map) {
            Map<String, Object> remoteSettings = (Map) configMap.get(LAUNCHING_TCGB_REMOTE_SETTINGS);
            if (remoteSettings == null) {
                return null;
            }
            return (Map<String, Object>) remoteSettings.get("log");
        }
        return null;
    }

    /**
     * App ID info wins on shared keys: user {a=2} and App ID {a=1} give {a=1}. Both combining
     * getters build a new top-level map, so changing the result leaves the stored info alone.
     */
    public Map<String, Object> getAdditionalInfoWithUserInfo() {
        Map<String, Object> appIdInfo = getAdditionalInfo();
        Map<String, Object> userInfo = getUserAdditionalInfo();

        // Start from the user info; App ID additional info overwrites it.
        Map<String, Object> combinedInfo;
        if(userInfo != null) {
            combinedInfo = new HashMap<>(userInfo);
        } else {
            combinedInfo = new HashMap<>();
        }
        combinedInfo.putAll(appIdInfo);
        return combinedInfo;
    }

    /**
     * Uses the opposite precedence to getAdditionalInfoWithUserInfo: user info is applied last, so
     * the same inputs give {a=2}.
     */
    public Map<String, Object> getAllAdditionalInfo() {
        Map<String, Object> appidInfo = getAdditionalInfo();
        Map<String, Object> userInfo = getUserAdditionalInfo();

        Map<String, Object> appIdAdditional = new HashMap<>(appidInfo);
        if (userInfo != null) {
            appIdAdditional.putAll(userInfo);
        }

        return appIdAdditional;
    }

    public String getDisplayLanguageCode() {
        if(configMap.get(SDK) == null || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map) configMap.get(SDK)).get(DISPLAY_LANGUAGE_CODE);
    }

    public String getDeviceLanguageCode() {
        if(configMap.get(SDK) == null || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map) configMap.get(SDK)).get(DEVICE_LANGUAGE_CODE);
    }

    public String getGuestAccessToken() {
        if (configMap.get(SDK) == null || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map) configMap.get(SDK)).get(GUEST_ACCESS_TOKEN);
    }

    public String getGamebaseLoginUrl() {
        if(configMap.get(SDK) == null || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map) configMap.get(SDK)).get(GAMEBASE_LOGIN_URL);
    }

    public String getGbidClientId() {
        if(configMap.get(SDK) == null || !(configMap.get(SDK) instanceof Map)) {
            return null;
        }

        return (String) ((Map) configMap.get(SDK)).get(GBID_CLIENT_ID);
    }

    @Override
    public String toString() {
        // Serializes the whole map through JsonUtil and returns null, rather than throwing, when
        // that raises a JSONException.
        try {
            JSONObject object = (JSONObject) JsonUtil.toJSONObject(configMap);
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public String getThirdIdpCode() {
        return (String) configMap.get(THIRD_IDP_CODE);
    }

    public String getTokenKind() {
        return (String) configMap.get(TOKEN_KIND);
    }

    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) configMap.get(THIRD_AUTH_PROVIDER);
    }

    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) configMap.get(THIRD_AUTH_PROVIDER_CONFIGURATION);
    }

    /**
     * Returns the live backing map, not a copy. Edits through it skip the null checks in putValue
     * and the setters.
     */
    public Map<String, Object> getConfigMap() {
        return configMap;
    }
}
