package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * 구매 목록 조회 결과를 받는 리스너입니다.
 */
public interface ToastGbIapPurchasesResponseListener {

    /**
     * @param storeCode 요청한 스토어
     * @param result    조회 결과
     * @param purchases 구매 목록 (실패하면 null)
     */
    void onPurchasesResponse(String storeCode, ToastGbIapResult result, List<ToastGbIapPurchase> purchases);
}
