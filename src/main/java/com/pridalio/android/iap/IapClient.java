/*
 * Contract for an in-app purchase client covering setup and teardown, product-type support,
 * product catalog queries with an optional cache and filter, purchase reservation, verification
 * and status change, purchase and subscription queries, and getters for the identity the client
 * was configured with. AbstractIapClient implements the query, purchase and getter methods on top
 * of a MobillClient and leaves startSetup, dispose and the product-type methods to its subclasses.
 * Every query method reports failure by throwing IapException.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.pridalio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.pridalio.android.iap.mobill.QueryProductDetailsParams;
import com.pridalio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;

import java.util.List;

public interface IapClient {

    /**
     * Setup completion is reported through the listener's IapResult rather than by an exception.
     */
    void startSetup(SetupFinishedListener listener);

    void dispose();

    boolean isSupportedProductType(@IapProduct.ProductType String productType);

    @IapProduct.ProductType
    String[] getSupportedProductTypes();

    List<IapProduct> queryProducts(QueryProductDetailsParams queryParams)
            throws IapException;

    List<IapProduct> queryProducts(QueryProductDetailsParams queryParams, Predicate<IapProduct> predicate)
            throws IapException;

    /**
     * In AbstractIapClient the cached variants contact the service only when nothing is cached
     * yet.
     */
    List<IapProduct> queryCachedProducts(QueryProductDetailsParams queryParams)
            throws IapException;

    List<IapProduct> queryCachedProducts(QueryProductDetailsParams queryParams, Predicate<IapProduct> predicate)
            throws IapException;

    /**
     * Throws rather than returning null when no product with the id is found.
     */
    IapProduct queryCachedProduct(QueryProductDetailsParams queryParams, String productId)
            throws IapException;

    IapReservation reservePurchase(ReservationParams reserveParams)
            throws IapException;

    /**
     * The two overloads are told apart by parameter type, which selects the verification request
     * that is sent.
     */
    IapPurchase verifyPurchase(ReservedVerificationParams reservedParams)
            throws IapException;

    IapPurchase verifyPurchase(UnreservedVerificationParams unreservedParams)
            throws IapException;

    void changePurchaseStatus(ChangeStatusParams changeStatusParams)
            throws IapException;

    List<IapPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams queryParams)
            throws IapException;

    List<IapPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams queryParams)
            throws IapException;

    List<IapSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams queryParams)
            throws IapException;

    Context getContext();

    String getAppKey();

    String getStoreCode();

    String getPackageName();

    ServiceZone getServiceZone();

    String getCountryCode();

    /**
     * Callback that startSetup reports its outcome through.
     */
    interface SetupFinishedListener {
        void onSetupFinished(IapResult result);
    }
}
