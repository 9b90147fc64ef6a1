/*
 * Builds the Google-store IAP service. newService copies the context, app key, purchases-updated
 * listener and service zone from an IapConfiguration into the builder. build then validates those
 * values before constructing GoogleIapServiceImpl. Each setter returns the same mutable builder
 * for chaining.
 */
package com.pridalio.android.iap.core2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

public abstract class GoogleIapService implements IapService {

    static GoogleIapService newService(@NonNull IapConfiguration configuration) {
        return new GoogleIapService.Builder(configuration.getContext())
                .setAppKey(configuration.getAppKey())
                .setPurchasesUpdatedListener(configuration.getPurchasesUpdatedListener())
                .setServiceZone(configuration.getServiceZone())
                .build();
    }

    public static class Builder {

        private final Context context;

        private String appKey;

        private IapService.PurchasesUpdatedListener purchasesUpdatedListener;

        private ServiceZone serviceZone;

        public Builder(@NonNull Context context) {
            this.context = context;
            // The zone starts as REAL, so callers may skip setServiceZone. newService always calls
            // it, so a null zone from the configuration replaces this default and then fails the
            // check in build.
            this.serviceZone = ServiceZone.REAL;
        }

        @NonNull
        public GoogleIapService.Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        @NonNull
        public GoogleIapService.Builder setPurchasesUpdatedListener(
                @NonNull IapService.PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        @NonNull
        public GoogleIapService.Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        @NonNull
        public GoogleIapService build() {
            // All three checks run before any service object is created, so an invalid builder
            // produces no GoogleIapServiceImpl.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(purchasesUpdatedListener, "Purchases updated listener cannot be null.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            return new GoogleIapServiceImpl(context, appKey, purchasesUpdatedListener, serviceZone);
        }
    }
}
