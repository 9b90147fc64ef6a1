/*
 * Builds purchase adapters by class name at runtime through ReflectionUtil and casts them to the
 * expected interface. Any exception during creation or the cast, and a null instance, all become
 * GamebaseUnsupportedException, so callers get a usable adapter or that exception.
 */
package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.GamebaseUnsupportedException;
import com.pridalio.android.gamebase.base.ReflectionUtil;

class PurchasableFactory {
    public static GamebaseToastPurchasable getToastPurchasable() throws GamebaseUnsupportedException {
        GamebaseToastPurchasable purchasable = null;
        try {
            // The cast sits inside the try, so a loaded class of the wrong type also ends in the
            // catch below.
            purchasable = (GamebaseToastPurchasable) ReflectionUtil.createInstance("com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter");
        } catch (Exception exception) {
            throw new GamebaseUnsupportedException("Not supported ToastIap : ", exception);
        }

        // A null from createInstance is reported without a cause exception.
        if (purchasable == null) {
            throw new GamebaseUnsupportedException("Not supported ToastIap");
        }

        return purchasable;
    }

    public static Purchasable getPurchasable(String provider) throws GamebaseUnsupportedException {
        Purchasable purchasable = null;
        try {
            // The provider string becomes a package segment. For example, "xyz" loads
            // com.pridalio.android.gamebase.purchase.xyz.PurchaseIAPAdapter, and a null provider
            // yields the segment "null".
            purchasable = (Purchasable) ReflectionUtil.createInstance("com.pridalio.android.gamebase.purchase." + provider + ".PurchaseIAPAdapter");
        } catch (Exception exception) {
            // For provider "xyz" the message reads "Not supported provider(xyz)".
            throw new GamebaseUnsupportedException("Not supported provider(" + provider + ")", exception);
        }

        if (purchasable == null) {
            throw new GamebaseUnsupportedException("Not supported provider(" + provider + ")");
        }

        return purchasable;
    }
}
