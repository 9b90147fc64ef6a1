package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * 스토어 모듈의 구매 결과를 받는 리스너입니다.
 */
public interface ToastGbIapPurchasesUpdatedListener {

    /**
     * One call can carry several results for the same store, and each has its own code.
     */
    void onPurchasesUpdated(String storeCode, List<ToastGbIapPurchaseResult> purchaseResults);
}
