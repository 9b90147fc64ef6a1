package com.pridalio.android.iap.core2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.function.Predicate;
import com.pridalio.android.iap.IapClient;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.transaction.ReservedTransaction;
import com.pridalio.android.iap.google.transaction.Transaction;
import com.pridalio.android.util.Validate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface GoogleIapClient extends IapClient {

    interface UpdateListener {

        /**
         * Called with a null list when the billing result is not a success or the store returned
         * no purchases.
         */
        void onUpdated(IapResult result, List<GoogleIapClient.UpdatedPurchase> purchases);
    }

    final class Builder {

        private final Context context;

        private String appKey;

        private ServiceZone serviceZone;

        private GoogleIapClient.UpdateListener listener;

        /* package */ Builder(@NonNull Context context) {
            this.context = context;
        }

        /* package */
        GoogleIapClient.Builder setAppKey(@NonNull String appKey) {
            this.appKey = appKey;
            return this;
        }

        /* package */
        GoogleIapClient.Builder setServiceZone(@NonNull ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /* package */
        GoogleIapClient.Builder setListener(@NonNull GoogleIapClient.UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /* package */
        @NonNull
        GoogleIapClient build() {
            // The client cannot be built without an app key, a service zone and a listener; there
            // is no default service zone here, unlike GoogleIapService.Builder.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");
            Validate.notNull(listener, "Purchase updated listener cannot be null.");
            return new GoogleIapClientImpl(context, appKey, serviceZone, listener);
        }
    }

    final class UpdatedPurchase {

        @NonNull
        private final Purchase purchase;

        /**
         * Null when the store purchase did not match the purchase request that was pending at
         * update time.
         */
        @Nullable
        private final Transaction transaction;

        /* package */ UpdatedPurchase(@NonNull Purchase purchase,
                @Nullable Transaction transaction) {
            this.purchase = purchase;
            this.transaction = transaction;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;
        }

        @Nullable
        public Transaction getTransaction() {
            return transaction;
        }

        /* package */ JSONObject toJson() throws JSONException {
            final JSONObject object = new JSONObject();
            // putOpt skips null values, so an unmatched purchase produces JSON without a
            // "Transaction" key.
            object.putOpt("Transaction", transaction);
            object.putOpt("Purchase", purchase);
            return object;
        }

        /* package */ String toJsonString() {
            try {
                return toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /* package */ String toPrettyJsonString() {
            try {
                return toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public String toString() {
            return "UpdatedPurchase: " + toPrettyJsonString();
        }
    }

    /**
     * 결제 클라이언트의 연결 상태 값을 반환한다.
     *
     * @return 결제 클라이언트의 연결 상태 값.
     */
    int getConnectionState();

    /**
     * {@code productId}에 해당하는 상품의 상세 정보를 반환한다.
     * <p>
     * 반드시 백그라운드 스레드에서 호출해야 한다.
     *
     * @param productType 상품의 타입.
     * @param productId 상품 ID.
     * @return {@code productId}에 해당하는 상품의 상세 정보.
     * @throws IapException {@code productId}에 해당하는 상품이 없는 경우.
     */
    SkuDetails getProductDetails(@NonNull final String productType,
            @NonNull final String productId) throws IapException;

    /**
     * Builds verification parameters from the purchase itself, together with price, currency and
     * user ID, because no prior reservation exists.
     */
    @NonNull
    IapPurchase verifyUnreservedPurchase(@NonNull Purchase purchase, final float price,
            @NonNull final String priceCurrencyCode,
            @NonNull final String userId) throws IapException;

    /**
     * Verifies against a payment sequence obtained from an earlier reservation.
     */
    @NonNull
    IapPurchase verifyReservedPurchase(@NonNull Purchase purchase,
            @NonNull String paymentSequence) throws IapException;

    List<Purchase> queryPurchases(@NonNull String productType) throws IapException;

    /**
     * Only purchases for which the predicate returns true are kept, in the order the store
     * returned them.
     */
    List<Purchase> queryPurchasesFiltered(@NonNull final String productType,
            @NonNull Predicate<Purchase> predicate) throws IapException;

    /**
     * 백그라운드 스레드에서 호출해야 한다.
     *
     * @param productType in-app purchase 아이템 타입. {@link #getSupportedProductTypes()}에 포함되어야 한다.
     * @param skuList query할 상품 아이디 리스트
     * @return 조회한 sku 리스트
     * @throws IapException BillingResult 에러 코드와 메시지 전달
     */
    List<SkuDetails> querySkuDetailsList(@NonNull final String productType,
            @NonNull final List<String> skuList) throws IapException;

    /**
     * purchase flow를 시작한다.
     *
     * @param activity launchBillingFlow를 호출할 대상 activity.
     * @param skuDetails 처리할 SKU 상세 정보.
     * @param purchaseRequest 구매 요청 정보.
     */
    void launchPurchaseFlow(@NonNull Activity activity, @NonNull SkuDetails skuDetails,
            @NonNull final ReservedTransaction purchaseRequest) throws IapException;

    /**
     * 백그라운드 스레드에서 호출해야 한다.
     *
     * @param purchase acknowledge할 구매 정보
     * @throws IapException BillingResult 에러 코드와 메시지 전달
     */
    void acknowledgePurchase(@NonNull Purchase purchase) throws IapException;

    /**
     * 백그라운드 스레드에서 호출해야 한다.
     *
     * @param purchase consume 할 구매 정보
     * @throws IapException BillingResult 에러 코드와 메시지 전달
     */
    void consumePurchase(@NonNull Purchase purchase) throws IapException;
}
