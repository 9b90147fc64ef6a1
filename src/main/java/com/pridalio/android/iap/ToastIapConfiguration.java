package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration for the In-app purchase SDK.
 *
 * @see com.pridalio.android.iap.ToastIap#initialize(ToastIapConfiguration)
 */
public class ToastIapConfiguration {

    private static final String APP_KEY_NAME = "appKey";
    private static final String STORE_CODE_NAME = "storeCode";
    private static final String SERVICE_ZONE_NAME = "serviceZone";

    /**
     * Android context.
     */
    private final Context context;

    /**
     * Store code.
     */
    private final String storeCode;

    /**
     * App key for the In-app purchase service.
     */
    private final String appKey;

    /**
     * Service zone, which is REAL by default.
     */
    private final ServiceZone serviceZone;

    /**
     * Private, so instances come only from Builder.build, where context, app key, store code and
     * service zone have been validated.
     */
    private ToastIapConfiguration(final Context context, final String appKey, final String storeCode, final ServiceZone serviceZone) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Returns a JSON object from this configuration.
     *
     * @return JSON object representing this configuration.
     * @exception JSONException JSON exception that could be occurred during conversion.
     */
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, but build rules them out. name() writes the enum constant
        // name, e.g. "REAL".
        return new JSONObject()
                .putOpt(APP_KEY_NAME, appKey)
                .putOpt(STORE_CODE_NAME, storeCode)
                .putOpt(SERVICE_ZONE_NAME, serviceZone.name());
    }

    /**
     * Returns a JSON string from this configuration. Note that this returns {@code null} if
     * JSON exception is thrown.
     *
     * @return JSON string with no indentation representing this configuration.
     *         {@code null} if JSON exception is thrown.
     */
    public String toJsonString() {
        try {
            // Returns null on JSONException, so toString then shows "ToastIapConfiguration: null".
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a JSON string from this configuration. Note that this returns {@code null} if
     * JSON exception is thrown.
     *
     * @return JSON string that is indented representing this configuration.
     *         {@code null} if JSON exception is thrown.
     */
    public String toJsonPrettyString() {
        try {
            // Indents nested values by two spaces.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // initialize writes this to the debug log, and it includes the app key.
        builder.append("ToastIapConfiguration: ").append(toJsonPrettyString());
        return builder.toString();
    }

    /**
     * Creates a new builder for this configuration.
     *
     * @param context Android context.
     * @return Builder object to create a new configuration.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Builder class for {@link ToastIapConfiguration}.
     */
    public static class Builder {

        private final Context context;
        private String appKey;
        private String storeCode;
        private ServiceZone serviceZone;

        /**
         * Creates a new builder for this configuration.
         * @param context Android context.
         */
        private Builder(Context context) {
            // Context is fixed when newBuilder is called and cannot be replaced later.
            this.context = context;
            // The REAL default applies only until setServiceZone is called. Passing null replaces
            // it and makes build fail.
            this.serviceZone = ServiceZone.REAL;
        }

        /**
         * Sets app key.
         * @param appKey App key.
         * @return Builder object to further build the configuration.
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets store code.
         * @param storeCode Store code.
         * @return Builder object to further build the configuration.
         */
        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        /**
         * Sets service zone, which is REAL by default.
         * @param serviceZone Service zone.
         * @return Builder object to further build the configuration.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            // Accepts null without complaint; the check happens only in build.
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Creates a new configuration with the attributes attached to this builder.
         * Context and service zone must not be null, app key and store code must not be
         * null nor empty. Service zone is {@link ServiceZone#REAL} by default.
         *
         * @return New configuration object.
         */
        public ToastIapConfiguration build() {
            // Checks run in this order, and the first failing one stops the build, so no
            // configuration with a missing field is ever created.
            Validate.notNull(context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new ToastIapConfiguration(context, appKey, storeCode, serviceZone);
        }
    }
}
