/*
 * Supplies ready-made IapResult values for common outcomes, plus factories that build failures
 * from product IDs, exceptions and Mobill results. The static finals are created once when the
 * class loads and are shared by every caller; IapResult has only final fields, so sharing cannot
 * alter them. Every path goes through the private createResult helpers, which call the IapResult
 * constructors directly.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillResult;
import com.pridalio.android.iap.util.IapErrorMapper;

public class IapResults {

    public static final IapResult FEATURE_NOT_SUPPORTED = createResult(IapResult.FEATURE_NOT_SUPPORTED, IapResultMessages.FEATURE_NOT_SUPPORTED);

    public static final IapResult SERVICE_DISCONNECTED = createResult(IapResult.SERVICE_DISCONNECTED, IapResultMessages.SERVICE_DISCONNECTED);

    public static final IapResult SERVICE_UNAVAILABLE = createResult(IapResult.SERVICE_UNAVAILABLE, IapResultMessages.SERVICE_UNAVAILABLE);

    public static final IapResult PRODUCT_ALREADY_OWNED = createResult(IapResult.PRODUCT_ALREADY_OWNED, IapResultMessages.PRODUCT_ALREADY_OWNED);

    public static final IapResult SUCCESS = createResult(IapResult.OK, IapResultMessages.SUCCESS);

    public static final IapResult USER_ID_NOT_REGISTERED = createResult(IapResult.USER_ID_NOT_REGISTERED, IapResultMessages.USER_ID_NOT_REGISTERED);

    public static final IapResult PURCHASE_PENDING = createResult(IapResult.PURCHASE_PENDING, IapResultMessages.PURCHASE_PENDING);

    /**
     * Carries DEVELOPER_ERROR (5) rather than a code of its own, so callers testing getCode see 5,
     * and isFailure is true.
     */
    public static final IapResult PURCHASE_IN_PROGRESS = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.PURCHASE_IN_PROGRESS);

    /**
     * Uses the generic ERROR code (6) with a message of its own.
     */
    public static final IapResult PURCHASE_CANNOT_BE_PROCESSED = createResult(IapResult.ERROR, IapResultMessages.PURCHASE_CANNOT_BE_PROCESSED);

    /**
     * All the NULL_ results share code DEVELOPER_ERROR and differ only in message, so callers can
     * tell them apart only by instance or by message text.
     */
    public static final IapResult NULL_STORE_CODE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_STORE_CODE);

    public static final IapResult NULL_USER_ID = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_USER_ID);

    public static final IapResult NULL_PRODUCT_ID = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PRODUCT_ID);

    public static final IapResult NULL_PRODUCT_TYPE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PRODUCT_TYPE);

    public static final IapResult NULL_PRODUCT_TITLE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PRODUCT_TITLE);

    public static final IapResult NULL_PRODUCT_SEQUENCE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PRODUCT_SEQUENCE);

    public static final IapResult NULL_PRICE_CURRENCY_CODE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PRICE_CURRENCY_CODE);

    public static final IapResult NULL_PAYMENT_SEQUENCE = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_PAYMENT_SEQUENCE);

    public static final IapResult NULL_ORDER_ID = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_ORDER_ID);

    public static final IapResult NULL_ACCESS_TOKEN = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_ACCESS_TOKEN);

    public static final IapResult NULL_UPDATE_PURCHASES = createResult(IapResult.DEVELOPER_ERROR, IapResultMessages.NULL_UPDATE_PURCHASES);

    public static IapResult newProductNotRegistered(String productId) {
        // Example: productId gem_100 yields the message "gem_100" is the unregistered product ID.
        // with code PRODUCT_UNAVAILABLE; a null id is concatenated as the text null.
        return createResult(IapResult.PRODUCT_UNAVAILABLE, '"' + productId + "\" is the unregistered product ID.");
    }

    public static IapResult newProductTypeNotSupported(String productType) {
        // This factory and the ones just before and after it all use PRODUCT_UNAVAILABLE (4); only
        // the message tells them apart.
        return createResult(IapResult.PRODUCT_UNAVAILABLE, String.format("Product type(\"%s\") is not supported.", productType));
    }

    public static IapResult newProductNotActivated(String productId) {
        return createResult(IapResult.PRODUCT_UNAVAILABLE, String.format("Product(\"%s\") is deactivated.", productId));
    }

    public static IapResult newProductAlreadyOwned(String productId) {
        // The message is the product ID itself, not a sentence, and the code is
        // PRODUCT_ALREADY_OWNED (7).
        return createResult(IapResult.PRODUCT_ALREADY_OWNED, productId);
    }

    public static IapResult newJsonParsingError(Throwable cause) {
        // cause must not be null, because getMessage is called on it. If that message is null, the
        // result has no message key in JSON but still keeps the cause.
        return createResult(IapResult.DEVELOPER_ERROR, cause.getMessage(), cause);
    }

    public static IapResult newInterruptedException(Throwable cause) {
        return createResult(IapResult.ERROR, cause.getMessage(), cause);
    }

    public static IapResult newNoSuchAlgorithmException(Throwable cause) {
        return createResult(IapResult.ERROR, cause.getMessage(), cause);
    }

    public static IapResult newDeveloperError(String message) {
        return createResult(IapResult.DEVELOPER_ERROR, message);
    }

    public static IapResult newResult(MobillResult mobillResult) {
        // Wraps the MobillResult in a MobillException so both overloads share one mapping path,
        // and the result always carries an exception as its cause.
        return newResult(new MobillException(mobillResult));
    }

    public static IapResult newResult(MobillException mobillException) {
        MobillResult mobillResult = mobillException.getResult();
        // IapErrorMapper converts the Mobill code into an IapResult code. The message is then
        // looked up from the mapped code rather than taken from the Mobill result, so a mapped
        // code with no case in getResultMessages gets "Unknown error.".
        int code = IapErrorMapper.mapErrorCode(mobillResult.getCode());
        return createResult(code, IapResult.getResultMessages(code), mobillException);
    }

    /**
     * Single creation point for every result in this class; changing how results are constructed
     * only touches these two helpers.
     */
    private static IapResult createResult(int code, String message) {
        return new IapResult(code, message);
    }

    private static IapResult createResult(int code, String message, Throwable cause) {
        return new IapResult(code, message, cause);
    }

}
