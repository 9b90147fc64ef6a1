/*
 * Adapts an IapService built from this module's app key, store code and service zone to the
 * IapModule contract, converting its results, purchases, products and subscription statuses into
 * the ToastGb and SubscriptionStatus types that callers receive. The lifecycle is construct, then
 * initialize() on the UI thread, then any request methods, then dispose(). Every request reaches
 * the service through requireService(), which throws until initialize() has run and re-applies the
 * current ToastSdk user id before each call. Purchase updates arrive at
 * internalPurchasesUpdatedListener, which converts them and forwards them to the caller's
 * purchasesUpdatedListener. For store code "ONESTORE" with result code 302, several paths also
 * call ToastGbAppInstaller.updateOrInstall.
 */
package app.iap.subscription.module;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.iap.subscription.SubscriptionStatus;
import app.iap.subscription.SubscriptionStatusCallback;

import com.pridalio.android.LocalBroadcastManager;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.ToastSdk;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseFlowParams;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapServices;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.toastgb.iap.ToastGbAppInstallResult;
import com.pridalio.android.toastgb.iap.ToastGbAppInstaller;
import com.pridalio.android.toastgb.iap.ToastGbIapProduct;
import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener;
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesUpdatedListener;
import com.pridalio.android.toastgb.iap.ToastGbIapResult;
import com.pridalio.android.toastgb.iap.ToastGbServiceZone;
import com.pridalio.android.toastgb.iap.module.IapModule;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.ArrayList;
import java.util.List;

/**
 * TOAST IAP 서비스를 IapModule 형식으로 제공하는 모듈입니다.
 */
public class StoreIapModule implements IapModule {
    /**
     * Used as the log tag for every IapLog call in this class, including calls inside the
     * anonymous listeners and the receiver.
     */
    public static final String TAG = "ToastIapModule";
    /**
     * The IntentFilter built in initialize() matches only this action, so userIdChangedReceiver
     * runs only for local broadcasts carrying this exact string.
     */
    public static final String USER_ID_CHANGED_ACTION = "com.pridalio.core.USER_ID_CHANGED";
    /**
     * Holds the application context taken in the constructor rather than the caller's context, so
     * a long-lived module does not keep a caller's Activity reachable; it is used for
     * IapConfiguration and LocalBroadcastManager.
     */
    public final Context context;
    public final String appKey;
    /**
     * Compared case-insensitively with "GG" but case-sensitively with "ONESTORE", and passed as
     * the first argument of every listener and callback response.
     */
    public final String storeCode;
    /**
     * Converted by toServiceZone only when initialize() builds the configuration.
     */
    public final ToastGbServiceZone serviceZone;
    /**
     * Null before initialize() and after dispose(); initialize(), dispose(), requireService() and
     * the receiver all read or write it while holding this object's monitor.
     */
    public IapService iapService;
    /**
     * Set only by launchPurchaseFlow and read by internalPurchasesUpdatedListener to decide
     * whether the installer may be started; it keeps the last Activity passed in.
     */
    public Activity activity;
    /**
     * When null, purchase updates are still converted by the internal listener but are not
     * delivered; dispose() sets it back to null.
     */
    public ToastGbIapPurchasesUpdatedListener purchasesUpdatedListener;

    /**
     * Reported by isInitialized(); initialize() sets it without waiting for the asynchronous setup
     * result, so true means the service was created, not that setup succeeded.
     */
    public boolean initialized;

    /**
     * Only stores configuration; no service, receiver or listener is created until initialize()
     * runs.
     */
    public StoreIapModule(final Context context, final String appKey, final String storeCode
            , final ToastGbServiceZone serviceZone) {

        // Calling getApplicationContext() here means a null context throws NullPointerException at
        // construction.
        this.context = context.getApplicationContext();

        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    /**
     * The anonymous listeners below call these static wrappers through StoreIapModule.this, and
     * each one delegates unchanged to its matching build method.
     */
    public static ToastGbIapResult toGbIapResult(final IapResult iapResult) {
        return buildGbIapResult(iapResult);
    }

    public static ToastGbIapPurchase toGbPurchase(final IapPurchase purchase) {
        return buildGbPurchase(purchase);
    }

    public static ToastGbIapProduct toGbProduct(final IapProductDetails product) {
        return buildGbProduct(product);
    }

    /**
     * Overload for IapProduct, which carries no price fields, so the converted product keeps the
     * builder's defaults for price, currency and periods.
     */
    public static ToastGbIapProduct toGbProduct(final IapProduct product) {
        return buildGbProduct(product);
    }

    /**
     * 구독 상태 정보를 SubscriptionStatus 객체로 변환합니다.
     * @param status 구독 상태 정보가 들어 있는 IapSubscriptionStatus 객체
     * @return SubscriptionStatus 객체
     */
    public static SubscriptionStatus buildSubscriptionStatus(final IapSubscriptionStatus status) {
        // Copies each field one to one, so a null status throws NullPointerException on the first
        // getter; the gamebasePayload value is read from the status extras under the same key that
        // launchPurchaseFlow writes.
        return SubscriptionStatus.newBuilder()
                .setStoreCode(status.getStoreCode())
                .setPaymentId(status.getPaymentId())
                .setOriginalPaymentId(status.getOriginalPaymentId())
                .setPaymentSequence(status.getPaymentSequence())
                .setProductId(status.getProductId())
                .setProductSeq(status.getProductSeq())
                .setProductType(status.getProductType())
                .setUserId(status.getUserId())
                .setPrice(status.getPrice())
                .setPriceCurrencyCode(status.getPriceCurrencyCode())
                .setAccessToken(status.getAccessToken())
                .setPurchaseType(status.getPurchaseType())
                .setPurchaseTime(status.getPurchaseTime())
                .setExpiryTime(status.getExpiryTime())
                .setDeveloperPayload(status.getDeveloperPayload())
                .setStatusCode(status.getStatusCode())
                .setStatusDescription(status.getStatusDescription())
                // extra 에 저장된 gamebasePayload 를 설정한다.
                .setGamebasePayload(status.getExtra("gamebasePayload"))
                .build();
    }

    @Override
    public synchronized void dispose() {
        IapLog.i(TAG, "Dispose the In-app purchase service. (" + storeCode + ").");
        // Checks that the call is made on the UI thread, reporting the given message otherwise;
        // the same check guards initialize().
        Validate.runningOnUiThread("ToastIapModule#dispose() method should be called from the UI thread");

        LocalBroadcastManager.getInstance(context).unregisterReceiver(userIdChangedReceiver);

        purchasesUpdatedListener = null;
        // A second dispose(), or one made before initialize(), skips this block and only clears
        // the listener and the flag.
        if (iapService != null) {

            // IapService 를 해제한다.
            iapService.dispose();
            iapService = null;
        }
        // Cleared after the service is released, so isInitialized() reports false once dispose()
        // returns.
        initialized = false;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public synchronized void initialize() {
        IapLog.i(TAG, "Initialize the TOAST In-app purchase service (" + storeCode + ").");
        Validate.runningOnUiThread("ToastIapModule#initialize() method should be called from the UI thread");

        // Calling initialize() twice without a dispose() in between throws here, before any
        // configuration is built.
        if (iapService != null) {
            throw new IllegalStateException("mIapService is already created.");
        }

        // 내부 구매 서비스 설정 빌더 생성
        final IapConfiguration.Builder configurationBuilder = IapConfiguration.newBuilder(context);

        // App Key 설정
        configurationBuilder.setAppKey(appKey);

        // App 매장 코드 설정
        configurationBuilder.setStoreCode(storeCode);

        // Service zone 설정.
        configurationBuilder.setServiceZone(toServiceZone(serviceZone));

        // 구매 업데이트 처리를 위한 리스너 설정
        configurationBuilder.setPurchasesUpdatedListener(internalPurchasesUpdatedListener);

        // IAP 서비스를 생성하고 사용자 ID를 설정한다.
        iapService = IapServices.newService(configurationBuilder.build());
        // The user id is applied right after creation, before setup starts; later changes arrive
        // through the receiver or the refresh in requireService().
        iapService.setUserId(ToastSdk.getUserId());

        //user id changed listener 등록
        final IntentFilter userIdFilter = new IntentFilter(USER_ID_CHANGED_ACTION);
        // Registered only after iapService is non-null, so a broadcast received from now on finds
        // a service to update.
        LocalBroadcastManager.getInstance(context).registerReceiver(userIdChangedReceiver, userIdFilter);

        // Setup completes later through this listener, whose only action is logging; the flag
        // below is set whether setup later succeeds or fails.
        iapService.startSetup(new IapService.SetupFinishedListener() {
            @Override
            public void onSetupFinished(final IapResult result) {
                if (result.isSuccess()) {
                    IapLog.d(TAG, "In-app purchase service setup process successful (" + storeCode + ").");
                } else {
                    IapLog.e(TAG, "Failed to setup in-app purchase service (" + storeCode + "): " + result.toJsonPrettyString());
                }
            }
        });

        // 초기화 플래그 설정
        initialized = true;
    }

    /**
     * The default label shares the REAL branch, so any value other than ALPHA or BETA maps to
     * REAL; a null zone throws NullPointerException because Java switches on enums call ordinal().
     */
    public static ServiceZone toServiceZone(final ToastGbServiceZone serviceZone) {
        switch (serviceZone) {
            default:
            case REAL:
                return ServiceZone.REAL;
            case ALPHA:
                return ServiceZone.ALPHA;
            case BETA:
                return ServiceZone.BETA;
        }
    }

    @Override
    public synchronized boolean isInitialized() {
        return initialized;
    }

    @Override
    public void launchPurchaseFlow(final Activity activity, final ToastGbIapPurchaseFlowParams purchaseFlowParams) {
        // Stored before requireService(), so the Activity is kept even when the call then throws
        // because the module is not initialized.
        this.activity = activity;

        // Puts the caller's gamebasePayload into the extras under "gamebasePayload", the key
        // buildGbPurchase and buildSubscriptionStatus read back; the purchase outcome is not
        // returned here, and this module receives updates only through
        // internalPurchasesUpdatedListener.
        IapPurchaseFlowParams.Builder paramsBuilder = IapPurchaseFlowParams.newBuilder()
                .setProductId(purchaseFlowParams.getProductId())
                .putExtra("gamebasePayload", purchaseFlowParams.getGamebasePayload())
                .setDeveloperPayload(purchaseFlowParams.getDeveloperPayload());

        // 서비스 구입 절차를 시작한다.
        requireService().launchPurchaseFlow(activity, paramsBuilder.build());
    }

    @Override
    public void requestActivatedPurchases(final Activity activity, final ToastGbIapPurchasesResponseListener listener) {

        //google play 인 경우에만 지원한다.
        if (!"GG".equalsIgnoreCase(storeCode)) {
            // Posts the error to the UI thread instead of calling the listener directly, so the
            // response always arrives after this method has returned.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 지원하지 않는 마켓에 대한 응답을 처리한다.
                    listener.onPurchasesResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
                }
            });
            return;
        }

        // 활성화된 구매 내역을 조회한다.
        requireService().queryActivatedPurchases(activity, new IapService.PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(IapResult result, List<IapPurchase> purchases) {
                // Stays null on failure; on success it is an empty list when the service returns
                // null purchases, so callers can tell the two cases apart.
                ArrayList<ToastGbIapPurchase> unconsumedPurchases = null;

                final ToastGbIapResult gbResult = StoreIapModule.this.toGbIapResult(result);
                if (gbResult.isSuccess()) {
                    unconsumedPurchases = new ArrayList<ToastGbIapPurchase>();

                    // 내부 구매 요청 결과를 SDK 구매 요청 결과 형식으로 변경한다.
                    if (purchases != null) {
                        // Each purchase is converted in order, one output per input.
                        for (IapPurchase purchase : purchases) {
                            final ToastGbIapPurchase newPurchase = StoreIapModule.this.toGbPurchase(purchase);
                            unconsumedPurchases.add(newPurchase);
                        }
                    }
                }

                listener.onPurchasesResponse(
                        StoreIapModule.this.storeCode,
                        gbResult,
                        unconsumedPurchases
                );
            }
        });
    }

    @Override
    public void requestConsumablePurchases(final Activity activity, final ToastGbIapPurchasesResponseListener listener) {
        if (activity == null && !"GG".equalsIgnoreCase(storeCode)) {
            final ToastGbIapResult result = ToastGbIapResult.newInvalidParameter("Activity cannot be null.");
            listener.onPurchasesResponse(storeCode, result, null);
            return;
        }

        // 확인되지 않은(Unconsumed) 구매 내역을 조회한다.
        requireService().queryConsumablePurchases(activity, new IapService.PurchasesResponseListener() {
            @Override
            public void onPurchasesResponse(final IapResult result, final List<IapPurchase> iapPurchases) {
                // Same convention as the activated query: null on failure, an empty or filled list
                // on success.
                ArrayList<ToastGbIapPurchase> unconsumedPurchases = null;

                // 내부 구매 요청 결과를 SDK 구매 요청 결과 형식으로 변경한다.
                final ToastGbIapResult gbResult = StoreIapModule.this.toGbIapResult(result);
                if (gbResult.isSuccess()) {
                    unconsumedPurchases = new ArrayList<ToastGbIapPurchase>();
                    if (iapPurchases != null) {
                        for (IapPurchase iapPurchase : iapPurchases) {
                            unconsumedPurchases.add(StoreIapModule.this.toGbPurchase(iapPurchase));
                        }
                    }
                }

                listener.onPurchasesResponse(
                        StoreIapModule.this.storeCode,
                        gbResult,
                        unconsumedPurchases
                );

                // Runs after the listener has been notified, only for the exact store code
                // "ONESTORE" and result code 302; the anonymous callback only logs the install
                // message.
                if ("ONESTORE".equals(storeCode) && gbResult.getCode() == 302) {
                    ToastGbAppInstaller.updateOrInstall(activity, new ToastGbAppInstaller.c() {
                        @Override
                        public void a(ToastGbAppInstallResult res) {
                            IapLog.i(TAG, "Install Result : " + res.getMessage());

                        }
                    });
                }
            }
        });
    }

    /**
     * IAP 서비스에 설정되어 있는 상품 정보 리스트를 조회합니다.
     * @param listener 상품 상세 정보 요청 리스너
     */
    @Override
    public void requestProductDetails(final Activity activity, final ToastGbIapProductDetailsResponseListener listener) {
        // Applies the same null-activity rule as requestConsumablePurchases, answering with null
        // for both lists.
        if (activity == null && !"GG".equalsIgnoreCase(storeCode)) {
            final ToastGbIapResult result = ToastGbIapResult.newInvalidParameter("Activity cannot be null.");
            listener.onProductDetailsResponse(storeCode, result, null, null);
            return;

        }

        // 서비스에 등록된 상품 상세 정보를 리스너를 통해서 응답 받는다.
        requireService().queryProductDetails(activity, new IapService.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(IapResult result, List<IapProductDetails> iapDetailsProducts,
                                                 List<IapProduct> iapOnlyProducts) {
                // Both lists stay null on failure; on success both are non-null, details holding
                // converted IapProductDetails entries with price data and products holding
                // IapProduct entries without it.
                ArrayList<ToastGbIapProduct> details = null;
                ArrayList<ToastGbIapProduct> products = null;

                // 응답 결과를 Toast IAP 결과 형식으로 변경한다.
                final ToastGbIapResult gbResult = StoreIapModule.this.toGbIapResult(result);
                if (gbResult.isSuccess()) {
                    // 응답 결과 처리를 수행한다.
                    details = new ArrayList<ToastGbIapProduct>();
                    products = new ArrayList<ToastGbIapProduct>();
                    if (iapDetailsProducts != null) {
                        for (IapProductDetails iapProduct : iapDetailsProducts) {
                            details.add(StoreIapModule.this.toGbProduct(iapProduct));
                        }
                    }
                    if (iapOnlyProducts != null) {
                        for (IapProduct iapProduct : iapOnlyProducts) {
                            products.add(StoreIapModule.this.toGbProduct(iapProduct));
                        }
                    }
                }

                // Both lists are delivered together in one callback, followed by the same
                // "ONESTORE" and 302 installer check used for consumable purchases.
                listener.onProductDetailsResponse(StoreIapModule.this.storeCode, gbResult, details, products);

                if ("ONESTORE".equals(storeCode) && gbResult.getCode() == 302) {
                    ToastGbAppInstaller.updateOrInstall(activity, new ToastGbAppInstaller.c() {
                        @Override
                        public void a(ToastGbAppInstallResult res) {
                            IapLog.i(TAG, "Install Result : " + res.getMessage());

                        }
                    });
                }
            }
        });
    }

    /**
     * 사용자의 구독 상태 정보를 조회합니다.
     * @param activity activity
     * @param activeOnly 구독 상태 조회 옵션
     * @param callback 구독 상태 응답 콜백
     */
    @Override
    public void requestSubscriptionsStatus(final Activity activity, final boolean activeOnly, final SubscriptionStatusCallback callback) {

        //google play 인 경우에만 구독 기능을 지원한다.
        if (!"GG".equalsIgnoreCase(storeCode)) {
            // Subscription status is supported only for store code "GG"; other stores get a
            // not-supported error posted to the UI thread with a null list, and the service is not
            // touched.
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 구독 기능을 지원하지 않는 마켓에 대한 응답을 처리한다.
                    callback.onStatusResponse(storeCode, ToastGbIapResult.newNotSupportedModuleError(), null);
                }
            });
            return;
        }

        // 구독 상태 정보를 리스너를 통해서 응답 받는다.
        requireService().querySubscriptionsStatus(activity, activeOnly, new IapService.SubscriptionsStatusResponseListener() {
            @Override
            public void onSubscriptionsStatusResponse(IapResult result, List<IapSubscriptionStatus> subscriptionsStatus) {
                // Null on failure; on success each IapSubscriptionStatus is converted through
                // toSubscriptionStatus, keeping its order.
                ArrayList<SubscriptionStatus> status = null;

                // 응답 결과를 Toast IAP 결과 형식으로 변경한다.
                final ToastGbIapResult gbResult = StoreIapModule.this.toGbIapResult(result);
                if (gbResult.isSuccess()) {
                    // 응답 결과 처리를 수행한다.
                    status = new ArrayList<SubscriptionStatus>();
                    if (subscriptionsStatus != null) {
                        for (IapSubscriptionStatus subscriptionStatus : subscriptionsStatus) {
                            status.add(StoreIapModule.this.toSubscriptionStatus(subscriptionStatus));
                        }
                    }
                }

                // Unlike the product and consumable paths, no installer check follows this
                // response.
                callback.onStatusResponse(StoreIapModule.this.storeCode, gbResult, status);
            }
        });
    }

    /**
     * 구매 결과를 모듈 사용자에게 전달하기 위한 리스너를 설정합니다.
     * @param listener 구매 결과 리스너
     */
    @Override
    public void setPurchasesUpdatedListener(ToastGbIapPurchasesUpdatedListener listener) {
        // Not synchronized; the value written here is what internalPurchasesUpdatedListener reads
        // when the next update arrives.
        purchasesUpdatedListener = listener;
    }

    /**
     * Ignores the flag; this module neither reads nor stores it.
     */
    @Override
    public void setDebugMode(boolean enable) {
        // Do nothing.
    }

    /**
     * Ignores the argument; the service only ever gets its user id from ToastSdk.getUserId(), in
     * initialize(), requireService() and the receiver.
     */
    @Override
    public void setUserId(String userId) {
        // Do nothing.
    }

    /**
     * 내부 구매 요청 결과를 SDK 응답 형식으로 변경하여 반환합니다.
     */
    public static ToastGbIapResult buildGbIapResult(final IapResult iapResult) {
        // Copies code, message and cause one to one; the internal listener also passes each
        // IapPurchaseResult here, which the call shows is an IapResult.
        return new ToastGbIapResult(
                iapResult.getCode(),
                iapResult.getMessage(),
                iapResult.getCause()
        );
    }

    /**
     * 상품 상세 정보를 ToastGbIapProduct 객체로 변환합니다.
     * @param product 상품 정보가 들어 있는 IapProductDetails 객체
     * @return ToastGbIapProduct 객체
     */
    public static ToastGbIapProduct buildGbProduct(final IapProductDetails product) {
        // The product title fills both the name and the localized title, and the description fills
        // both description fields; price and subscription fields come only from IapProductDetails.
        return new ToastGbIapProduct.Builder()
                .setProductId(product.getProductId())
                .setProductSeq(product.getProductSequence())
                .setProductType(product.getProductType())
                .setProductName(product.getProductTitle())
                .setProductDescription(product.getProductDescription())
                .setActive(product.isActivated())
                .setPrice(product.getPrice())
                .setPriceAmountMicros(product.getPriceAmountMicros())
                .setCurrency(product.getPriceCurrencyCode())
                .setLocalizedPrice(product.getLocalizedPrice())
                .setLocalizedTitle(product.getProductTitle())
                .setLocalizedDescription(product.getProductDescription())
                .setSubscriptionPeriod(product.getSubscriptionPeriod())
                .setFreeTrialPeriod(product.getFreeTrialPeriod())
                .build();
    }

    /**
     * 상품 정보를 ToastGbIapProduct 객체로 변환합니다.
     * @param product 상품 정보가 들어 있는 IapProduct 객체
     * @return ToastGbIapProduct 객체
     */
    public static ToastGbIapProduct buildGbProduct(final IapProduct product) {
        // Sets only identity, type, name, description and the active flag, so price and period
        // fields keep the builder's defaults.
        return new ToastGbIapProduct.Builder()
                .setProductId(product.getProductId())
                .setProductSeq(product.getProductSequence())
                .setProductType(product.getProductType())
                .setProductName(product.getProductTitle())
                .setProductDescription(product.getProductDescription())
                .setActive(product.isActivated())
                .build();
    }

    /**
     * 구매 정보를 ToastGbIapPurchase 객체로 변환합니다.
     * @param purchase 구매 정보가 들어 있는 IapPurchase 객체
     * @return ToastGbIapPurchase 객체
     */
    public static ToastGbIapPurchase buildGbPurchase(final IapPurchase purchase) {
        // Copies every purchase field and reads gamebasePayload from the extras under the key
        // launchPurchaseFlow writes; a null purchase throws NullPointerException.
        return ToastGbIapPurchase.newBuilder()
                .setStoreCode(purchase.getStoreCode())
                .setProductSequence(purchase.getProductSeq())
                .setProductId(purchase.getProductId())
                .setProductType(purchase.getProductType())
                .setPaymentSequence(purchase.getPaymentSequence())
                .setPaymentId(purchase.getPaymentId())
                .setOriginalPaymentId(purchase.getOriginalPaymentId())
                .setLinkedPaymentId(purchase.getLinkedPaymentId())
                .setPurchaseType(purchase.getPurchaseType())
                .setPrice(purchase.getPrice())
                .setPriceCurrencyCode(purchase.getPriceCurrencyCode())
                .setUserId(purchase.getUserId())
                .setAccessToken(purchase.getAccessToken())
                .setExpiryTime(purchase.getExpiryTime())
                .setPurchaseTime(purchase.getPurchaseTime())
                // extra 에 저장된 gamebasePayload 를 설정한다.
                .setGamebasePayload(purchase.getExtra("gamebasePayload"))
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .build();
    }

    /**
     * 내부 IAP 서비스가 초기화된 상태인지 확인하고, 초기화된 상태이면 IAP 서비스 객체를 반환합니다.
     */
    private synchronized IapService requireService() {
        // Throws before initialize() and after dispose(); otherwise it re-applies
        // ToastSdk.getUserId() on every call, so each request uses the current id even when no
        // broadcast was received. Holding the monitor keeps a concurrent dispose() from nulling
        // the service mid-call.
        if (iapService == null) {
            throw new IllegalStateException("The service is not valid. You must activate the service by calling ToastIapModule.initialize().");
        } else {

            // 호출 시마다 현재 userId를 서비스에 설정한다.
            iapService.setUserId(ToastSdk.getUserId());
        }
        return iapService;
    }

    /**
     * 내부 구매 업데이트 리스너입니다.
     */
    public final IapService.PurchasesUpdatedListener internalPurchasesUpdatedListener = new IapService.PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(List<IapPurchaseResult> purchaseResults) {

            // Built anew for each batch, with one entry per incoming result in the same order.
            ArrayList<ToastGbIapPurchaseResult> iapPurchaseResults = new ArrayList<ToastGbIapPurchaseResult>();

            // Set when any result in the batch has code 302, whatever the store; the store code is
            // checked only later, before the installer is started.
            boolean isUpdatableOneStore = false;
            for (IapPurchaseResult purchaseResult : purchaseResults) {

                // PurchaseResult 의 결과값을 SDK 결과 형식으로 변경한다.
                ToastGbIapResult gbResult = toGbIapResult(purchaseResult);

                ToastGbIapPurchase purchase = null;
                // The converted purchase stays null for failures and for successes that carry no
                // purchase, so the caller gets a result paired with a null purchase.
                if (purchaseResult.isSuccess() && purchaseResult.getPurchase() != null) {

                    // PurchaseResult 의 결과로 받아온 구매 요청 데이터를 SDK 응답 형식으로 변경한다.
                    purchase = toGbPurchase(purchaseResult.getPurchase());
                }

                iapPurchaseResults.add(new ToastGbIapPurchaseResult(gbResult, purchase));

                // 원스토어일 때 업데이트 여부를 판단하기 위해 기록한다.
                if (purchaseResult.getCode() == 302) {
                    isUpdatableOneStore = true;
                }
            }

            // 사용자의 구매 리스너를 통해서 구매 요청 처리를 수행시킨다.
            if (purchasesUpdatedListener != null) {
                // The installer starts only when a caller listener exists, the stored Activity is
                // present and not finishing, the store is "ONESTORE" and the batch held a 302.
                // Here it starts before the listener is notified, the reverse of the order used by
                // the query paths.
                if (activity != null && !activity.isFinishing()) {
                    if ("ONESTORE".equals(storeCode) && isUpdatableOneStore) {
                        ToastGbAppInstaller.updateOrInstall(activity, new ToastGbAppInstaller.c() {
                            @Override
                            public void a(ToastGbAppInstallResult res) {
                                IapLog.i(TAG, "Install Result : " + res.getMessage());

                            }
                        });
                    }

                }
                // Delivered whenever a listener is set, even when the Activity is null or
                // finishing and the installer was skipped.
                purchasesUpdatedListener.onPurchasesUpdated(
                        storeCode,
                        iapPurchaseResults
                );
            }
        }
    };

    /**
     * 구독 상태 정보를 SubscriptionStatus 객체로 변환합니다.
     * @param status 구독 상태 정보가 들어 있는 IapSubscriptionStatus 객체
     * @return SubscriptionStatus 객체
     */
    public static SubscriptionStatus toSubscriptionStatus(final IapSubscriptionStatus status) {
        // Delegates unchanged to buildSubscriptionStatus, which the subscription status listener
        // calls through StoreIapModule.this.
        return buildSubscriptionStatus(status);
    }

    /**
     * Keeps the service's user id in step with ToastSdk after a USER_ID_CHANGED_ACTION broadcast;
     * registered in initialize() and unregistered in dispose().
     */
    public final BroadcastReceiver userIdChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IapLog.i(TAG, "User id changed. (" + storeCode + ").");

            // Locks the module so the null check and setUserId cannot interleave with dispose()
            // nulling the service.
            synchronized (StoreIapModule.this) {
                if (iapService != null) {
                    iapService.setUserId(ToastSdk.getUserId());
                }
            }
        }
    };
}
