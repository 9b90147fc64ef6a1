/*
 * Holds process-wide app, device and SDK details in a lazily created singleton. Package-private
 * setters and initialize(context, language) fill it, and the values are read back through getters.
 * Several getters compute and cache on first call: the country code falls back from SIM to locale
 * to "ZZ", the device key and guest UUID are loaded from preferences or generated and stored, and
 * the zone type is normalized to "real". Store code updates are validated and then reported to
 * registered TaaEventListener instances as either a changed event or a wrong-code event.
 * initialize must run before the getters that read the context or language, because those fields
 * start null.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import com.pridalio.android.gamebase.base.Application;
import com.pridalio.android.gamebase.base.ClassStringFinder;
import com.pridalio.android.gamebase.base.Device;
import com.pridalio.android.gamebase.base.DeviceLocale;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ZoneTypeUtils;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;
import com.pridalio.android.gamebase.internal.listeners.TaaEventListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class contains system information and has functions that related to {@link TaaEventListener}
 */
public final class GamebaseSystemInfo {
    /**
     * The holder class loads only on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    }

    /**
     * Starts from the build flag and can be switched at run time through setDebugMode; isDebugMode
     * reports the current value.
     */
    private boolean debugMode = GamebaseBuildInfo.IS_DEBUG;

    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void setDebugMode(final boolean debug) {
        this.debugMode = debug;
    }

    /**
     * Set by initialize and null until then, so getters that pass it to the Device, Application or
     * NetworkManager helpers depend on initialize having run.
     */
    private Context appContext;

    /**
     * Gamebase Configuration
     */
    private GamebaseConfiguration configuration;

    /**
     * Gamebase Language
     */
    private GamebaseLanguage gamebaseLanguage;

    /**
     * Values written by the package-private setters and read back unchanged; zoneType, deviceKey,
     * guestUuid and countryCode are also filled or rewritten lazily by their getters, and
     * storeCode changes only through updateStoreCode.
     */
    private String appId;
    private String appVersion;
    private String zoneType;
    private String gameEngine;
    private String serverApiVersion;
    private String storeCode;
    private String deviceKey;
    private String guestUuid;
    private String countryCode;

    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and notifyListeners can
     * iterate while other threads add or remove listeners without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<TaaEventListener> onSystemInfoListeners = new CopyOnWriteArraySet<>();

    public void addOnSystemInfoListener(final TaaEventListener listener) {
        onSystemInfoListeners.add(listener);
    }

    void setAppId(final String appId) {
        this.appId = appId;
    }

    void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    void setGameEngine(final String gameEngine) {
        this.gameEngine = gameEngine;
    }

    void setServerApiVersion(final String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    /**
     * A code equal to the current one, ignoring case, returns with no event (current "GG", new
     * "gg"). A null or empty code, or an invalid one, keeps storeCode and fires the wrong-code
     * event. Otherwise the code is stored and the changed event fires with the previous value,
     * which is null on the first set.
     */
    protected void updateStoreCode(final String storeCode) {
        final String curStoreCode = this.storeCode;
        if (curStoreCode != null && curStoreCode.equalsIgnoreCase(storeCode)) {
            return;
        }

        // The check against launching info runs only once GamebaseReportHolder is initialized;
        // before that, any non-empty code is accepted.
        if (storeCode == null || storeCode.equalsIgnoreCase("")
                || (GamebaseReportHolder.getInstance().isInitialized() && !isValidStoreCode(storeCode))) {

            // A missing code is reported as the text "null" in both the log message and the
            // wrong-code event.
            final String storeCodeText = storeCode == null ? "null" : storeCode;
            final String message = "Set store code to '" + storeCodeText
                    + "'. But there is no information in TOAST IAP Console.";
            Logger.w("GamebaseSystemInfo", message);

            // The event carries the unchanged current code as the old value, because storeCode is
            // not updated on this path.
            notifyWrongStoreCodeChanged(curStoreCode, storeCodeText);

            return;
        }

        // storeCode is valid
        this.storeCode = storeCode;

        notifyStoreCodeChanged(curStoreCode, storeCode);
    }

    void setZoneType(final String zoneType) {
        this.zoneType = zoneType;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Resolved from the context on every call rather than cached.
     */
    public String getAppName() {
        return Application.getName(appContext);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    public String getCarrierCode() {
        return Device.getNetworkOperator(appContext);
    }

    public String getCarrierName() {
        return Device.getNetworkOperatorName(appContext);
    }

    /**
     * @return current Gamebase Configuration
     */
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Requires setConfiguration to have run first, since configuration is dereferenced without a
     * null check.
     */
    public String getConfigurationLanguageCode() {
        return configuration.getDisplayLanguageCode();
    }

    /**
     * Computed once and cached for the life of the singleton: SIM country first, then locale
     * country, else "ZZ". A found code is upper-cased, so SIM "kr" gives "KR", and later SIM or
     * locale changes are not picked up.
     */
    public String getCountryCode() {
        if (null == countryCode || countryCode.equals("")) {
            String countryCodeFromUSIM = Device.getSIMCountry(appContext);
            Logger.v("GamebaseSystemInfo", "Country code from SIM: " + countryCodeFromUSIM);
            if (countryCodeFromUSIM == null || countryCodeFromUSIM.equals("")) {
                countryCodeFromUSIM = DeviceLocale.getDeviceLocaleCountryCode();
                Logger.v("GamebaseSystemInfo", "Country code from locale: " + countryCodeFromUSIM);
            }

            if (null == countryCodeFromUSIM || countryCodeFromUSIM.equals("")) {
                countryCodeFromUSIM = "ZZ";
            } else {
                countryCodeFromUSIM = countryCodeFromUSIM.toUpperCase();
            }

            this.countryCode = countryCodeFromUSIM;
        }

        Logger.v("GamebaseSystemInfo", "Country code: " + this.countryCode);
        return this.countryCode;
    }

    /**
     * Unlike getCountryCode, this reads the locale on every call, with no SIM step and no caching;
     * an empty result becomes "ZZ".
     */
    public String getCountryCodeOfDevice() {
        String localeCode = DeviceLocale.getDeviceLocaleCountryCode();
        if (null == localeCode || ("").equals(localeCode)) {
            localeCode = "ZZ";
        }

        return localeCode.toUpperCase();
    }

    /**
     * SIM country only, read fresh on each call, upper-cased, or "ZZ" when missing.
     */
    public String getCountryCodeOfUSIM() {
        String countryCodeFromUSIM = Device.getSIMCountry(appContext);
        if (null == countryCodeFromUSIM || countryCodeFromUSIM.equals("")) {
            countryCodeFromUSIM = "ZZ";
        } else {
            countryCodeFromUSIM = countryCodeFromUSIM.toUpperCase();
        }

        return countryCodeFromUSIM;
    }

    /**
     * On first call the key comes from the "device_key" preference, then the Android ID, then a
     * generated UUID. Only a newly derived key is written back, and the preference is read first,
     * so the same key survives restarts even if the Android ID later differs.
     */
    public String getDeviceKey() {
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.getString(
                    "device_key", null);
            Logger.i("GamebaseSystemInfo",
                    "Load device key from preferences: " + deviceKey);

            if (deviceKey == null) {
                deviceKey = Device.getAndroidID(appContext);
                Logger.i("GamebaseSystemInfo",
                        "generate by android id device key: " + deviceKey);

                // Unable to retrieve Android ID from device.
                // Try again with Generate UUID.
                if (deviceKey == null) {
                    deviceKey = ClassStringFinder.generateUuid();
                    Logger.i("GamebaseSystemInfo",
                            "generate by UUID device key: " + deviceKey);
                }

                PreferencesUtil.putString(
                        "device_key",
                        deviceKey);
            }
        }

        Logger.i("GamebaseSystemInfo", "device key: " + deviceKey);
        return deviceKey;
    }

    public String getDeviceLanguageCode() {
        return DeviceLocale.getLanguageCode();
    }

    public String getDeviceModel() {
        return Device.getModelName();
    }

    /**
     * Dereferences gamebaseLanguage directly, so initialize must have run; getGamebaseLanguage
     * instead returns a default object when the field is unset.
     */
    public String getDisplayLanguageCode() {
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * Before initialize, this logs an error and returns a new GamebaseLanguage on each call
     * without storing it, so changes made to that object are not kept.
     */
    public GamebaseLanguage getGamebaseLanguage() {
        if (gamebaseLanguage == null) {
            Logger.e("GamebaseSystemInfo", "Initialize Gamebase First");
            return new GamebaseLanguage();
        }

        return gamebaseLanguage;
    }

    /**
     * Same load-or-generate pattern as getDeviceKey under the "guest_uuid" preference, minus the
     * Android ID step; the generated value is persisted, so one guest UUID is reused across runs.
     */
    public String getGuestUUID() {
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.getString(
                    "guest_uuid", null);
            Logger.i("GamebaseSystemInfo", "Load guest UUID from preferences: " + guestUuid);

            if (guestUuid == null) {
                guestUuid = ClassStringFinder.generateUuid();
                Logger.i("GamebaseSystemInfo", "generate guest UUID: " + guestUuid);

                PreferencesUtil.putString(
                        "guest_uuid", guestUuid);
            }
        }

        Logger.i("GamebaseSystemInfo", "guest UUID: " + guestUuid);
        return guestUuid;
    }

    public String getNetworkName() {
        return NetworkManager.getNetworkName(appContext);
    }

    public String getNetworkOperatorName() {
        return Device.getNetworkOperatorName(appContext);
    }

    public String getOsCode() {
        return "Android";
    }

    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    public String getOsVersion() {
        return Device.getOSVersion();
    }

    public String getSDKVersion() {
        return GamebaseBuildInfo.SDK_VERSION;
    }

    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * Picks the endpoint by zone. "real" and every other zone type fall to the default entry. The
     * setting gamebase.server.url (a system property) points it elsewhere, e.g. at a gateway on
     * this machine.
     */
    public String getServerUrl() {
        // A set system property is returned as is, before and without any zone check.
        String serverUrl = System.getProperty("gamebase.server.url");
        if (serverUrl != null) {
            return serverUrl;
        }
        // getZoneType never returns null and maps unaccepted values to "real", so the switch
        // cannot throw on a null string.
        switch (getZoneType()) {
        case "alpha":
            return "wss://alpha-gamebase-lh.cloud.pridalio.com:11443/lh";

        case "beta":
            return "wss://beta-gamebase-lh.cloud.pridalio.com:11443/lh";

        default:
            return "wss://gslb-gamebase-lh.cloud.pridalio.com:11443/lh";
        }
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Normalizes and stores the field: null, empty, or any value both ZoneTypeUtils checks reject
     * becomes "real" and stays "real" on later calls.
     */
    public String getZoneType() {
        if (null == zoneType || zoneType.isEmpty()) {
            zoneType = "real";
        }

        // fall back to "real" when neither check accepts the zone type
        if (!ZoneTypeUtils.isPrimaryZoneType(zoneType) && !ZoneTypeUtils.isSecondaryZoneType(zoneType)) {
            zoneType = "real";
        }

        return zoneType;
    }

    /**
     * Stores the context and language that later getters rely on; configuration is not set here
     * but through setConfiguration.
     */
    public void initialize(final Context context, final GamebaseLanguage gamebaseLanguage) {
        this.appContext = context;

        // Initialize language service
        this.gamebaseLanguage = gamebaseLanguage;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void removeAllOnSystemInfoListener() {
        onSystemInfoListeners.clear();
    }

    public void removeOnSystemInfoListener(final TaaEventListener listener) {
        onSystemInfoListeners.remove(listener);
    }

    /**
     * @param gamebaseConfiguration Gamebase Configuration
     */
    public void setConfiguration(final GamebaseConfiguration gamebaseConfiguration) {
        this.configuration = gamebaseConfiguration;
    }

    private GamebaseSystemInfo() {
    }

    /**
     * A code is valid when the launching info maps it to a non-empty IAP id; any exception is
     * logged and counted as invalid rather than propagated.
     */
    private boolean isValidStoreCode(final String storeCode) {
        try {
            final String iapId = LaunchingManager.getInstance()
                    .getLaunchingInfo().getIapId(storeCode);
            if (iapId == null || iapId.equals("")) {
                return false;
            }
        } catch (Exception e) {
            final String message = "[Exception] Store app id in IAP Console is not valid : " + e.getMessage();
            Logger.w("GamebaseSystemInfo", message);

            return false;
        }

        return true;
    }

    private void notifyWrongStoreCodeChanged(final String oldStoreCode, final String storeCode) {
        final GamebaseSystemInfoWrongChangedStoreCode data = new GamebaseSystemInfoWrongChangedStoreCode(oldStoreCode, storeCode);
        notifyListeners(data);
    }

    private void notifyStoreCodeChanged(final String prevStoreCode, final String curStoreCode) {
        final GamebaseSystemInfoStoreCodeChangedResult data = new GamebaseSystemInfoStoreCodeChangedResult(prevStoreCode, curStoreCode);
        notifyListeners(data);
    }

    /**
     * Calls each listener on the calling thread in set iteration order; an exception from one
     * listener propagates and skips the remaining listeners.
     */
    private <T> void notifyListeners(final T data) {
        for (TaaEventListener listener : onSystemInfoListeners) {
            listener.onEvent(data);
        }
    }
}
