/*
 * Creates the store-specific IapService for a configuration by matching its store code to a class
 * name. It then calls that class's static newService(IapConfiguration) through reflection, so this
 * class names the implementations only as strings.
 */
package com.pridalio.android.iap;

import android.text.TextUtils;

import com.pridalio.android.util.Reflect;

import java.lang.reflect.InvocationTargetException;

public class IapServices {

    private static final String NEW_SERVICE_METHOD_NAME = "newService";

    public static <T extends IapService> T newService(IapConfiguration configuration) {
        String storeCode = configuration.getStoreCode();
        String className = null;

        // Matching ignores case, so "gg" and "GG" both select Google Play. A null store code
        // matches nothing, because the constant is the receiver of equalsIgnoreCase.
        if (IapStoreCode.GOOGLE_PLAY_STORE.equalsIgnoreCase(storeCode)) {
            className = "com.pridalio.android.iap.core2.GoogleIapService";
        } else if (IapStoreCode.ONE_STORE.equalsIgnoreCase(storeCode)) {
            className = "com.pridalio.android.iap.onestore.OneStoreIapService";
        } else if (IapStoreCode.GALAXY_STORE.equalsIgnoreCase(storeCode)) {
            className = "com.pridalio.android.iap.galaxy.GalaxyIapService";
        }

        if (!TextUtils.isEmpty(className)) {
            // Each reflection failure is only printed; control then falls to the throw below, so a
            // missing class surfaces as the same unsupported-store error.
            try {
                //noinspection unchecked
                return (T) Reflect.invokeStatic(
                        Reflect.getMethod(className, NEW_SERVICE_METHOD_NAME, IapConfiguration.class),
                        configuration);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached both for unknown codes and for failed reflection; a null code gives the message
        // "null" is not supported store code.
        throw new IllegalArgumentException('"' + storeCode + "\" is not supported store code.");
    }

}
