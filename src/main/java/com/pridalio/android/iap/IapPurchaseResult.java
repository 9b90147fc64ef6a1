/*
 * Couples an IapResult's code, message and cause with the IapPurchase it produced, or with null
 * when the outcome has no purchase. Every constructor funnels into the four-argument one.
 */
package com.pridalio.android.iap;

/**
 * 결제 결과를 나타내는 클래스
 */
public class IapPurchaseResult extends IapResult {

    private final IapPurchase purchase;

    IapPurchaseResult(int code, String message, Throwable cause, IapPurchase purchase) {
        super(code, message, cause);

        this.purchase = purchase;
    }

    IapPurchaseResult(int code, String message, Throwable cause) {
        this(code, message, cause, null);
    }

    public IapPurchaseResult(int code, String message, IapPurchase purchase) {
        this(code, message, null, purchase);
    }

    public IapPurchaseResult(IapResult iapResult, IapPurchase purchase) {
        this(iapResult.getCode(), iapResult.getMessage(), iapResult.getCause(), purchase);
    }

    public IapPurchaseResult(IapResult iapResult) {
        this(iapResult, null);
    }

    /**
     * Takes the code, message and cause from the exception's result and leaves the purchase null.
     */
    public IapPurchaseResult(IapException e) {
        this(e.getResult());
    }

    /**
     * 결제된 상품 정보를 담은 {@link IapPurchase} 객체를 반환한다.
     *
     * @return Purchase.
     */
    public IapPurchase getPurchase() {
        return purchase;
    }
}
