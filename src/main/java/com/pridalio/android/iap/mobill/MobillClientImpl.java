/*
 * Implements the Mobill billing client. Each blocking method follows the same steps: it builds a
 * signed request for the endpoint chosen by the service zone and the acceleration flag, logs it,
 * sends it through send, and logs the parsed response. A failure reported by the server becomes a
 * MobillException. send performs the HTTP call and builds the typed response from the body text by
 * reflection. Each Async method hands its blocking twin to one shared single-thread executor and
 * then reports a MobillResult, plus any value, to a listener. All configuration is fixed at
 * construction except the acceleration flag, which buildUrl reads again for every request it
 * builds.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.DefaultHttpResponse;
import com.pridalio.android.http.HttpClient;
import com.pridalio.android.http.HttpRequest;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * {@link MobillClient}의 구현체.
 *
 */
class MobillClientImpl implements MobillClient {

    /**
     * Log tag used by every MobillLog.d call in this class.
     */
    private static final String TAG = "MobillClient";

    private final String appKey;
    private final String storeCode;
    private final String packageName;
    private final ServiceZone serviceZone;
    /**
     * One worker thread shared by all Async methods. Queued calls therefore run one at a time in
     * the order they were submitted, and their listeners are called on that worker thread, not on
     * the caller's thread.
     */
    private final ExecutorService executor;
    /**
     * Starts as false. buildUrl reads it each time a request is built, so a change affects only
     * requests built afterwards, including queued async calls that have not started yet.
     */
    private boolean accelerationDomainEnabled;

    MobillClientImpl(String appKey, String storeCode, String packageName, ServiceZone serviceZone) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
        // The worker thread is created once per client and serves every async call made on that
        // client.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public MobillReservation reservePurchase(ReservationParams params) throws MobillException {
        try {
            ReservationRequest reserveRequest = new ReservationRequest(buildUrl(), appKey, params.getProductId(), params);

            MobillLog.d(TAG, "Request to reserve purchase: " + reserveRequest.toPrettyJson(2));

            ReservationResponse reserveResponse = send(reserveRequest, ReservationResponse.class);

            MobillLog.d(TAG, "Response to reserve purchase: " + reserveResponse.toJsonString(2));

            // A failure reported by the server becomes a MobillException carrying the server's
            // result code and message. The trace code and message are attached as the cause when
            // the response has them; otherwise the cause is null.
            if (reserveResponse.isFailure()) {
                MobillTraceException throwable = reserveResponse.hasTraceError()
                        ? new MobillTraceException(reserveResponse.getTraceErrorCode(), reserveResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(reserveResponse.getResultCode(), reserveResponse.getResultMessage(), throwable);
            }
            return reserveResponse.getReservation();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void reservePurchaseAsync(final ReservationParams params, final ReserveFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Starts as the success result and is replaced only when a MobillException is
                // caught.
                MobillResult result = MobillResults.PURCHASE_RESERVATION_RESULT;
                MobillReservation reserve = null;
                try {
                    reserve = reservePurchase(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onReserveFinished(result, reserve);
            }
        });
    }

    @Override
    public List<MobillProductDetails> queryProductDetails(QueryProductDetailsParams params) throws MobillException {
        try {
            ProductDetailsRequest productDetailsRequest = new ProductDetailsRequest(buildUrl(), appKey, storeCode, params);

            MobillLog.d(TAG, "Request to query product details: " + productDetailsRequest.toPrettyJson(2));

            QueryProductDetailsResponse productDetailsResponse = send(productDetailsRequest, QueryProductDetailsResponse.class);

            MobillLog.d(TAG, "Response to query product details: " + productDetailsResponse.toJsonString(2));

            if (productDetailsResponse.isFailure()) {
                MobillTraceException throwable = productDetailsResponse.hasTraceError()
                        ? new MobillTraceException(productDetailsResponse.getTraceErrorCode(), productDetailsResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(productDetailsResponse.getResultCode(), productDetailsResponse.getResultMessage(), throwable);
            }

            QueryProductDetailsResult check = productDetailsResponse.getResult();
            // DISABLED_APP_EXCEPTION and INVALID_PACKAGE_EXCEPTION are shared instances from
            // MobillExceptions; they are thrown as they are, not built per call.
            if (!check.isAppInUse()) {
                throw MobillExceptions.DISABLED_APP_EXCEPTION;
            }
            // The match ignores case. For example, packageName com.example.Game against app id
            // com.example.game passes, while com.example.other throws INVALID_PACKAGE_EXCEPTION.
            if (!packageName.equalsIgnoreCase(check.getAppId())) {
                throw MobillExceptions.INVALID_PACKAGE_EXCEPTION;
            }

            return check.getProductList();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.PRODUCT_DETAILS_RESULT;
                List<MobillProductDetails> productDetails = null;
                try {
                    productDetails = queryProductDetails(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onProductDetailsResponse(result, productDetails);
            }
        });
    }

    @Override
    public MobillPurchase verifyReservedPurchase(ReservedVerificationParams params) throws MobillException {
        try {
            ReservedVerificationRequest verificationRequest = new ReservedVerificationRequest(buildUrl(), appKey, params.getPaymentSequence(), params);

            MobillLog.d(TAG, "Request to Verify purchase: " + verificationRequest.toPrettyJson(2));

            PurchaseResponse verificationResponse = send(verificationRequest, PurchaseResponse.class);

            MobillLog.d(TAG, "Response to verify purchase: "
                    + verificationResponse.toJsonString(2));

            if (verificationResponse.isFailure()) {
                MobillTraceException throwable = verificationResponse.hasTraceError()
                        ? new MobillTraceException(verificationResponse.getTraceErrorCode(), verificationResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(verificationResponse.getResultCode(), verificationResponse.getResultMessage(), throwable);
            }

            return verificationResponse.getPurchase();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void verifyReservedPurchaseAsync(final ReservedVerificationParams params, final VerifyResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.VERIFICATION_RESULT;
                MobillPurchase purchase = null;
                try {
                    purchase = verifyReservedPurchase(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onVerifyResponse(result, purchase);
            }
        });
    }

    @Override
    public MobillPurchase verifyUnreservedPurchase(UnreservedVerificationParams params) throws MobillException {
        try {
            UnreservedVerificationRequest verificationRequest = new UnreservedVerificationRequest(buildUrl(), appKey, storeCode, params);

            MobillLog.d(TAG, "Request to Verify purchase: " + verificationRequest.toPrettyJson(2));

            PurchaseResponse verificationResponse = send(verificationRequest, PurchaseResponse.class);

            MobillLog.d(TAG, "Response to verify purchase: "
                    + verificationResponse.toJsonString(2));

            if (verificationResponse.isFailure()) {
                MobillTraceException throwable = verificationResponse.hasTraceError()
                        ? new MobillTraceException(verificationResponse.getTraceErrorCode(), verificationResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(verificationResponse.getResultCode(), verificationResponse.getResultMessage(), throwable);
            }

            return verificationResponse.getPurchase();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void verifyUnreservedPurchaseAsync(final UnreservedVerificationParams params, final VerifyResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.VERIFICATION_RESULT;
                MobillPurchase purchase = null;
                try {
                    purchase = verifyUnreservedPurchase(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onVerifyResponse(result, purchase);
            }
        });
    }

    @Override
    public List<MobillPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams params) throws MobillException {
        try {
            ConsumablePurchasesRequest purchasesRequest = new ConsumablePurchasesRequest(buildUrl(), appKey, storeCode, params);

            MobillLog.d(TAG, "Request to query consumable purchases: " + purchasesRequest.toPrettyJson(2));

            ConsumablePurchasesResponse purchasesResponse = send(purchasesRequest, ConsumablePurchasesResponse.class);

            MobillLog.d(TAG, "Response to query consumable purchases: " + purchasesResponse.toJsonString(2));

            if (purchasesResponse.isFailure()) {
                MobillTraceException throwable = purchasesResponse.hasTraceError()
                        ? new MobillTraceException(purchasesResponse.getTraceErrorCode(), purchasesResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(purchasesResponse.getResultCode(), purchasesResponse.getResultMessage(), throwable);
            }

            return purchasesResponse.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void queryConsumablePurchasesAsync(final QueryConsumablePurchasesParams params, final PurchasesResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.CONSUMABLE_QUERY_RESULT;
                List<MobillPurchase> purchases = null;
                try {
                    purchases = queryConsumablePurchases(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onPurchasesResponse(result, purchases);
            }
        });
    }

    @Override
    public List<MobillPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams params) throws MobillException {
        try {
            ActivePurchasesRequest purchasesRequest = new ActivePurchasesRequest(buildUrl(), appKey, params);

            MobillLog.d(TAG, "Request to query activated purchases: " + purchasesRequest.toPrettyJson(2));

            ActivatedPurchasesResponse purchasesResponse = send(purchasesRequest, ActivatedPurchasesResponse.class);

            MobillLog.d(TAG, "Response to query activated purchases: " + purchasesResponse.toJsonString(2));

            if (purchasesResponse.isFailure()) {
                MobillTraceException throwable = purchasesResponse.hasTraceError()
                        ? new MobillTraceException(purchasesResponse.getTraceErrorCode(), purchasesResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(purchasesResponse.getResultCode(), purchasesResponse.getResultMessage(), throwable);
            }

            return purchasesResponse.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void queryActivatedPurchasesAsync(final QueryActivatedPurchasesParams params, final PurchasesResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.ACTIVATED_QUERY_RESULT;
                List<MobillPurchase> purchases = null;
                try {
                    purchases = queryActivatedPurchases(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onPurchasesResponse(result, purchases);
            }
        });
    }

    @Override
    public void consumePurchase(ConsumptionParams params) throws MobillException {
        try {
            ConsumptionRequest consumeRequest = new ConsumptionRequest(buildUrl(), appKey, params);

            MobillLog.d(TAG, "Request to consume purchase: " + consumeRequest.toPrettyJson(2));

            ConsumptionResponse consumeResponse = send(consumeRequest, ConsumptionResponse.class);

            MobillLog.d(TAG, "Response to consume purchase: " + consumeResponse.toJsonString(2));

            if (consumeResponse.isFailure()) {
                MobillTraceException throwable = consumeResponse.hasTraceError()
                        ? new MobillTraceException(consumeResponse.getTraceErrorCode(), consumeResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(consumeResponse.getResultCode(), consumeResponse.getResultMessage(), throwable);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void consumePurchaseAsync(final ConsumptionParams params, final ConsumeResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.CONSUME_RESULT;
                try {
                    consumePurchase(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onConsumeResponse(result);
            }
        });
    }

    @Override
    public void changePurchaseStatus(ChangeStatusParams params) throws MobillException {
        try {
            ChangeStatusRequest changeRequest = new ChangeStatusRequest(buildUrl(), appKey, params);

            MobillLog.d(TAG, "Request to change purchase status: " + changeRequest.toPrettyJson(2));

            ChangeStatusResponse changeResponse = send(changeRequest, ChangeStatusResponse.class);

            MobillLog.d(TAG, "Response to change purchase status: " + changeResponse.toJsonString(2));

            if (changeResponse.isFailure()) {
                MobillTraceException throwable = changeResponse.hasTraceError()
                        ? new MobillTraceException(changeResponse.getTraceErrorCode(), changeResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(changeResponse.getResultCode(), changeResponse.getResultMessage(), throwable);
            }
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void changePurchaseStatusAsync(final ChangeStatusParams params, final ChangeStatusFinishedListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.CHANGE_STATUS_RESULT;
                try {
                    changePurchaseStatus(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onChangeStatusFinished(result);
            }
        });
    }

    @Override
    public List<MobillSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams params) throws MobillException {
        try {
            SubscriptionsStatusRequest statusRequest = new SubscriptionsStatusRequest(buildUrl(), appKey, params);

            MobillLog.d(TAG, "Request to query subscriptions status: " + statusRequest.toPrettyJson(2));

            SubscriptionsStatusResponse statusResponse = send(statusRequest, SubscriptionsStatusResponse.class);

            MobillLog.d(TAG, "Response to query subscriptions status: " + statusResponse.toJsonString(2));

            if (statusResponse.isFailure()) {
                MobillTraceException throwable = statusResponse.hasTraceError()
                        ? new MobillTraceException(statusResponse.getTraceErrorCode(), statusResponse.getTraceErrorMessage())
                        : null;
                throw new MobillException(statusResponse.getResultCode(), statusResponse.getResultMessage(), throwable);
            }

            return statusResponse.getData();
        } catch (MalformedURLException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        } catch (JSONException e) {
            throw MobillExceptions.unknownError(e.toString(), e);
        }
    }

    @Override
    public void querySubscriptionsStatusAsync(final QuerySubscriptionsStatusParams params, final SubscriptionsStatusResponseListener listener) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                MobillResult result = MobillResults.SUBSCRIPTIONS_RESULT;
                List<MobillSubscriptionStatus> statusList = null;
                try {
                    statusList = querySubscriptionsStatus(params);
                } catch (MobillException e) {
                    result = e.getResult();
                }
                listener.onSubscriptionsStatusResponse(result, statusList);
            }
        });
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getStoreCode() {
        return storeCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    @Override
    public void setEnabledAccelerationDomain(boolean enabled) {
        accelerationDomainEnabled = enabled;
    }

    @Override
    public boolean isEnabledAccelerationDomain() {
        return accelerationDomainEnabled;
    }

    /**
     * Resolves the endpoint from the zone and the flag's current value, once for each request. A
     * MalformedURLException thrown here is mapped to unknownError by each calling method.
     */
    private URL buildUrl() throws MalformedURLException {
        return EndpointResolver.resolve(serviceZone, accelerationDomainEnabled);
    }

    /**
     * Executes the request and turns the HTTP outcome into a typed response. An unsuccessful HTTP
     * response throws a MobillException with the HTTP code and message. An IOException becomes
     * ioError, code 1. A failure while building the response becomes unknownError, code 9.
     */
    private <T extends MobillResponse> T send(HttpRequest request, Class<T> responseType)
            throws MobillException {
        try {
            DefaultHttpResponse body = HttpClient.execute(request, DefaultHttpResponse.class);
            // The status is checked before parsing, so the body of an unsuccessful HTTP response
            // never reaches the response constructor.
            if (!body.isSuccessful()) {
                throw new MobillException(body.getCode(), body.getMessage());
            }

            // Each response type is parsed through its (String) constructor.
            try {
                // The constructor must take the raw body String. A missing constructor, a failed
                // access, or an exception thrown inside it all end in the catch below; reflection
                // wraps an exception thrown inside the constructor as InvocationTargetException.
                Constructor<T> constructor = responseType.getDeclaredConstructor(String.class);
                return constructor.newInstance(body.getBody());
            } catch (Exception e) {
                // This catch covers only the reflective construction. The status-check
                // MobillException is thrown outside this inner try, so it propagates unchanged and
                // is not wrapped as unknownError.
                throw MobillExceptions.unknownError(e.toString(), e);
            }
        } catch (IOException e) {
            // An IOException from HttpClient.execute becomes the I/O failure result, code 1.
            throw MobillExceptions.ioError(e.toString(), e);
        }
    }

    /**
     * Queues the runnable on the single worker and returns at once; the work runs later on that
     * thread.
     */
    private void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
