/*
 * Fixed English texts used by MobillResults: success messages for the client operations, plus
 * failure messages for a disabled app and for a package-name mismatch. The client reaches these
 * texts only through the result objects built from them.
 */
package com.pridalio.android.iap.mobill;

class MobillMessages {

    static final String RESERVATION_SUCCESS_MESSAGE = "Purchase reservation was successful.";
    static final String PRODUCT_DETAILS_SUCCESS_MESSAGE = "Product details query was successful.";
    static final String VERIFICATION_SUCCESS_MESSAGE = "Purchase verification was successful.";
    static final String CONSUMABLE_QUERY_SUCCESS_MESSAGE = "Consumable purchases query was successful.";
    static final String ACTIVATED_QUERY_SUCCESS_MESSAGE = "Activated purchases query was successful.";
    static final String CONSUME_SUCCESS_MESSAGE = "Purchase consumption was successful.";
    static final String STATUS_CHANGE_SUCCESS_MESSAGE = "Purchase status change was successful.";
    static final String STATUS_QUERY_SUCCESS_MESSAGE = "Purchase status query was successful.";
    static final String RESTORE_SUCCESS_MESSAGE = "Reservation restore was successful.";
    /**
     * These two are the failure texts; every other message here describes a success.
     */
    static final String APP_DISABLED_MESSAGE = "This app is disabled.";
    static final String INVALID_PACKAGE_MESSAGE = "The package name is invalid.";
    static final String SUBSCRIPTIONS_SUCCESS_MESSAGE = "Subscriptions status query was successful.";
}
