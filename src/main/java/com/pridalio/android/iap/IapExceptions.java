/*
 * Factory for IapException. Fixed results become shared constants, results that need a product id,
 * type, message or throwable each get a method, and a MobillException is translated through
 * IapResults.newResult. Every path ends in newException(IapResult), which wraps the result without
 * changing it.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillException;

public class IapExceptions {

    /**
     * Each constant is a single instance created when this class initializes. Throwing it reuses
     * the same object, and its stack trace points to that initialization rather than to where it
     * is thrown.
     */
    public static final IapException SERVICE_UNAVAILABLE = newException(IapResults.SERVICE_UNAVAILABLE);

    public static final IapException PRODUCT_ALREADY_OWNED = newException(IapResults.PRODUCT_ALREADY_OWNED);

    public static final IapException USER_ID_NOT_REGISTERED = newException(IapResults.USER_ID_NOT_REGISTERED);

    public static final IapException PURCHASE_PENDING = newException(IapResults.PURCHASE_PENDING);

    public static final IapException PURCHASE_CANNOT_BE_PROCESSED = newException(IapResults.PURCHASE_CANNOT_BE_PROCESSED);

    public static final IapException NULL_STORE_CODE = newException(IapResults.NULL_STORE_CODE);

    public static final IapException NULL_USER_ID = newException(IapResults.NULL_USER_ID);

    public static final IapException NULL_PRODUCT_ID = newException(IapResults.NULL_PRODUCT_ID);

    public static final IapException NULL_PRODUCT_TYPE = newException(IapResults.NULL_PRODUCT_TYPE);

    public static final IapException NULL_PRODUCT_TITLE = newException(IapResults.NULL_PRODUCT_TITLE);

    public static final IapException NULL_PRODUCT_SEQUENCE = newException(IapResults.NULL_PRODUCT_SEQUENCE);

    public static final IapException NULL_PRICE_CURRENCY_CODE = newException(IapResults.NULL_PRICE_CURRENCY_CODE);

    public static final IapException NULL_PAYMENT_SEQUENCE = newException(IapResults.NULL_PAYMENT_SEQUENCE);

    public static final IapException NULL_ORDER_ID = newException(IapResults.NULL_ORDER_ID);

    public static final IapException NULL_ACCESS_TOKEN = newException(IapResults.NULL_ACCESS_TOKEN);

    public static final IapException NULL_UPDATE_PURCHASES = newException(IapResults.NULL_UPDATE_PURCHASES);

    /**
     * Each of these methods builds a fresh exception on every call, carrying the given id, type,
     * message or throwable in its IapResult.
     */
    public static IapException newProductNotRegistered(String productId) {
        return newException(IapResults.newProductNotRegistered(productId));
    }

    public static IapException newProductTypeNotSupported(String productType) {
        return newException(IapResults.newProductTypeNotSupported(productType));
    }

    public static IapException newProductNotActivated(String productId) {
        return newException(IapResults.newProductNotActivated(productId));
    }

    public static IapException newProductAlreadyOwned(String productId) {
        return newException(IapResults.newProductAlreadyOwned(productId));
    }

    public static IapException newJsonParsingError(Throwable throwable) {
        return newException(IapResults.newJsonParsingError(throwable));
    }

    public static IapException newInterruptedException(Throwable throwable) {
        return newException(IapResults.newInterruptedException(throwable));
    }

    public static IapException newNoSuchAlgorithmException(Throwable throwable) {
        return newException(IapResults.newNoSuchAlgorithmException(throwable));
    }

    public static IapException newDeveloperError(String message) {
        return newException(IapResults.newDeveloperError(message));
    }

    /**
     * AbstractIapClient uses this for every failed MobillClient call, so the IapResult code and
     * message follow from IapResults.newResult.
     */
    public static IapException newException(MobillException mobillException) {
        return newException(IapResults.newResult(mobillException));
    }

    /**
     * The one constructor call that all other members of this class route through.
     */
    public static IapException newException(IapResult result) {
        return new IapException(result);
    }
}
