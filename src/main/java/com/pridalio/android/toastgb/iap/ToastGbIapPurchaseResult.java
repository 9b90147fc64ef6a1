/*
 * Extends a result with one purchase: code, message and cause are copied from the given result,
 * and the purchase may be null.
 */
package com.pridalio.android.toastgb.iap;

/**
 * 구매 한 건의 결과와, 성공했을 때의 구매 정보입니다.
 */
public class ToastGbIapPurchaseResult extends ToastGbIapResult {

    private final ToastGbIapPurchase purchase;

    public ToastGbIapPurchaseResult(ToastGbIapResult result, ToastGbIapPurchase purchase) {
        super(result.getCode(), result.getMessage(), result.getCause());
        this.purchase = purchase;
    }

    public ToastGbIapPurchase getPurchase() {
        return purchase;
    }
}
