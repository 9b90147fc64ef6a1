/*
 * Base IapClient that turns each call into a request on a MobillClient and converts each Mobill
 * result into its Iap counterpart through IapProductFactory, IapPurchaseFactory and
 * IapSubscriptionStatusFactory. Any MobillException is rethrown as an IapException via
 * IapExceptions.newException. Every network-bound method first calls
 * Validate.runningNotOnUiThread. Product queries share one cache: queryProducts refills it, the
 * cached variants read it and fall back to queryProducts when it is empty, and the predicate and
 * single-product variants filter what those return. Setup, disposal and product-type support are
 * left to subclasses.
 */
package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.MobillProductDetails;
import com.pridalio.android.iap.mobill.MobillPurchase;
import com.pridalio.android.iap.mobill.MobillReservation;
import com.pridalio.android.iap.mobill.MobillSubscriptionStatus;
import com.pridalio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.pridalio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.pridalio.android.iap.mobill.QueryProductDetailsParams;
import com.pridalio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIapClient implements IapClient {

    /**
     * Holds the last successful product list, and is also the lock for every read and write of
     * itself, so a refill and a read never interleave.
     */
    private final List<IapProduct>  cachedProducts = new ArrayList<IapProduct>();
    private final Context           context;
    private final MobillClient      mobillClient;

    protected AbstractIapClient(Context context, MobillClient mobillClient) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held for the client's lifetime.
        this.context = context.getApplicationContext();
        this.mobillClient = mobillClient;
    }

    @Override
    public List<IapProduct> queryProducts(QueryProductDetailsParams queryParams) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> products = new ArrayList<IapProduct>();

        // The lock is held across the remote call, so concurrent callers of this method or
        // queryCachedProducts wait for one query to finish instead of issuing parallel ones.
        synchronized (cachedProducts) {
            try {
                for (MobillProductDetails productDetails : mobillClient.queryProductDetails(queryParams)) {
                    IapProduct product = IapProductFactory.newProduct(productDetails);
                    products.add(product);
                }
                // The cache is replaced only after every item has converted, so if
                // queryProductDetails or a factory call throws, the old cache stays as it was. An
                // empty answer empties the cache, which sends the next cached query back to the
                // service.
                cachedProducts.clear();
                cachedProducts.addAll(products);
            } catch (MobillException e) {
                throw IapExceptions.newException(e);
            }
        }

        return products;
    }

    @Override
    public List<IapProduct> queryProducts(QueryProductDetailsParams queryParams, Predicate<IapProduct> predicate)
            throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> filteredProducts = new ArrayList<IapProduct>();
        // The unfiltered result is what gets cached; the predicate only narrows the returned list.
        for (IapProduct product : queryProducts(queryParams)) {
            if (predicate.test(product)) {
                filteredProducts.add(product);
            }
        }
        return filteredProducts;
    }

    @Override
    public List<IapProduct> queryCachedProducts(QueryProductDetailsParams queryParams) throws IapException {
        Validate.runningNotOnUiThread();
        synchronized (cachedProducts) {
            // Calling queryProducts while holding the lock works because Java monitors are
            // reentrant. The non-empty branch returns a copy, so callers can change their list
            // without touching the cache.
            return cachedProducts.isEmpty() ? queryProducts(queryParams) : new ArrayList<IapProduct>(cachedProducts);
        }
    }

    @Override
    public List<IapProduct> queryCachedProducts(QueryProductDetailsParams queryParams, Predicate<IapProduct> predicate)
            throws IapException {
        Validate.runningNotOnUiThread();
        List<IapProduct> filteredCachedProducts = new ArrayList<IapProduct>();
        for (IapProduct product : queryCachedProducts(queryParams)) {
            if (predicate.test(product)) {
                filteredCachedProducts.add(product);
            }
        }
        return filteredCachedProducts;
    }

    @Override
    public IapProduct queryCachedProduct(QueryProductDetailsParams queryParams, final String productId)
            throws IapException {
        Validate.runningNotOnUiThread();
        // Matches by exact, case-sensitive productId, so productId must be non-null because equals
        // is called on it.
        List<IapProduct> products = queryCachedProducts(queryParams, new Predicate<IapProduct>() {
            @Override
            public boolean test(IapProduct product) {
                return productId.equals(product.getProductId());
            }
        });
        // A missing id does not trigger a refresh when the cache already holds other products; the
        // caller gets newProductNotRegistered for that id instead.
        if (products.isEmpty()) {
            throw IapExceptions.newProductNotRegistered(productId);
        }
        // If several cached products share the id, the first in the order the service returned
        // wins.
        return products.get(0);
    }

    @Override
    public IapReservation reservePurchase(ReservationParams reserveParams) throws IapException {
        Validate.runningNotOnUiThread();

        MobillReservation mobillReservation;
        try {
            mobillReservation = mobillClient.reservePurchase(reserveParams);
        } catch (MobillException mobillException) {
            throw IapExceptions.newException(mobillException);
        }

        String productId = mobillReservation.getProductId();
        String paymentSequence = mobillReservation.getPaymentSequence();
        String accessToken = mobillReservation.getAccessToken();

        // The checks run in this order, so a reservation missing both its product id and its
        // access token is reported as NULL_PRODUCT_ID.
        if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        } else if (TextUtil.isEmpty(paymentSequence)) {
            throw IapExceptions.NULL_PAYMENT_SEQUENCE;
        } else if (TextUtil.isEmpty(accessToken)) {
            throw IapExceptions.NULL_ACCESS_TOKEN;
        }

        // Product type and user id come from the request, not from the reservation reply; the
        // other three values come from the checked reply.
        return IapReservation.newBuilder()
                .setProductType(reserveParams.getProductType())
                .setProductId(productId)
                .setPaymentSequence(paymentSequence)
                .setAccessToken(accessToken)
                .setUserId(reserveParams.getUserId())
                .build();
    }

    @Override
    public IapPurchase verifyPurchase(ReservedVerificationParams reservedParams) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            // The two verification overloads differ only in which MobillClient call is made; both
            // replies go through the same purchase factory.
            return IapPurchaseFactory.newPurchase(mobillClient.verifyReservedPurchase(reservedParams));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public IapPurchase verifyPurchase(UnreservedVerificationParams unreservedParams) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            return IapPurchaseFactory.newPurchase(mobillClient.verifyUnreservedPurchase(unreservedParams));
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public void changePurchaseStatus(ChangeStatusParams changeStatusParams) throws IapException {
        Validate.runningNotOnUiThread();
        try {
            // Returns nothing, so success means only that no MobillException was thrown.
            mobillClient.changePurchaseStatus(changeStatusParams);
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
    }

    @Override
    public List<IapPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams queryParams) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> purchases = new ArrayList<IapPurchase>();
        try {
            // A failure partway through discards the items already converted, and the caller gets
            // only the exception.
            for (MobillPurchase purchaseInfo : mobillClient.queryConsumablePurchases(queryParams)) {
                IapPurchase purchase = IapPurchaseFactory.newPurchase(purchaseInfo);
                purchases.add(purchase);
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
        return purchases;
    }

    @Override
    public List<IapPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams queryParams) throws IapException {
        Validate.runningNotOnUiThread();
        List<IapPurchase> purchases = new ArrayList<IapPurchase>();
        try {
            for (MobillPurchase purchaseInfo : mobillClient.queryActivatedPurchases(queryParams)) {
                IapPurchase purchase = IapPurchaseFactory.newPurchase(purchaseInfo);
                purchases.add(purchase);
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
        return purchases;
    }

    @Override
    public List<IapSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams queryParams)
            throws IapException {
        Validate.runningNotOnUiThread();
        List<IapSubscriptionStatus> statuses = new ArrayList<IapSubscriptionStatus>();
        try {
            // Statuses keep the order in which the service returned them.
            for (MobillSubscriptionStatus statusInfo : mobillClient.querySubscriptionsStatus(queryParams)) {
                IapSubscriptionStatus status = IapSubscriptionStatusFactory.newSubscriptionStatus(statusInfo);
                statuses.add(status);
            }
        } catch (MobillException e) {
            throw IapExceptions.newException(e);
        }
        return statuses;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getAppKey() {
        // These identity getters read through to the MobillClient, so they report whatever it was
        // built with.
        return mobillClient.getAppKey();
    }

    @Override
    public String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    @Override
    public String getPackageName() {
        return mobillClient.getPackageName();
    }

    @Override
    public ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

    @Override
    public String getCountryCode() {
        // Unlike the getters above, the country code is derived from the application context, not
        // from the MobillClient.
        return IapHelper.getCountryCode(context);
    }
}
