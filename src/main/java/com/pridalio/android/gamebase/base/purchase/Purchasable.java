package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.List;

/**
 * <p>
 *     구매 provider 와 관련된 플랫폼 단 API 를 정의한 인터페이스.
 * </p>
 */
public interface Purchasable {
    /**
     * 구매 provider 명을 반환해주기 위한 API
     * @return Provider Name
     */
    String getProviderName();

    /**
     * 구매 플랫폼을 사용하기 위한 초기화 API
     * @param activity 구매 시도한 activity
     */
    void init(Activity activity, String providerName);

    /**
     * 구매 플랫폼을 사용하기 위한 초기화 API
     * @param activity 구매 시도한 activity
     * @param configuration 마켓 구매 라이브러리 설정값
     * @param callback 초기화 결과 콜백
     */
    void initializePurchase(Activity activity, PurchaseConfiguration configuration, InitializeCallback callback);

    /**
     * 구매 가능한 아이템 목록을 요청한다.
     * @param activity 구매 시도한 activity
     */
    void requestItemListPurchasable(Activity activity, ResultCallback2<List<PurchasableItem>> callback);
    
    /**
     * IAP 콘솔의 아이템 목록을 요청한다.
     * @param activity 구매 시도한 activity
     */
    void requestItemListAtIAPConsole(Activity activity, ResultCallback2<List<PurchasableItem>> callback);
    
    /**
     * 마켓 콘솔의 아이템 목록을 요청한다.
     * @param activity 구매 시도한 activity
     */
    void requestItemListAtMarketConsole(Activity activity, ResultCallback2<List<PurchasableItem>> callback);
    
    /**
     * 소비되지 않은 구매 내역 목록을 요청한다.
     * @param activity 구매 시도한 activity
     */
    void requestItemListOfNotConsumed(Activity activity, final ResultCallback2<List<PurchasableReceipt>> callback);
    
    /**
     * 거래 재처리를 요청한다.
     * @param activity 구매 시도한 activity
     */
    void requestRetryTransaction(Activity activity, ResultCallback2<PurchasableRetryTransactionResult> callback);

    /**
     * 구매를 시도하기 위한 API
     *
     * @param activity 구매 시도한 activity
     * @param purchasableItemSeq 구매 하고자 하는 상품의 item seq
     * @param callback result callback
     */
    void requestPurchase(final Activity activity, final long purchasableItemSeq, ResultCallback2<PurchasableReceipt> callback);

    /**
     * A callback interface that contains the interface that returns the result of the operation.
     */
    interface InitializeCallback {
        /**
         * Initialized successfully
         */
        void onSuccess();

        /**
         * Error occurred during initialization
         */
        void onError(GamebaseException exception);
    }
    
    /**
     * A callback interface that contains the interface that returns the result of the operation.
     * @param <T> Data type of the result value
     */
    interface ResultCallback2<T> {
        /**
         * Successfully executed
         * @param data the result value
         */
        void onSuccess(T data);

        /**
         * Error occurred
         */
        void onError(GamebaseException exception);
    }
}
