package com.pridalio.android.iap.google.transaction;

import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreservedTransaction extends Transaction {

    private final IapAccount purchase;
    private final String productType;
    /**
     * Stays 0 when the builder never sets it; `build` does not check it.
     */
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    private UnreservedTransaction(IapAccount purchase, String productType, String productId,
                                  long priceAmountMicros, String priceCurrencyCode) {
        super(productId);

        this.purchase = purchase;
        this.productType = productType;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    @Override
    public String getProductType() {
        return productType;
    }

    public String getUserId() {
        return purchase.getAccountId();
    }

    /**
     * Package-private; it delegates to the account's own account-ID comparison.
     */
    boolean isOwnedBy(String accountId) {
        return purchase.matchesAccountId(accountId);
    }

    @Override
    public String getObfuscatedAccountId() {
        return purchase.getObfuscatedAccountId();
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * Extends the base JSON with user and price fields. The micros value is a primitive `long`, so
     * it is always written, even as 0, while a null user ID is left out.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("userId", purchase.getAccountId())
                .putOpt("priceAmountMicros", priceAmountMicros)
                .putOpt("priceCurrencyCode", priceCurrencyCode)
                ;
    }

    @Override
    public String toString() {
        return "IapUnreservedTransaction: " + toPrettyJsonString();
    }


    /**
     * Package-private, so outside callers use `TransactionFactory.newUnreservedBuilder`.
     */
    static Builder newBuilder(IapAccount purchase) {
        return new Builder(purchase);
    }

    public static class Builder {

        private final IapAccount purchase;

        private String productType;
        private String productId;
        private long priceAmountMicros;
        private String priceCurrencyCode;

        private Builder(IapAccount purchase) {
            this.purchase = purchase;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        /**
         * Type, ID and currency must be non-empty, but a zero price and the account are accepted
         * as given. For example, a builder with only a product ID set fails on the type check
         * first.
         */
        public UnreservedTransaction build() {
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");

            return new UnreservedTransaction(purchase, productType, productId,
                    priceAmountMicros, priceCurrencyCode);
        }

    }

}
