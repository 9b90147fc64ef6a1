package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.GamebaseUnsupportedException;

/**
 * Public class to create the Provider instance.
 */
public class PurchaseProvider {

    /**
     * Store codes are compared as exact strings. For example, Google is "GG", not "GOOGLE", so
     * spelling and case matter.
     */
    public static class StoreCode {

        /**
         * Market code for Google
         */
        public static final String GOOGLE = "GG";

        /**
         * Market code for RedBeanCC
         */
        public static final String REDBEANCC = "REDBEANCC";
        
        /**
         * Market code for OneStore
         */
        public static final String ONESTORE = "ONESTORE";
        
        /**
         * Market code for Galaxy
         */
        public static final String GALAXY = "GALAXY";
    }

    /**
     * Create a instance of {@link GamebaseToastPurchasable} to be used as Toast IAP provider.
     */
    public static GamebaseToastPurchasable newToastPurchasable() throws GamebaseUnsupportedException {
    	// Throws GamebaseUnsupportedException when the adapter cannot be created, so callers must
    	// handle the IAP module being absent.
    	return PurchasableFactory.getToastPurchasable();
    }

}
