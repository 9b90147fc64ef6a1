/*
 * Persists push SDK settings through SecurePreferences stores. A default store named by PREFIX
 * holds the app key, user id, service zone, tenant, country, language and device id. Token and
 * agreement live in a separate store per provider type. The single instance is made lazily by
 * getPreferences, and its constructor copies legacy FCM data from old SharedPreferences files on
 * first run. Agreement and tenant are saved as JSON strings, and a read that fails to parse logs
 * the error and returns null.
 */
package com.pridalio.android.push.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.ToastPushAgreement;
import com.pridalio.android.push.ToastPushTenant;
import com.pridalio.android.util.SecurePreferences;
import com.pridalio.android.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushPreferences {

    /**
     * Tag for the PushLog error calls made when JSON conversion fails.
     */
    private static final String TAG = PushPreferences.class.getSimpleName();

    private static final String PREFIX = "com.pridalio.PushCore.Preferences";
    private static final String DOT = ".";
    /**
     * Set once by getPreferences, so only the Context from the first call is used to open the
     * stores.
     */
    private static PushPreferences instance;
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user-id";
    private static final String KEY_APP_KEY = "app-key";
    private static final String KEY_SERVICE_ZONE = "service-zone";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_TENANT = "tenant";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DEVICE_ID = "did";
    private static final String KEY_ALLOW_NOTIFICATIONS = "allow-notifications";
    private static final String KEY_ALLOW_ADVERTISEMENTS = "allow-advertisements";
    private static final String KEY_ALLOW_NIGHT_ADVERTISEMENTS = "allow-night-advertisements";
    private static final String KEY_TENANT_ID = "tenant-id";
    private static final String KEY_TENANT_USER_ID = "tenant-user-id";

    /**
     * Store named exactly PREFIX, through the no-argument getPreferencesName; it holds every key
     * that is not tied to a provider.
     */
    private SecurePreferences defaultPreferences;
    /**
     * Filled lazily by getNamedPreferences; it must exist before migrateLegacyPreferences runs,
     * because the migration reads the token through it.
     */
    private Map<String, SecurePreferences> preferencesByName;

    /**
     * Being synchronized keeps two threads from each building an instance and each running the
     * migration.
     */
    public static synchronized PushPreferences getPreferences(Context context) {
        if (instance == null) instance = new PushPreferences(context);
        return instance;
    }

    private PushPreferences(Context context) {
        defaultPreferences = new SecurePreferences(context, getPreferencesName());
        preferencesByName = new HashMap<>();

        // Runs in the constructor, so it is attempted once per process and only for the FCM
        // provider type.
        migrateLegacyPreferences(context, "FCM");
    }

    /**
     * For example, "FCM" gives "com.pridalio.PushCore.Preferences.FCM".
     */
    private String getPreferencesName(String providerType) {
        return PREFIX + DOT + providerType;
    }

    /**
     * Caches one SecurePreferences per provider type. For example, "FCM" maps to the file
     * "com.pridalio.PushCore.Preferences.FCM". The map is not synchronized, so concurrent first calls
     * could each create an instance.
     */
    private SecurePreferences getNamedPreferences(Context context, String providerType) {
        if (!preferencesByName.containsKey(providerType)) {
            preferencesByName.put(providerType,
                    new SecurePreferences(context, getPreferencesName(providerType)));
        }
        return preferencesByName.get(providerType);
    }

    public String getToken(Context context, String providerType) {
        return getNamedPreferences(context, providerType).getString(KEY_TOKEN, null);
    }

    public void putToken(Context context, String providerType, String token) {
        SecurePreferences preferences = getNamedPreferences(context, providerType);
        // A null token deletes the key, so getToken then returns its null default instead of a
        // stored value.
        if (token == null) {
            preferences.remove(KEY_TOKEN);
        } else {
            preferences.putString(KEY_TOKEN, token);
        }
    }

    public String getAppKey() {
        return defaultPreferences.getString(KEY_APP_KEY, null);
    }

    public void putAppKey(String appKey) {
        defaultPreferences.putString(KEY_APP_KEY, appKey);
    }

    public String getUserId() {
        return defaultPreferences.getString(KEY_USER_ID, null);
    }

    public void putUserId(String userId) {
        // Null removes the user id, so getUserId returns null again.
        if (userId == null) {
            defaultPreferences.remove(KEY_USER_ID);
        } else {
            defaultPreferences.putString(KEY_USER_ID, userId);
        }
    }

    public ServiceZone getServiceZone() {
        String serviceZone = defaultPreferences.getString(KEY_SERVICE_ZONE, null);
        // A missing or empty value returns null, which keeps "never set" apart from any real zone.
        // Otherwise the stored enum name is converted, with REAL passed as the conversion's second
        // argument.
        if (TextUtils.isEmpty(serviceZone)) return null;
        return ServiceZone.toServiceZone(serviceZone, ServiceZone.REAL);
    }

    public void putServiceZone(ServiceZone serviceZone) {
        // Stores the enum constant's name, the form getServiceZone converts back; a null argument
        // throws NullPointerException.
        defaultPreferences.putString(KEY_SERVICE_ZONE, serviceZone.name());
    }

    public ToastPushAgreement getAgreement(Context context, String providerType) {
        // Agreements are kept per provider type, unlike the tenant, which lives in the default
        // store.
        String jsonString = getNamedPreferences(context, providerType).getString(KEY_AGREEMENT, null);
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getBoolean throws JSONException when any of the three keys is missing; that is
            // caught below and the method returns null. A stored value looks like
            // {"allow-notifications":true,"allow-advertisements":false,"allow-night-advertisements":false}.
            boolean allowNotifications = jsonObject.getBoolean(KEY_ALLOW_NOTIFICATIONS);
            boolean allowAdvertisements = jsonObject.getBoolean(KEY_ALLOW_ADVERTISEMENTS);
            boolean allowNightAdvertisements = jsonObject.getBoolean(KEY_ALLOW_NIGHT_ADVERTISEMENTS);
            return ToastPushAgreement.newBuilder(allowNotifications)
                    .setAllowAdvertisements(allowAdvertisements)
                    .setAllowNightAdvertisements(allowNightAdvertisements)
                    .build();
        } catch (JSONException e) {
            PushLog.e(TAG, "fail to get agreements from preferences", e);
        }

        return null;
    }

    public void putAgreement(Context context, String providerType, ToastPushAgreement agreement) {
        boolean allowNotifications = agreement.allowNotifications();
        boolean allowAdvertisements = agreement.allowAdvertisements();
        boolean allowNightAdvertisements = agreement.allowNightAdvertisements();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject()
                    .put(KEY_ALLOW_NOTIFICATIONS, allowNotifications)
                    .put(KEY_ALLOW_ADVERTISEMENTS, allowAdvertisements)
                    .put(KEY_ALLOW_NIGHT_ADVERTISEMENTS, allowNightAdvertisements);
        } catch (JSONException e) {
            PushLog.e(TAG, "fail to put agreements to preferences", e);
            // On failure nothing is written, so any agreement stored earlier stays as it was.
            return;
        }

        getNamedPreferences(context, providerType).putString(KEY_AGREEMENT, jsonObject.toString());
    }

    public ToastPushTenant getTenant() {
        // A single tenant for the whole app, read from the default store.
        String jsonString = defaultPreferences.getString(KEY_TENANT, null);
        if (TextUtils.isEmpty(jsonString)) return null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws JSONException when either key is absent, and the result is then
            // null.
            String tenantId = jsonObject.getString(KEY_TENANT_ID);
            String tenantUserId = jsonObject.getString(KEY_TENANT_USER_ID);
            return new ToastPushTenant.Builder(tenantId)
                    .setUserId(tenantUserId)
                    .build();
        } catch (JSONException e) {
            PushLog.e(TAG, "fail to get tenant from preferences", e);
        }

        return null;
    }

    public void putTenant(ToastPushTenant tenant) {
        // A null tenant deletes the stored JSON, so getTenant returns null.
        if (tenant == null) {
            defaultPreferences.remove(KEY_TENANT);
        } else {
            try {
                JSONObject jsonObject = new JSONObject()
                        .put(KEY_TENANT_ID, tenant.getId())
                        .put(KEY_TENANT_USER_ID, tenant.getUserId());
                defaultPreferences.putString(KEY_TENANT, jsonObject.toString());
            } catch (JSONException e) {
                // Failure leaves the previously stored tenant unchanged.
                PushLog.e(TAG, "fail to put tenant to preferences", e);
            }
        }
    }

    public String getCountry() {
        return defaultPreferences.getString(KEY_COUNTRY, null);
    }

    public void putCountry(String country) {
        defaultPreferences.putString(KEY_COUNTRY, country);
    }

    public String getLanguage() {
        return defaultPreferences.getString(KEY_LANGUAGE, null);
    }

    public void putLanguage(String language) {
        defaultPreferences.putString(KEY_LANGUAGE, language);
    }

    public String getDeviceId() {
        return defaultPreferences.getString(KEY_DEVICE_ID, null);
    }

    public void putDeviceId(String deviceId) {
        defaultPreferences.putString(KEY_DEVICE_ID, deviceId);
    }

    /* Migration from the legacy shared preferences */

    private interface PrefKey_Legacy {
        /**
         * Name of the legacy default file, and also the prefix of the legacy per-user file names
         * built in migrateLegacyPreferences.
         */
        String Name = "toast.pushsdk";
        String AppKey = "appKey";
        String Uid = "uid";
        String Token = "token";
        String Country = "country";
        String Language = "language";
        String IsNotificationAgreement = "isNotificationAgreement";
        String IsAdAgreement = "isAdAgreement";
        String IsNightAdAgreement = "isNightAdAgreement";
    }

    private void migrateLegacyPreferences(Context context, String providerType) {
        // A token already in the new store means there is nothing to migrate. After a successful
        // migration the token exists, so later launches stop here.
        if (!TextUtil.isEmpty(getToken(context, providerType))) {
            return;
        }

        // The legacy default file supplies the appKey and uid that make up the per-user file name.
        SharedPreferences oldDefaultPrefs = context.getSharedPreferences(PrefKey_Legacy.Name, Context.MODE_PRIVATE);
        String appKey = oldDefaultPrefs.getString(PrefKey_Legacy.AppKey, null);
        String uid = oldDefaultPrefs.getString(PrefKey_Legacy.Uid, null);
        // Both values are needed to build that name, so a missing one ends the migration with
        // nothing copied.
        if (TextUtil.isEmpty(appKey) || TextUtil.isEmpty(uid)) {
            return;
        }

        // Legacy preferences stored FCM data under the "GCM" name
        String legacyProviderType = "FCM".equals(providerType) ? "GCM" : providerType;
        // For appKey "abc", uid "u1" and provider "FCM", this gives "toast.pushsdk.abc.u1@GCM".
        String oldPrefsName = PrefKey_Legacy.Name + "." + appKey + "." + uid + "@" + legacyProviderType;
        SharedPreferences oldPrefs = context.getSharedPreferences(oldPrefsName, Context.MODE_PRIVATE);
        String token = oldPrefs.getString(PrefKey_Legacy.Token, null);
        // Without a legacy token, country, language and agreement are not copied either.
        if (TextUtil.isEmpty(token)) {
            return;
        } else {
            putToken(context, providerType, token);
        }

        String country = oldPrefs.getString(PrefKey_Legacy.Country, null);
        // A null check keeps a missing legacy value from being written into the new store.
        if (country != null) {
            putCountry(country);
        }

        String language = oldPrefs.getString(PrefKey_Legacy.Language, null);
        if (language != null) {
            putLanguage(language);
        }

        // Flags absent from the legacy file count as false in the migrated agreement.
        boolean allowNotification = oldPrefs.getBoolean(PrefKey_Legacy.IsNotificationAgreement, false);
        boolean allowAd = oldPrefs.getBoolean(PrefKey_Legacy.IsAdAgreement, false);
        boolean allowNight = oldPrefs.getBoolean(PrefKey_Legacy.IsNightAdAgreement, false);
        putAgreement(context, providerType, ToastPushAgreement.newBuilder(allowNotification)
                .setAllowAdvertisements(allowAd)
                .setAllowNightAdvertisements(allowNight)
                .build());

        // Only the per-user legacy file is cleared; apply writes asynchronously, and the legacy
        // default file holding appKey and uid is left as it is.
        oldPrefs.edit().clear().apply();
    }

    /**
     * No-argument overload: the default store's name is PREFIX itself, with no provider suffix.
     */
    private String getPreferencesName() {
        return PREFIX;
    }
}
