/*
 * Immutable settings for an in-app purchase setup, made only through its Builder. The Builder
 * defaults the service zone to REAL, and its build() rejects a missing context, listener or zone
 * and an empty app key or store code. The getters return what the builder held. The JSON methods
 * serialize the app key, store code and zone name, leaving out the context and listener.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class IapConfiguration {

    private static final String KEY_APP_KEY         = "appKey";

    private static final String KEY_STORE_CODE      = "storeCode";

    private static final String KEY_SERVICE_ZONE    = "serviceZone";

    /**
     * Stored exactly as the builder received it, not converted to the application context.
     */
    private final Context                       context;

    private final String                        appKey;

    private final String                        storeCode;

    private final IapService.PurchasesUpdatedListener purchasesUpdatedListener;

    private final ServiceZone                   serviceZone;

    private IapConfiguration(Builder b) {
        this.context = b.context;
        this.appKey = b.appKey;
        this.storeCode = b.storeCode;
        this.purchasesUpdatedListener = b.purchasesUpdatedListener;
        this.serviceZone = b.serviceZone;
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

    public IapService.PurchasesUpdatedListener getPurchasesUpdatedListener() {
        return purchasesUpdatedListener;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    /**
     * putOpt skips null values, but build() guarantees all three are set, so each key always
     * appears; the zone is written by its enum name, for example REAL.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_APP_KEY, appKey)
                .putOpt(KEY_STORE_CODE, storeCode)
                .putOpt(KEY_SERVICE_ZONE, serviceZone.name());
    }

    /**
     * Returns null instead of throwing when JSON building fails, after printing the stack trace.
     */
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonPrettyString() {
        try {
            // Indents each nested level by two spaces; toString uses this form.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "IapConfiguration: " + toJsonPrettyString();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context                   context;

        private String                          appKey;

        private String                          storeCode;

        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

        private ServiceZone                     serviceZone;

        private Builder(Context context) {
            this.context = context;
            // REAL is the default zone, so callers set one only to pick another.
            this.serviceZone = ServiceZone.REAL;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setPurchasesUpdatedListener(IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Passing null here undoes the default and makes build() fail.
         */
        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * The checks run in this order and stop at the first failure. The setters do no checking,
         * so an invalid builder is caught only here.
         */
        public IapConfiguration build() {
            Validate.notNull(context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new IapConfiguration(this);
        }
    }
}
