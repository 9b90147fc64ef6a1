/*
 * Adapts the BillingService billing wrapper to the IapClient contract, and verifies purchases
 * through the Mobill client passed to AbstractIapClient. The blocking calls (sku and purchase
 * queries, acknowledge and consume) must run off the UI thread, and they convert BillingException
 * and InterruptedException into IapException. Only one purchase is tracked at a time.
 * launchPurchaseFlow stores the ReservedTransaction as pending and marks a purchase in progress
 * under lock. onPurchasesUpdated, registered as the billing listener in the constructor, pairs
 * incoming purchases with that request, clears it, and posts the outcome to the UpdateListener on
 * the UI thread.
 */
package com.pridalio.android.iap.core2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.AbstractIapClient;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapResults;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing.BillingResults;
import com.pridalio.android.iap.google.billing.BillingService;
import com.pridalio.android.iap.google.transaction.ReservedTransaction;
import com.pridalio.android.iap.mobill.MobillClient;
import com.pridalio.android.iap.mobill.ReservedVerificationParams;
import com.pridalio.android.iap.mobill.UnreservedVerificationParams;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* package */ class GoogleIapClientImpl extends AbstractIapClient
        implements PurchasesUpdatedListener, GoogleIapClient {

    private static final String TAG = "GoogleIapClientImpl";

    /**
     * 이 클라이언트가 지원하는 상품 타입.
     */
    private static final String[] SUPPORTED_PRODUCT_TYPES = {
            "CONSUMABLE",
            "AUTO_RENEWABLE",
            "CONSUMABLE_AUTO_RENEWABLE",
    };

    /**
     * Guards purchaseInProgress and pendingPurchase; dispose, launchPurchaseFlow and
     * onPurchasesUpdated read or change the pair only while holding it.
     */
    private final Object lock = new Object();

    private final BillingService billingClient;

    private final UpdateListener purchasesListener;

    /**
     * Set when a flow is launched. It is cleared by a matching purchase, by any unsuccessful or
     * list-less update, or by dispose. While it is true, further launches are refused.
     */
    private boolean purchaseInProgress = false;

    /**
     * The request of the flow in progress, which onPurchasesUpdated uses to recognise the purchase
     * it produces; null when nothing is pending.
     */
    private ReservedTransaction pendingPurchase = null;


    /* package */ GoogleIapClientImpl(@NonNull final Context context, @NonNull final MobillClient mobillClient,
            @NonNull final BillingService billingClient, @NonNull final UpdateListener purchasesListener) {
        super(context, mobillClient);
        this.billingClient = billingClient;
        // Registering here routes purchase updates from the billing service into
        // onPurchasesUpdated.
        this.billingClient.setPurchasesUpdatedListener(this);
        this.purchasesListener = purchasesListener;
    }

    /**
     * 앱 키와 서비스 존으로 Mobill 클라이언트와 결제 서비스를 만들어 생성한다.
     *
     * @param context {@link android.content.Context}
     * @param appKey 애플리케이션의 키
     * @param serviceZone 서비스 존
     */
    public GoogleIapClientImpl(@NonNull final Context context, @NonNull final String appKey,
            @NonNull final ServiceZone serviceZone,  @NonNull final UpdateListener purchaseListener) {
        // Builds the Mobill client for this app key and zone and a default BillingService, then
        // delegates to the package constructor, which also accepts injected instances.
        this(context, createMobillClient(context, appKey, serviceZone),
                new BillingService.Builder(context).build(), purchaseListener);
    }

    public static MobillClient createMobillClient(@NonNull Context context,
            @NonNull String appKey, ServiceZone serviceZone) {
        // The store code is fixed for every client made by this method; only the package name, app
        // key and zone vary.
        MobillClient mobillClient = new MobillClient.Builder()
                .setPackageName(context.getPackageName())
                .setAppKey(appKey)
                .setServiceZone(serviceZone)
                .setStoreCode("GG")
                .build();

        // Example: a SIM country of "kr" or "JP" matches case-insensitively and leaves the
        // acceleration domain off, while "US" or the fallback "ZZ" turns it on.
        String country = resolveCountryCode(context);
        // 한국(KR)과 일본(JP)을 제외한 국가에서는 가속 도메인을 사용한다.
        if (!"KR".equalsIgnoreCase(country) && !"JP".equalsIgnoreCase(country)) {
            mobillClient.setEnabledAccelerationDomain(true);
        }

        return mobillClient;
    }

    /**
     * SIM 국가 코드를 반환한다. 없으면 로케일의 국가 코드를, 그것도 없으면 "ZZ"를 반환한다.
     *
     * @param context 현재 컨텍스트.
     * @return 국가 코드.
     */
    private static String resolveCountryCode(@NonNull Context context) {
        // Lookup order is SIM country, then locale country, then the fixed fallback; an empty
        // value at each step moves on to the next.
        String country = TelephonyInfo.getSimCountryIso(context);
        if (TextUtil.isEmpty(country)) {
            country = LocaleUtil.getCountry();
        }

        if (TextUtil.isEmpty(country)) {
            country = "ZZ";
        }

        return country;
    }

    @Override
    public void startSetup(@NonNull final IapClient.SetupFinishedListener listener) {
        // Setup must start on the UI thread, and the billing result is mapped to an IapResult
        // before the caller's listener sees it.
        Validate.runningOnUiThread();

        billingClient.startConnection(new BillingService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(@NonNull BillingResult result) {
                listener.onSetupFinished(BillingResultMapper.fromBillingResult(result));
            }
        });
    }

    @Override
    public void dispose() {
        Validate.runningOnUiThread();

        // Clearing the pending request under the lock means any update arriving after dispose is
        // delivered without a paired transaction. The billing client is closed only after the lock
        // is released.
        synchronized (lock) {
            purchaseInProgress = false;
            setPendingPurchase(null);
        }

        billingClient.close();
    }

    /**
     * {@link #SUPPORTED_PRODUCT_TYPES}에 포함된 타입만 지원한다.
     */
    @Override
    public boolean isSupportedProductType(@NonNull String productType) {
        // The comparison ignores case, so "consumable" is accepted; a null type matches nothing
        // and yields false.
        for (String supportedProductType : SUPPORTED_PRODUCT_TYPES) {
            if (supportedProductType.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public String[] getSupportedProductTypes() {
        return SUPPORTED_PRODUCT_TYPES;
    }

    @Override
    public int getConnectionState() {
        return billingClient.getBillingVersion();
    }

    @Override
    public List<SkuDetails> querySkuDetailsList(@NonNull final String productType,
            @NonNull final List<String> skus) throws IapException {
        // The billing query waits for its result, hence the off-UI-thread rule. Billing failures
        // become IapException through BillingExceptionConverter, and an interrupt becomes the
        // interrupted exception from IapExceptions.
        Validate.runningNotOnUiThread();

        final SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(productType)
                .build();

        try {
            return billingClient.querySkuDetails(skuDetailsParams);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public SkuDetails getProductDetails(@NonNull final String productType,
            @NonNull final String productId) throws IapException {
        Validate.runningNotOnUiThread();

        // Queries a one-item list and returns the sku that equals productId ignoring case; for
        // example, "gem_100" accepts "GEM_100". An empty or non-matching result raises
        // product-not-registered.
        final List<SkuDetails> products = querySkuDetailsList(productType,
                Collections.singletonList(productId));
        for (SkuDetails product : products) {
            if (productId.equalsIgnoreCase(product.getSku())) {
                return product;
            }
        }
        throw IapExceptions.newProductNotRegistered(productId);
    }

    @Override
    public void launchPurchaseFlow(@NonNull Activity activity, @NonNull final SkuDetails skuDetails,
            @NonNull final ReservedTransaction purchaseRequest) {
        Validate.runningNotOnUiThread();

        synchronized (lock) {
            // A second launch while one is pending does not throw. Instead it posts
            // PURCHASE_IN_PROGRESS with a null purchase list to the update listener and starts no
            // flow.
            if (purchaseInProgress) {
                notifyListener(IapResults.PURCHASE_IN_PROGRESS, null);
                return;
            }
            // The pending request and the flag are set before the flow starts, so
            // onPurchasesUpdated can pair the purchase the flow produces.
            setPendingPurchase(purchaseRequest);
            purchaseInProgress = true;
        }
        // The account id and the encoded profile from the request travel with the flow. The
        // profile comes back in the purchase's AccountIdentifiers, where matchesProfileId checks
        // it against this request.
        final BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(purchaseRequest.getObfuscatedAccountId())
                .setObfuscatedProfileId(purchaseRequest.getEncodedProfile());
        billingClient.launchBillingFlow(activity, flowParamsBuilder.build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The whole update is handled under the lock, but the listener itself runs later on the UI
        // thread through notifyListener.
        synchronized (lock) {
            List<GoogleIapClient.UpdatedPurchase> updatedPurchases = null;

            if (BillingResults.isSuccess(result) && purchases != null) {
                updatedPurchases = new ArrayList<>();
                for (Purchase purchaseFromStorage : purchases) {
                    // The pending request is re-read for each purchase, so once one purchase
                    // matches and clears it, later purchases in the same batch get a null
                    // transaction; for example, two purchases of the pending sku pair only the
                    // first.
                    final ReservedTransaction purchaseRequest = getPendingPurchase();
                    final GoogleIapClientImpl.UpdatedPurchase updatedPurchase;
                    if (isMatchingPurchase(purchaseFromStorage, purchaseRequest)) {
                        // 매칭되는 구매 요청이 있을 때에만 구매 요청 정보를 함께 전달한다.
                        updatedPurchase = new GoogleIapClientImpl.UpdatedPurchase(
                                purchaseFromStorage, purchaseRequest);

                        // 처리할 구매 요청 없음.
                        purchaseInProgress = false;
                        // Clearing here lets the next launchPurchaseFlow proceed; a success batch
                        // with no match leaves the request pending and the flag set.
                        setPendingPurchase(null);
                    } else {
                        // 진행중인 구매 요청이 없거나, 구매 요청과 매칭되지 않을 때.
                        updatedPurchase = new GoogleIapClientImpl.UpdatedPurchase(
                                purchaseFromStorage, null);
                    }

                    updatedPurchases.add(updatedPurchase);
                }
            } else {
                // Any non-success result, or a success with a null list, ends the flow and drops
                // the request; the listener then receives the mapped result with a null purchase
                // list.
                purchaseInProgress = false;
                setPendingPurchase(null);
            }

            // purchases가 빈 list 일 수도 있기 때문에 onUpdated 이벤트는 item count와 무관하게
            // 항상 callback을 전달한다.
            notifyListener(BillingResultMapper.fromBillingResult(result), updatedPurchases);
        }
    }

    private static boolean isMatchingPurchase(@NonNull final Purchase purchase,
            @Nullable final ReservedTransaction request) {
        // A purchase pairs only when all of these hold: a request exists, the purchase is not yet
        // acknowledged, its order id is non-empty, its sku equals the request's product id exactly
        // (case-sensitive, unlike getProductDetails), and its profile id belongs to the request.
        if (request == null) {
            return false;
        }

        // matches if not acknowledged and
        // order id is non-empty and sku is pending purchase sku
        if (!purchase.isAcknowledged() && !purchase.getOrderId().isEmpty()) {

            if (purchase.getSku().equals(request.getProductId())) {

                if (matchesProfileId(purchase, request)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean matchesProfileId(@NonNull final Purchase purchase,
            @NonNull final ReservedTransaction request) {
        final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // A purchase without account identifiers never pairs, even when its sku and state match.
        if (accountIdentifiers != null) {
            return request.isOwnedBy(accountIdentifiers.getObfuscatedProfileId());
        }
        return false;
    }

    /* package */ void setPendingPurchase(ReservedTransaction pendingPurchase) {
        // Does no locking of its own; every caller in this class invokes it while holding lock.
        this.pendingPurchase = pendingPurchase;
    }

    /* package */ ReservedTransaction getPendingPurchase() {
        return pendingPurchase;
    }

    @NonNull
    @Override
    public IapPurchase verifyReservedPurchase(@NonNull Purchase purchase,
            @NonNull String paymentSequence) throws IapException {
        // A reserved purchase is verified by its sku, the given payment sequence, and the raw
        // purchase JSON with its signature, all handed to the inherited verifyPurchase.
        final ReservedVerificationParams param = ReservedVerificationParams.newBuilder()
                .setProductId(purchase.getSku())
                .setPaymentSequence(paymentSequence)
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .build();
        return verifyPurchase(param);
    }

    @NonNull
    @Override
    public IapPurchase verifyUnreservedPurchase(@NonNull Purchase purchase, final float price,
            @NonNull final String priceCurrencyCode,
            @NonNull final String userId) throws IapException {
        // With no payment sequence, verification instead sends the price, currency code, user id
        // and the country code from getCountryCode alongside the raw purchase JSON and signature.
        final UnreservedVerificationParams param = UnreservedVerificationParams.newBuilder()
                .setProductId(purchase.getSku())
                .setPurchaseData(purchase.getOriginalJson())
                .setPurchaseSignature(purchase.getSignature())
                .setPrice(price)
                .setPriceCurrencyCode(priceCurrencyCode)
                .setUserId(userId)
                .setCountryCode(getCountryCode())
                .build();
        return verifyPurchase(param);
    }

    @Override
    public List<Purchase> queryPurchases(@NonNull String productType) throws IapException {
        Validate.runningNotOnUiThread();

        try {
            // Uses the same error conversion as querySkuDetailsList: billing failures become
            // IapException and interrupts become the interrupted IapException.
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public List<Purchase> queryPurchasesFiltered(@NonNull String productType,
            @NonNull Predicate<Purchase> predicate) throws IapException {
        Validate.runningNotOnUiThread();

        // Returns a new list of the matching purchases in query order. It is empty when none
        // match, and query errors propagate unchanged.
        final List<Purchase> dst = new ArrayList<>();
        for (Purchase purchase : queryPurchases(productType)) {
            if (predicate.test(purchase)) {
                dst.add(purchase);
            }
        }
        return dst;
    }

    @Override
    public void acknowledgePurchase(@NonNull Purchase purchase) throws IapException {
        Validate.runningNotOnUiThread();

        // Only the purchase token identifies the purchase to acknowledge.
        final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        try {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    @Override
    public void consumePurchase(@NonNull Purchase purchase) throws IapException {
        Validate.runningNotOnUiThread();

        // Consumption is likewise keyed by the purchase token alone.
        final ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        try {
            billingClient.consume(consumeParams);
        } catch (BillingException e) {
            throw BillingExceptionConverter.toIapException(e);
        } catch (InterruptedException e) {
            throw IapExceptions.newInterruptedException(e);
        }
    }

    private void notifyListener(final IapResult result,
            final List<GoogleIapClient.UpdatedPurchase> updatedPurchases) {
        // Posting to the UI thread means onUpdated always runs there, whichever thread delivered
        // the billing update or the in-progress refusal.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onUpdated(result, updatedPurchases);
            }
        });
    }
}
