package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient;
import com.pridalio.android.util.Reflect;

import java.lang.reflect.Field;

/**
 * Helper to read a version of the Google billing.
 */
final class BillingVersionReader {
    private static final String IMPL_CLASS_NAME = "com.android.billingclient.api.BillingClientImpl";
    private static final String VERSION_FIELD_NAME = "zzk";

    private BillingVersionReader() {
    }

    /**
     * Reads a expected billing api version from given {@code billingClient}.
     *
     * @param billingClient An instance of {@link BillingClient}.
     * @return Expected Google billing api version.
     */
    static int readBillingVersion(BillingClient billingClient) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException {
        // The field is read from the implementation class, so this works only when the given
        // client is an instance of that class.
        return readIntField(billingClient, VERSION_FIELD_NAME);
    }

    private static int readIntField(Object instance, String fieldName) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException {
        // Any reflection failure propagates as a checked exception so the caller can fall back to
        // an unset version.
        Class<?> clazz = Reflect.getClass(IMPL_CLASS_NAME);
        Field field = Reflect.getField(clazz, fieldName);
        return Reflect.getInt(instance, field);
    }
}
