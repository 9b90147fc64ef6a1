package com.pridalio.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;

/**
 * Configuration for {@link ToastPush#initialize(ToastPushConfiguration)} request.
 */
public class ToastPushConfiguration {

    private final Context context;
    private final String appKey;
    private final ServiceZone serviceZone;
    private final String country;
    private final String language;

    /**
     * Push request configuration.
     *
     * @param builder the builder
     */
    private ToastPushConfiguration(Builder builder) {
        // Fields are copied from the builder after build fills in country and language, so the
        // configuration is immutable.
        context = builder.context;
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        country = builder.country;
        language = builder.language;
    }

    /**
     * Return the Context.
     *
     * @return The Context.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Return the ToastPush AppKey.
     *
     * @return The ToastPush AppKey.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Return the service environment.
     *
     * @return The service environment.
     */
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * Return the country ISO code.
     *
     * @return The country ISO code.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Return the language ISO code.
     *
     * @return The language ISO code.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns a new builder.
     *
     * @param context the context
     * @param appKey the appkey
     * @return A new {@code Builder}.
     */
    public static Builder newBuilder(Context context, String appKey) {
        return new Builder(context, appKey);
    }

    /**
     * {@code ToastPushConfiguration} builder static inner class.
     */
    public static class Builder {

        public static final String TAG = "ToastPushConfiguration$Builder";
        private Context context;
        private String appKey;
        private ServiceZone serviceZone;
        private String country;
        private String language;

        public Builder(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
            // The service zone defaults to REAL; passing null to setServiceZone makes initialize
            // reject the configuration.
            this.serviceZone = ServiceZone.REAL;
        }

        /**
         * Sets the {@code serviceZone} and returns a reference to this Builder so that the methods can be chained
         * together.
         *
         * @param serviceZone the {@code serviceZone} to set
         * @return a reference to this Builder
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Sets the {@code country} and returns a reference to this Builder so that the methods can be chained together.
         *
         * @param country the {@code country} to set
         * @return a reference to this Builder
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * Sets the {@code language} and returns a reference to this Builder so that the methods can be chained
         * together.
         *
         * @param language the {@code language} to set
         * @return a reference to this Builder
         */
        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        /**
         * Returns a {@code ToastPushConfiguration} built from the parameters previously set.
         *
         * @return a {@code ToastPushConfiguration} built with parameters of this
         *         {@code ToastPushConfiguration.Builder}
         */
        public ToastPushConfiguration build() {
            // Check for country. If it's empty, try to get it from SIM_COUNTRY_ISO.
            // If SIM_COUNTRY_ISO is empty, try to get it from the locale.
            if (TextUtils.isEmpty(country)) {
                // Fallback order is SIM country first, then the device locale; an explicitly set
                // country is never overridden.
                country = TelephonyInfo.getSimCountryIso(context);

                if (TextUtils.isEmpty(country)) {
                    // If both sources are empty, country stays empty and initialize logs an error
                    // and returns.
                    country = LocaleUtil.getCountry();
                }
            }

            // Check for language. If it's empty, try to get it from the locale.
            if (TextUtils.isEmpty(language)) {
                // Language falls back to the locale only when unset or empty.
                language = LocaleUtil.getLanguage();
            }

            // build mutates this builder's country and language, so building again reuses the
            // filled values.
            return new ToastPushConfiguration(this);
        }
    }
}
