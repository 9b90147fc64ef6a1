package com.pridalio.android.toastgb.iap;

/**
 * {@link ToastGbIap#purchase} 한 번의 결과를 받는 리스너입니다.
 */
public interface ToastGbIapPurchaseResponseListener {

    /**
     * @param storeCode 요청한 스토어
     * @param result    구매 결과
     * @param purchase  구매 정보 (실패하면 null)
     */
    void onPurchaseResponse(String storeCode, ToastGbIapResult result, ToastGbIapPurchase purchase);
}
