/*
 * Holds an app key, logger settings and a service zone, all fixed at construction and set only
 * through Builder. Builder starts with DefaultSettings and ServiceZone.REAL. It ignores empty or
 * null setter arguments, so the defaults survive bad input, and build() rejects a missing app key.
 */
package com.pridalio.android.logger;

import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.LoggerSettings;
import com.pridalio.android.util.Validate;

public class LoggerConfiguration {

    private final String appKey;
    private final LoggerSettings settings;
    private final ServiceZone serviceZone;

    private LoggerConfiguration(Builder builder) {
        appKey = builder.appKey;
        settings = builder.settings;
        serviceZone = builder.serviceZone;
    }

    /**
     * Returns the same value as getAppKey; LoggerManager uses it as the key under which each
     * logger is registered.
     */
    @Deprecated
    public String getProjectKey() {
        return appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public LoggerSettings getSettings() {
        return settings;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public static class Builder {
        private String appKey;
        private LoggerSettings settings;
        private ServiceZone serviceZone;

        public Builder() {
            settings = new DefaultSettings();
            serviceZone = ServiceZone.REAL;
        }

        /**
         * Writes the same field as setAppKey, so the last non-empty call wins:
         * setAppKey("a").setProjectKey("b") leaves "b".
         */
        @Deprecated
        public Builder setProjectKey(String projectKey) {
            if (!TextUtils.isEmpty(projectKey)) {
                appKey = projectKey;
            }
            return this;
        }

        public Builder setAppKey(String appKey) {
            if (!TextUtils.isEmpty(appKey)) {
                this.appKey = appKey;
            }
            return this;
        }

        public Builder setSettings(LoggerSettings settings) {
            if (settings != null) {
                this.settings = settings;
            }
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            if (serviceZone != null) {
                this.serviceZone = serviceZone;
            }
            return this;
        }

        /**
         * Settings and zone start non-null and their setters ignore null, so only the app key
         * check can fail here.
         */
        public LoggerConfiguration build() {
            Validate.notNullOrEmpty(appKey, "AppKey cannot be null or empty.");
            Validate.notNull(settings, "Logger settings cannot be null.");
            Validate.notNull(serviceZone, "Logger service zone cannot be null.");

            return new LoggerConfiguration(this);
        }
    }
}
