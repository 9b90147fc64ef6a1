/*
 * A builder gathers the context, the app key, the service zone (REAL unless set), an optional
 * forced URL and the store codes, and build copies them into a configuration with final fields.
 * Nothing is checked when building, so an unset app key stays null.
 */
package com.pridalio.android.toastgb.iap;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link ToastGbIap#initialize(ToastGbIapConfiguration)} 의 설정입니다.
 */
public class ToastGbIapConfiguration {

    private final Context context;
    private final String appKey;
    private final ToastGbServiceZone serviceZone;
    private final String forcedUrl;
    private final List<String> storeCodes;

    private ToastGbIapConfiguration(Builder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
        this.forcedUrl = builder.forcedUrl;
        // The store list is copied and wrapped, so a later addStore on the same builder leaves
        // this configuration unchanged. Trying to change the list from getStoreCodes() throws
        // UnsupportedOperationException.
        this.storeCodes = Collections.unmodifiableList(new ArrayList<>(builder.storeCodes));
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public ToastGbServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * 서비스 존 대신 사용할 인앱 결제 서버 주소. 없으면 null.
     */
    public String getForcedUrl() {
        return forcedUrl;
    }

    public List<String> getStoreCodes() {
        return storeCodes;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String appKey;
        private ToastGbServiceZone serviceZone = ToastGbServiceZone.REAL;
        private String forcedUrl;
        /**
         * Codes keep the order they were added in, which is the order initialize creates modules.
         * Duplicates are kept.
         */
        private final List<String> storeCodes = new ArrayList<>();

        private Builder(Context context) {
            // The context is stored as given, not as its application context.
            this.context = context;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(ToastGbServiceZone serviceZone) {
            // Null is stored as is, replacing the REAL default.
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setForcedUrl(String forcedUrl) {
            this.forcedUrl = forcedUrl;
            return this;
        }

        public Builder addStore(String storeCode) {
            storeCodes.add(storeCode);
            return this;
        }

        public ToastGbIapConfiguration build() {
            return new ToastGbIapConfiguration(this);
        }
    }
}
