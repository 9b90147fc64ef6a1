/*
 * Defines the billing client contract, with each operation offered twice: product lookup,
 * activated and consumable purchase queries, reservation, reserved and unreserved verification,
 * status change, consumption, and subscription status. The ...Async methods take a params object
 * and a listener that receives a MobillResult plus any payload. Their blocking counterparts return
 * the payload directly and report failure by throwing MobillException, whose getResult carries the
 * same MobillResult. The nested Builder collects app key, store code, package name and service
 * zone, checks them, and creates a MobillClientImpl.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import java.util.List;

public interface MobillClient {

    /**
     * Each listener below pairs with one async method and receives the MobillResult of that call;
     * check result.isSuccess, which is true only for code RESULT_OK (0), before relying on any
     * payload.
     */
    interface ProductDetailsResponseListener {
        void onProductDetailsResponse(MobillResult result, List<MobillProductDetails> productDetailsList);
    }

    interface PurchasesResponseListener {
        void onPurchasesResponse(MobillResult result, List<MobillPurchase> purchasesList);
    }

    interface VerifyResponseListener {
        void onVerifyResponse(MobillResult result, MobillPurchase purchase);
    }

    interface ReserveFinishedListener {
        void onReserveFinished(MobillResult result, MobillReservation reservation);
    }

    interface ChangeStatusFinishedListener {
        void onChangeStatusFinished(MobillResult result);
    }

    interface ConsumeResponseListener {
        void onConsumeResponse(MobillResult result);
    }

    interface SubscriptionsStatusResponseListener {
        void onSubscriptionsStatusResponse(MobillResult result, List<MobillSubscriptionStatus> subscriptionsStatusList);
    }

    /**
     * Collects client settings; serviceZone starts at ServiceZone.REAL, so callers set it only to
     * use another zone, while app key, store code and package name have no defaults and must be
     * set before build.
     */
    class Builder {
        private String appKey;
        private String storeCode;
        private String packageName;
        private ServiceZone serviceZone = ServiceZone.REAL;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setStoreCode(String storeCode) {
            this.storeCode = storeCode;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Each string must be non-null and non-empty and the zone non-null, so a null passed to
         * setServiceZone is caught here rather than reverting to REAL.
         */
        public MobillClient build() {
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(packageName, "Package name cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            return new MobillClientImpl(appKey, storeCode, packageName, serviceZone);
        }
    }

    String getAppKey();

    String getStoreCode();

    String getPackageName();

    ServiceZone getServiceZone();

    void setEnabledAccelerationDomain(boolean isEnabled);

    boolean isEnabledAccelerationDomain();

    void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    void queryActivatedPurchasesAsync(QueryActivatedPurchasesParams params, PurchasesResponseListener listener);

    void queryConsumablePurchasesAsync(QueryConsumablePurchasesParams params, PurchasesResponseListener listener);

    void reservePurchaseAsync(ReservationParams params, ReserveFinishedListener listener);

    void verifyReservedPurchaseAsync(ReservedVerificationParams params, VerifyResponseListener listener);

    void verifyUnreservedPurchaseAsync(UnreservedVerificationParams params, VerifyResponseListener listener);

    /**
     * MobillReservation and MobillPurchase both expose getPaymentSequence and getAccessToken,
     * which supply the values ConsumptionParams and ChangeStatusParams require.
     */
    void changePurchaseStatusAsync(ChangeStatusParams params, ChangeStatusFinishedListener listener);

    void consumePurchaseAsync(ConsumptionParams params, ConsumeResponseListener listener);

    void querySubscriptionsStatusAsync(QuerySubscriptionsStatusParams params, SubscriptionsStatusResponseListener listener);

    /**
     * The blocking forms mirror the async ones one to one; they throw MobillException where the
     * async form would pass a failing MobillResult to its listener.
     */
    List<MobillProductDetails> queryProductDetails(QueryProductDetailsParams params) throws MobillException;

    List<MobillPurchase> queryActivatedPurchases(QueryActivatedPurchasesParams params) throws MobillException;

    List<MobillPurchase> queryConsumablePurchases(QueryConsumablePurchasesParams params) throws MobillException;

    MobillReservation reservePurchase(ReservationParams params) throws MobillException;

    MobillPurchase verifyReservedPurchase(ReservedVerificationParams params) throws MobillException;

    MobillPurchase verifyUnreservedPurchase(UnreservedVerificationParams params) throws MobillException;

    void changePurchaseStatus(ChangeStatusParams params) throws MobillException;

    void consumePurchase(ConsumptionParams params) throws MobillException;

    List<MobillSubscriptionStatus> querySubscriptionsStatus(QuerySubscriptionsStatusParams params) throws MobillException;
}
