package com.pridalio.android.toastgb.iap;

import java.util.List;

/**
 * 상품 상세 정보 조회 결과를 받는 리스너입니다.
 */
public interface ToastGbIapProductDetailsResponseListener {

    /**
     * @param storeCode       요청한 스토어
     * @param result          조회 결과
     * @param productDetails  스토어 상세 정보가 있는 상품 목록 (실패하면 null)
     * @param invalidProducts 스토어 상세 정보가 없거나 사용할 수 없는 상품 목록 (실패하면 null)
     */
    void onProductDetailsResponse(String storeCode, ToastGbIapResult result,
                                  List<ToastGbIapProduct> productDetails,
                                  List<ToastGbIapProduct> invalidProducts);
}
