package com.pridalio.android.iap.google.task;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapPurchaseResult;
import com.pridalio.android.iap.IapReservation;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.core2.DeveloperPayload;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.google.billing2.ProductUtil;
import com.pridalio.android.iap.google.transaction.UnreservedTransaction;
import com.pridalio.android.iap.google.transaction.ReservedTransaction;
import com.pridalio.android.iap.google.transaction.TransactionFactory;
import com.pridalio.android.iap.google.transaction.Transaction;
import com.pridalio.android.iap.mobill.ChangeStatusParams;
import com.pridalio.android.iap.mobill.QueryActivatedPurchasesParams;
import com.pridalio.android.iap.mobill.QueryConsumablePurchasesParams;
import com.pridalio.android.iap.mobill.QueryProductDetailsParams;
import com.pridalio.android.iap.mobill.QuerySubscriptionsStatusParams;
import com.pridalio.android.iap.mobill.ReservationParams;
import com.pridalio.android.iap.util.IapHelper;
import com.pridalio.android.util.TextUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 작업을 수행할 {@code Callable}의 추상화 클래스입니다.
 *
 * @param <T> 작업의 결과 타입
 */
abstract class GoogleIapTask<T> extends IapTask<T> {

    public static final String TAG = "GoogleIapTask";

    private final GoogleIapClient client;
    private final String taskName;
    private final IapAccount account;
    private final TaskLogger2 logger;

    /**
     * 주어진 인자로 새로운 {@link GoogleIapTask} 객체를 생성합니다.
     *
     * @param client  구글 인앱 클라이언트 객체
     * @param account 인앱 계정 정보
     */
    GoogleIapTask(GoogleIapClient client, String taskName, IapAccount account) {
        // The two-argument-plus-name form takes its logger from the client, so every task built
        // this way logs through the same client-bound logger; the four-argument form lets a caller
        // supply its own.
        this(client, taskName, account, TaskLogger2.forClient(client));
    }

    /**
     * 주어진 인자로 새로운 {@link GoogleIapTask} 객체를 생성합니다.
     *
     * @param client  구글 인앱 클라이언트 객체
     * @param account 인앱 계정 정보
     * @param logger  작업 로거 객체
     */
    GoogleIapTask(GoogleIapClient client, String taskName, IapAccount account, TaskLogger2 logger) {
        this.client = client;
        this.taskName = taskName;
        this.account = account;
        this.logger = logger;
    }

    /**
     * 주어진 결제 유형이 지원되는 결제 유형인지 체크합니다.
     * <p class="note">
     * 이 메서드는 {@link #client}의 동명 메서드를 호출하여 체크를 수행한다.
     *
     * @param productType 결제 유형
     * @return 주어진 결제 유형이 지원되면 {@code true}, 지원되지 않으면 {@code false}
     */
    boolean isProductTypeSupported(String productType) {
        return client.isSupportedProductType(productType);
    }

    /**
     * 지원되는 결제 유형을 반환합니다.
     *
     * @return 지원되는 결제 유형의 목록
     */
    String[] getSupportedProductTypes() {
        return client.getSupportedProductTypes();
    }

    /**
     * 주어진 상품 객체가 결제 유형 체크를 통과하는지 체크합니다.
     *
     * @param product 상품 객체
     * @throws IapException 결제 유형이 유효하지 않거나 상품이 활성화되지 않은 경우
     */
    void checkProduct(IapProduct product) throws IapException {
        // Activation is checked before the product type, so an inactive product always reports
        // not-activated even when its type is also unsupported.
        checkProductActivated(product);
        checkProductType(product.getProductType());
    }

    /**
     * 주어진 상품이 활성 여부를 체크합니다.
     *
     * @param product 활성 여부를 체크할 상품 객체
     * @throws IapException 상품이 활성화되지 않은 경우
     */
    private void checkProductActivated(IapProduct product) throws IapException {
        if (!product.isActivated()) {
            IapException e = IapExceptions.newProductNotActivated(product.getProductId());
            // This failure is logged with the product attached, unlike the type check below, which
            // logs only the error.
            logErrorDetailed("CHECK_PRODUCT", e, LogEntryBuilder.newBuilder().withIapProduct(product).build());

            throw e;
        }
    }

    /**
     * 주어진 결제 유형이 결제 유형 체크를 통과하는지 체크합니다.
     * <p>
     * 만약 주어진 결제 유형이 지원되지 않는 결제 유형이라면 {@link IapException}을 던진다.
     *
     * @param productType 체크할 결제 유형
     * @throws IapException 결제 유형이 유효하지 않은 경우
     */
    void checkProductType(String productType) throws IapException {
        if (!isProductTypeSupported(productType)) {
            IapException e = IapExceptions.newProductTypeNotSupported(productType);
            logError("CHECK_PRODUCT", e);

            throw e;
        }
    }

    /**
     * 앱에 설정된 앱 키를 반환합니다.
     *
     * @return 앱에 설정된 앱 키
     */
    String getAppKey() {
        return client.getAppKey();
    }

    /**
     * 유저 계정 정보를 반환합니다.
     * <p class="note">
     * 만약 주어진 유저 계정 정보가 없는 경우 {@link IapException}을 던져 예외를 처리합니다.
     *
     * @return 유저 계정 정보
     * @throws IapException 유저 계정 정보가 등록되지 않은 경우
     */
    IapAccount requireUser() throws IapException {
        // Only a null account fails here; an account with an empty id still passes, so callers
        // that need the id itself use requireUserId instead.
        IapAccount user = account;
        if (user == null) {
            // The same shared exception is thrown for a null account and for an empty id, so
            // callers cannot tell the two cases apart.
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            logError("CHECK_USER_ID", e);

            throw e;
        }

        return user;
    }

    /**
     * 유저 아이디가 있는지 체크합니다.
     * <p class="note">
     * 이 메서드는 {@link #requireUserId()} 메서드를 호출하여 유저 아이디 체크를 수행한다.
     *
     * @throws IapException 유저 아이디가 등록되지 않은 경우
     */
    void checkUserId() throws IapException {
        requireUserId();
    }

    /**
     * 유저 계정 정보에서 유저 아이디만 반환합니다.
     * <p class="note">
     * 유저 아이디가 비어 있으면 {@link IapException}을 던진다.
     *
     * @return 유저 계정 정보의 유저 아이디
     * @throws IapException 유저 아이디가 등록되지 않은 경우
     */
    String requireUserId() throws IapException {
        String userId = getUserId();
        // TextUtil.isEmpty rejects both null and empty ids, and a null account also arrives here
        // as a null id.
        if (TextUtil.isEmpty(userId)) {
            IapException e = IapExceptions.USER_ID_NOT_REGISTERED;
            logError("CHECK_USER_ID", e);

            throw e;
        }

        return userId;
    }

    /**
     * 주어진 {@link #account} 로 부터 계정 아이디를 반환합니다. 존재하지 않는 경우 {@code null} 을 반환합니다.
     *
     * @return 앱에 설정된 유저 아이디
     */
    String getUserId() {
        return account != null ? account.getAccountId() : null;
    }

    /**
     * 인앱 결제 클라이언트를 세팅합니다.
     *
     * @param listener 세팅이 종료된 경우 수신하는 콜백 객체
     */
    void startSetup(final IapService.SetupFinishedListener listener) {
        // The listener is always called, on success and on failure alike; only the failure path is
        // also recorded through the task logger.
        client.startSetup(new IapClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    IapLog.i(TAG, "Billing setup was successful.");
                } else {
                    IapLog.e(TAG, "Failed to billing setup: " + result);

                    IapException e = new IapException(result);
                    logError("SETUP", e);
                }

                listener.onSetupFinished(result);
            }
        });
    }

    /**
     * 활성 여부와 관계없이 상품 목록을 조회해 반환합니다.
     *
     * @return 상품 목록
     * @throws IapException 상품 조회 작업이 실패한 경우
     */
    List<IapProduct> queryProducts() throws IapException {
        // Inactive products are included, so the caller decides how to treat them, for example
        // through checkProduct.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setActivated(false).build();
        try {
            return client.queryProducts(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product list." + e);
            logError("QUERY_PRODUCTS", e);
            throw e;
        }
    }

    /**
     * 주어진 상품 아이디의 상품을 조회해 반환합니다.
     * <p>
     * 단, 이 메서드에서 반환되는 항목은 {@link IapProduct}입니다.
     * 상품의 세부정보는 {@link #queryProductDetails(IapProduct)} 메서드로 조회합니다.
     *
     * @return 상품 객체
     * @throws IapException 상품 조회 작업이 실패한 경우
     * @see #queryProductDetails(IapProduct)
     */
    IapProduct queryProduct(String productId) throws IapException {
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setActivated(false).build();
        try {
            // This reads through the client's cached product lookup rather than the full query
            // above; the product id is attached to the error log so a failure can be traced to it.
            return client.queryCachedProduct(params, productId);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product." + e);
            logErrorDetailed("QUERY_PRODUCT", e, LogEntryBuilder.newBuilder().withProductId(productId).build());
            throw e;
        }
    }

    /**
     * 주어진 {@link IapProduct} 객체의 상품 아이디에 해당하는 상품의 세부정보 객체를 조회합니다.
     *
     * @param product 상품 객체
     * @return 상품의 세부정보가 담긴 객체
     * @throws IapException 구글 쿼리 작업이 실패한 경우
     */
    SkuDetails queryProductDetails(IapProduct product) throws IapException {
        try {
            // The product type is converted to the Play Billing sku type before the lookup, so an
            // unmapped product type would fail here.
            return client.getProductDetails(ProductUtil.toSkuType(product.getProductType()), product.getProductId());
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCT_DETAILS", e);
            throw e;
        }
    }

    List<SkuDetails> querySkuDetailsList(String skuType, List<String> productIds) throws IapException {
        try {
            return client.querySkuDetailsList(skuType, productIds);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query product details list." + e);
            logError("QUERY_PRODUCTS_DETAILS", e);
            throw e;
        }
    }

    /**
     * 주어진 단일 상품 아이디를 사용해 상품을 조회하고, 상품의 세부정보를 조회합니다.
     *
     * @param productId 쿼리할 단일 상품 아이디
     * @return 상품과 상품의 세부정보가 담긴 객체
     * @throws IapException 조회 작업이 실패한 경우
     */
    IapProductDetails queryProductWithDetails(String productId) throws IapException {
        IapProduct product = queryProduct(productId);
        // The product is looked up first because its type is needed to choose the sku type for the
        // details query.
        return toProductDetails(product, queryProductDetails(product));
    }

    /**
     * 주어진 결제 유형의 구글 결제 목록을 조회합니다.
     *
     * @param productType 조회할 결제 유형
     * @return 구글 결제 목록
     * @throws IapException 구글 쿼리 작업이 실패한 경우
     */
    List<Purchase> queryPurchases(String productType) throws IapException {
        try {
            return client.queryPurchases(productType);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query purchases: " + e);
            logError("QUERY_PURCHASES", e);
            throw e;
        }
    }

    /**
     * 주어진 상품과 상품의 세부정보로 예약 정보를 생성합니다.
     *
     * @param product          예약할 결제상품
     * @param details          상품의 세부 정보가 담긴 객체
     * @param countryCode      국가 코드
     * @param developerPayload 개발자 페이로드
     * @return 서버로 부터 응답받은 예약 정보가 담긴 객체
     * @throws IapException 결제 예약 작업에 실패한 경우
     */
    IapReservation reserveProductPurchase(
            IapProduct product, SkuDetails details,
            String countryCode, String developerPayload, Map<String, String> extra) throws IapException {
        // The price check in toProductDetails runs before any reservation, so a zero or negative
        // price never reaches the server.
        return reservePurchase(toProductDetails(product, details), countryCode, developerPayload, extra);
    }

    /**
     * 인앱 결제 예약 정보를 서버로 요청하여 응답받은 예약 정보를 반환합니다.
     *
     * @param productDetails   예약할 상품과 상품의 세부정보가 담긴 객체
     * @param countryCode      국가 코드
     * @param developerPayload 개발자 페이로드
     * @return 서버로 부터 응답받은 예약 정보가 담긴 객체
     * @throws IapException 결제 예약 작업에 실패한 경우
     */
    IapReservation reservePurchase(
            IapProductDetails productDetails,
            String countryCode, String developerPayload, Map<String, String> extra) throws IapException {
        // The user id is required before the try block, so a missing id is logged under
        // CHECK_USER_ID and not as a reservation failure.
        String userId = requireUserId();

        try {
            // 1. 추가 정보와 함께 예약 정보 획득
            ReservationParams params = ReservationParams.newBuilder()
                    .setProductId(productDetails.getProductId())
                    .setProductType(productDetails.getProductType())
                    .setPrice(IapHelper.priceFloatValueOfMicros(productDetails.getPriceAmountMicros()))
                    .setPriceCurrencyCode(productDetails.getPriceCurrencyCode())
                    .setUserId(userId)
                    .setDeveloperPayload(developerPayload)
                    .setCountryCode(countryCode)
                    .setExtras(extra)
                    .build();

            IapReservation reservation = client.reservePurchase(params);
            IapLog.d(TAG, "Purchase reservation was successful: " + productDetails.getProductId());
            logEventDetailed("RESERVE_PURCHASE", "Purchase reservation was successful.",
                    LogEntryBuilder.newBuilder().withReservation(reservation).build());

            return reservation;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to reserve purchase." + e);
            logErrorDetailed("RESERVE_PURCHASE", e,
                    LogEntryBuilder.newBuilder().withProductDetails(productDetails).build());
            throw e;
        }
    }

    /**
     * 주어진 {@link Activity}를 사용해 결제 예약 정보가 포함된 결제 페이로드와 함께 구글 결제를 시작합니다.
     *
     * @param activity    구글 결제창을 띄우는 화면의 {@link Activity} 객체
     * @param skuDetails  결제하려는 상품의 세부정보 객체
     * @param reservation 결제 예약 정보 객체
     * @throws IapException 결제 예약 정보로 부터 결제 페이로드를 생성하는 도중 에러가 발생하거나
     *                      유저 계정 정보가 없거나 구글 결제창을 시작하지 못한 경우
     */
    void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, IapReservation reservation) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withReservation(reservation).build();
        // The launch is logged before the payload is built, so the log shows an attempt even when
        // building the payload fails.
        logEventDetailed("LAUNCH_PURCHASE", "Launch purchase flow(" + skuDetails.getSku() + ").", logEntry);

        DeveloperPayload developerPayload;
        try {
            // The payment sequence from the reservation is carried in the developer payload, so
            // the purchase returned later can be matched to this reservation.
            developerPayload = DeveloperPayload.builder()
                    .setProductType(reservation.getProductType())
                    .setPaymentSequence(reservation.getPaymentSeq())
                    .build();
        } catch (JSONException e) {
            IapException iapException = IapExceptions.newJsonParsingError(e);
            logErrorDetailed("LAUNCH_PURCHASE", iapException, logEntry);

            throw iapException;
        }

        ReservedTransaction purchaseRequest = TransactionFactory.newReservedBuilder(developerPayload)
                .setProductId(reservation.getProductId())
                .setObfuscatedAccountId(requireUser().getObfuscatedAccountId())
                .build();
        client.launchPurchaseFlow(activity, skuDetails, purchaseRequest);
    }

    /**
     * 주어진 구글 결제를 `acknowledge` 처리합니다.
     *
     * @param purchase 구글 결제 정보
     * @throws IapException 구매를 `acknowledge` 하는 도중 문제가 발생하면 예외처리 됨
     */
    void acknowledgePurchase(Purchase purchase) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withPurchase(purchase).build();
        try {
            client.acknowledgePurchase(purchase);
            IapLog.d(TAG, "Purchase acknowledgement was successful: " + purchase.getSku());
            logEventDetailed("ACKNOWLEDGE_PURCHASE", "Purchase acknowledgement was successful.", logEntry);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to acknowledge purchase: " + e);
            logErrorDetailed("ACKNOWLEDGE_PURCHASE", e, logEntry);
            throw e;
        }
    }

    /**
     * 주어진 구글 결제 정보를 인앱 결제 서버로 요청해 결제 데이터를 검증합니다.
     *
     * @param purchase    구글 결제 데이터를 검증할 구글 결제 정보 객체
     * @param transaction 결제 트랜잭션
     * @return 인앱 결제 서버로 부터 응답받은 결제 정보
     * @throws IapException 결제 정보 검증 작업이 실패한 경우
     */
    IapPurchase verifyPurchase(Purchase purchase, Transaction transaction) throws IapException {
        // Reserved purchases carry the payload created at launch; unreserved ones carry only the
        // price, so each is verified by a different server call.
        if (transaction instanceof ReservedTransaction) {
            return verifyPurchaseWithPayload(purchase, (ReservedTransaction) transaction);
        } else if (transaction instanceof UnreservedTransaction) {
            return verifyPurchaseWithPrice(purchase, (UnreservedTransaction) transaction);
        } else {
            // Any other Transaction type is a programming error and is thrown unchecked, not as an
            // IapException.
            throw new IllegalStateException("Transaction could not be processed.");
        }
    }

    /**
     * 주어진 구글 결제 정보를 인앱 결제 서버로 요청해 결제 데이터를 검증합니다.
     *
     * @param purchase        구글 결제 데이터를 검증할 구글 결제 정보 객체
     * @param purchaseRequest 결제 정보
     * @return 인앱 결제 서버로 부터 응답받은 결제 정보
     * @throws IapException 결제 정보 검증 작업이 실패한 경우
     */
    IapPurchase verifyPurchaseWithPayload(Purchase purchase, ReservedTransaction purchaseRequest) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withPurchase(purchase).build();
        try {
            IapPurchase iapPurchase = client.verifyReservedPurchase(purchase, purchaseRequest.getPaymentSeq());

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            logEventDetailed("VERIFY_PURCHASE", "Purchase verification was successful.", logEntry);

            return iapPurchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            logErrorDetailed("VERIFY_PURCHASE", e, logEntry);
            throw e;
        }
    }

    /**
     * 주어진 구글 결제 정보를 인앱 결제 서버로 요청해 결제 데이터를 검증합니다.
     *
     * @param purchase         구글 결제 데이터를 검증할 구글 결제 정보 객체
     * @param priceTransaction 결제자가 지불한 가격이 담긴 전송 객체
     * @return 인앱 결제 서버로 부터 응답받은 결제 정보
     * @throws IapException 결제 정보 검증 작업이 실패한 경우
     */
    IapPurchase verifyPurchaseWithPrice(Purchase purchase, UnreservedTransaction priceTransaction) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withPurchase(purchase).build();
        try {
            IapPurchase iapPurchase = client.verifyUnreservedPurchase(
                    purchase,
                    IapHelper.priceFloatValueOfMicros(priceTransaction.getPriceAmountMicros()),
                    priceTransaction.getPriceCurrencyCode(),
                    priceTransaction.getUserId());

            IapLog.d(TAG, "Purchase verification was successful: " + purchase);
            logEventDetailed("VERIFY_PURCHASE", "Purchase verification was successful.", logEntry);

            return iapPurchase;
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to verify purchase: " + e);
            logErrorDetailed("VERIFY_PURCHASE", e, logEntry);
            throw e;
        }
    }

    /**
     * 주어진 결제 정보의 토큰을 사용해 인앱 결제 서버로 요청해 결제 데이터 상태를 {@code VERIFY_COMPLETED}로 변경합니다.
     *
     * @param purchase 결제 정보 객체
     * @throws IapException 결제 상태 변경 작업이 실패한 경우
     */
    void changePurchaseStatus(IapPurchase purchase) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withIapPurchase(purchase).build();
        ChangeStatusParams params = ChangeStatusParams.newBuilder()
                .setAccessToken(purchase.getAccessToken())
                .setPurchaseStatus("VERIFY_COMPLETED")
                .build();

        try {
            client.changePurchaseStatus(params);
            IapLog.d(TAG, "Purchase status changing was successful: " + purchase.getProductId());
            logEventDetailed("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.", logEntry);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to change purchase status: " + e);
            logErrorDetailed("CHANGE_PURCHASE_STATUS", e, logEntry);
            // Result code 104 is logged but not rethrown, so a status change that fails with 104
            // counts as success; any other failure code is rethrown.
            if (e.getResult().getCode() != 104) {
                throw e;
            }
            // 결과 코드 104는 무시
        }
    }

    /**
     * 주어진 구글 결제를 소비합니다.
     *
     * @throws IapException 소비 작업이 실패한 경우
     */
    void consumePurchase(Purchase purchase) throws IapException {
        LogEntryBuilder logEntry = LogEntryBuilder.newBuilder().withPurchase(purchase).build();
        try {
            client.consumePurchase(purchase);
            IapLog.d(TAG, "Purchase consumption was successful: " + purchase.getSku());
            logEventDetailed("CONSUME_PURCHASE", "Purchase consumption was successful.", logEntry);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to consume purchase: " + e);
            logErrorDetailed("CONSUME_PURCHASE", e, logEntry);
            throw e;
        }
    }

    /**
     * 서버로 부터 소모성 상품의 결제 정보를 조회하기 위한 작업입니다.
     *
     * @throws IapException 유저아이디가 등록되지 않았거나 조회 작업이 실패한 경우
     */
    List<IapPurchase> queryConsumablePurchases() throws IapException {
        String userId = requireUserId();
        QueryConsumablePurchasesParams params = new QueryConsumablePurchasesParams.Builder()
                .setUserId(userId)
                .build();
        try {
            return client.queryConsumablePurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query consumable purchases: " + e);
            logError("QUERY_CONSUMABLE_PURCHASES", e);
            throw e;
        }
    }

    /**
     * 서버로 부터 활성 상품 결제 정보를 조회하기 위한 작업입니다.
     *
     * @throws IapException 유저아이디가 등록되지 않았거나 조회 작업이 실패한 경우
     */
    List<IapPurchase> queryActivatedPurchases() throws IapException {
        String userId = requireUserId();
        QueryActivatedPurchasesParams params = new QueryActivatedPurchasesParams.Builder()
                .setUserId(userId)
                .build();
        try {
            return client.queryActivatedPurchases(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query activated purchases: " + e);
            logError("QUERY_ACTIVATED_PURCHASES", e);
            throw e;
        }
    }

    /**
     * 서버로 부터 구독 상품의 결제 상태 정보를 조회하기 위한 작업입니다.
     *
     * @param includeExpiredSubscriptions 만료된 구독도 결과로 포함시킬 지 여부
     * @throws IapException 유저아이디가 등록되지 않았거나 조회 작업이 실패한 경우
     */
    List<IapSubscriptionStatus> querySubscriptionsStatus(boolean includeExpiredSubscriptions) throws IapException {
        String userId = requireUserId();
        QuerySubscriptionsStatusParams params = QuerySubscriptionsStatusParams.newBuilder()
                .setUserId(userId)
                .setIncludeExpiredSubscriptions(includeExpiredSubscriptions)
                .build();
        try {
            return client.querySubscriptionsStatus(params);
        } catch (IapException e) {
            IapLog.e(TAG, "Failed to query subscriptions status: " + e);
            logError("QUERY_SUBSCRIPTIONS_STATUS", e);
            throw e;
        }
    }

    /**
     * 주어진 상품과 상품의 세부정보 객체로 결제상품 정보 객체를 생성해 반환합니다.
     *
     * @param product    상품 객체
     * @param skuDetails 상품의 세부정보 객체
     * @return 주어진 상품과 상품의 세부정보 객체로 생성된 결제상품의 정보 객체
     * @throws IapException 상품의 판매 가격이 0 이하이거나 생성에 실패한 경우
     */
    IapProductDetails toProductDetails(IapProduct product, SkuDetails skuDetails) throws IapException {
        // A price of zero or less is reported as SERVICE_UNAVAILABLE, not as a product error;
        // nothing is logged here before the throw.
        if (skuDetails.getPriceAmountMicros() <= 0) {
            throw IapExceptions.SERVICE_UNAVAILABLE;
        }

        return ProductUtil.toProductDetails(product, skuDetails);
    }

    /**
     * 주어진 이벤트와 메시지를 로깅합니다. 내부적으로 {@link TaskLogger2#log(String, String, String, IapAccount)} 를 호출합니다.
     *
     * @param event   로그 이벤트
     * @param message 로그 메시지
     * @see TaskLogger2#log(String, String, String, IapAccount)
     */
    void logEvent(String event, String message) {
        logger.log(taskName, event, message, account);
    }

    /**
     * 레거시 결제를 재처리하는 작업을 생성합니다.
     */
    class ReprocessTaskProvider {

        IapTask<List<IapPurchaseResult>> createReprocessTask() {
            // The created task gets its own task name, so its log entries are kept apart from
            // those of the task that made it.
            return new ReprocessLegacyPurchasesTask(client, "REPROCESS_LEGACY_PURCHASES", account);
        }
    }

    ReprocessTaskProvider reprocessTaskProvider() {
        return new ReprocessTaskProvider();
    }

    /**
     * 주어진 이벤트, 메시지 및 {@link LogEntryBuilder} 를 로깅합니다.
     *
     * @param event             로그 이벤트
     * @param message           로그 메시지
     * @param detailsLogBuilder 로그 세부정보
     * @see TaskLogger2#log(String, String, String, IapAccount, LogEntryBuilder)
     */
    void logEventDetailed(String event, String message, LogEntryBuilder detailsLogBuilder) {
        logger.log(taskName, event, message, account, detailsLogBuilder);
    }

    private void logError(String event, IapException e) {
        // A null exception message is logged as an empty string, so the logger never receives a
        // null message.
        logger.log(taskName, event, TextUtil.emptyStringIfNull(e.getMessage()), account, e);
    }

    void logErrorMessage(String event, String message, IapException e) {
        logger.log(taskName, event, message, account, e);
    }

    void logErrorDetailed(String event, IapException e, LogEntryBuilder builder) {
        logger.log(taskName, event, TextUtil.emptyStringIfNull(e.getMessage()), account, e, builder);
    }
}
