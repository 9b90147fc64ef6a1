package com.pridalio.android.iap;

import android.app.Activity;

import java.util.List;

/**
 * 인앱결제 서비스 인터페이스
 */
public interface IapService {

    /**
     * IAP 초기 환경설정을 합니다.
     *
     * @param listener 초기 환경설정 완료 리스너
     */
    void startSetup(SetupFinishedListener listener);

    /**
     * 등록된 사용자 아이디를 반환합니다.
     *
     * @return 사용자 아이디
     * @see #setUserId(String)
     */
    String getUserId();

    /**
     * 사용자 아이디를 등록합니다.
     *
     * @param userId 사용자 아이디
     * @see #getUserId()
     */
    void setUserId(String userId);

    /**
     * 상품 정보를 조회합니다.
     *
     * <p>조회된 상품 정보는 {@link ProductDetailsResponseListener}로 받을 수 있어요.</p>
     *
     * @param activity 상품 정보를 조회할 액티비티
     * @param listener 상품 정보 조회를 마치면 호출되는 리스너
     * @see ProductDetailsResponseListener
     */
    void queryProductDetails(Activity activity, ProductDetailsResponseListener listener);

    /**
     * 활성화된 구매 정보를 조회합니다.
     *
     * @param activity 구매 정보를 조회할 액티비티
     * @param listener 구매 정보 조회를 마치면 호출되는 리스너
     * @see PurchasesResponseListener
     */
    void queryActivatedPurchases(Activity activity, PurchasesResponseListener listener);

    /**
     * 소비되지 않은 구매 정보를 조회합니다.
     *
     * @param activity 구매 정보를 조회할 액티비티
     * @param listener 구매 정보 조회를 마치면 호출되는 리스너
     * @see PurchasesResponseListener
     */
    void queryConsumablePurchases(Activity activity, PurchasesResponseListener listener);

    /**
     * 구독 상품의 상태 정보를 조회합니다.
     *
     * <p>조회된 구독 상품 상태 정보는 {@link SubscriptionsStatusResponseListener}로 받을 수 있어요.</p>
     *
     * @param activity 구독 상품 상태 정보를 조회할 액티비티
     * @param forcedRefresh 구독 상품 상태 정보 갱신 여부
     * @param listener 구독 상품 상태 정보 조회를 마치면 호출되는 리스너
     * @see SubscriptionsStatusResponseListener
     */
    void querySubscriptionsStatus(Activity activity, boolean forcedRefresh, SubscriptionsStatusResponseListener listener);

    /**
     * 주어진 인자 값의 결제를 시작합니다.
     *
     * <p>결제 결과는 {@link PurchasesUpdatedListener}를 통해서 받게 돼요.</p>
     *
     * @param activity 인앱결제 요청을 위한 액티비티
     * @param params 인앱결제 요청에 필요한 정보를 가지고 있는 결제 인자 정보
     * @see PurchasesUpdatedListener
     */
    void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams params);

    /**
     * Releases the service. The interface does not say whether any other call is allowed after
     * this.
     */
    void dispose();


    /**
     * The result can carry any IapResult code, including ONESTORE_ and GALAXY_ ones. Use
     * isSuccess() rather than comparing message text.
     */
    interface SetupFinishedListener {

        /**
         * 초기 환경설정 완료 후 호출되는 메서드
         *
         * <p>초기 환경설정 결과는 {@link IapResult#getCode()}에 따라 판단할 수 있어요.</p>
         *
         * @param result 초기 환경설정 결과
         */
        void onSetupFinished(IapResult result);

    }
    /**
     * 상품 정보 조회 완료 시 동작
     *
     * @see #queryProductDetails(Activity, ProductDetailsResponseListener)
     */
    interface ProductDetailsResponseListener {

        /**
         * 상품 정보 조회 완료 시 호출되는 메서드
         *
         * @param result 상품 정보 조회 결과
         * @param productDetails 상품 스토어 정보 목록
         * @param products 상품 정보 목록
         */
        void onProductDetailsResponse(IapResult result,
                                      List<IapProductDetails> productDetails,
                                      List<IapProduct> products);

    }

    /**
     * 구매 정보 조회 완료 시 동작
     *
     * @see #queryActivatedPurchases(Activity, PurchasesResponseListener)
     * @see #queryConsumablePurchases(Activity, PurchasesResponseListener)
     */
    interface PurchasesResponseListener {

        /**
         * 구매 정보 조회 완료 시 호출되는 메서드
         *
         * @param result 구매 정보 조회 결과
         * @param purchases 조회된 구매 정보
         */
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchases);

    }

    /**
     * 구독 상품 상태 정보 조회 완료 시 동작
     *
     * @see #querySubscriptionsStatus(Activity, boolean, SubscriptionsStatusResponseListener)
     */
    interface SubscriptionsStatusResponseListener {

        /**
         * 구독 상품 상태 정보 조회 완료 시 호출되는 메서드
         *
         * @param result 구독 상품 상태 정보 조회 결과
         * @param subscriptions 조회된 구독 상품 상태 정보
         */
        void onSubscriptionsStatusResponse(IapResult result, List<IapSubscriptionStatus> subscriptions);

    }

    /**
     * 인앱결제 구매 요청에 대한 응답을 받았을 때 동작
     */
    interface PurchasesUpdatedListener {

        /**
         * 결제 요청 처리 결과를 수신할 때 호출되는 메서드
         *
         * @param purchaseResults 결제 요청에 대한 처리 결과
         */
        void onPurchasesUpdated(List<IapPurchaseResult> purchaseResults);

    }

}
