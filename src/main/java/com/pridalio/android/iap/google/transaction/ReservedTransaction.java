package com.pridalio.android.iap.google.transaction;

import com.pridalio.android.iap.core2.DeveloperPayload;
import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservedTransaction extends Transaction {

    /**
     * Named purchase but holds the developer payload; every getter except the product ID and
     * account ID reads from it.
     */
    private final DeveloperPayload purchase;
    private final String obfuscatedAccountId;

    private ReservedTransaction(DeveloperPayload purchase, String productId, String obfuscatedAccountId) {
        super(productId);

        this.purchase = purchase;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public DeveloperPayload getPurchase() {
        return purchase;
    }

    @Override
    public String getProductType() {
        return purchase.getProductType();
    }

    @Override
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getPaymentSeq() {
        return purchase.getPaymentSequence();
    }

    public String getEncodedProfile() {
        return purchase.getEncodedProfile();
    }

    /**
     * Ownership is decided by the payload's comparison against an encoded profile, not by account
     * ID.
     */
    public boolean isOwnedBy(String encodedProfile) {
        return purchase.matchesEncoded(encodedProfile);
    }

    /**
     * Extends the base JSON with the payment sequence; `putOpt` leaves the key out when the
     * sequence is null.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson()
                .putOpt("paymentSeq", purchase.getPaymentSequence())
                ;
    }

    @Override
    public String toString() {
        return "IapReservedTransaction: " + toPrettyJsonString();
    }


    /**
     * Package-private, so code outside this package goes through
     * `TransactionFactory.newReservedBuilder`.
     */
    static Builder newBuilder(DeveloperPayload purchase) {
        return new Builder(purchase);
    }

    public static class Builder {

        private final DeveloperPayload purchase;

        private String productId;
        private String obfuscatedAccountId;

        private Builder(DeveloperPayload purchase) {
            this.purchase = purchase;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * Only the two strings are validated; the payload passed to the builder is used as given.
         */
        public ReservedTransaction build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(obfuscatedAccountId, "Obfuscated account ID cannot be null or empty.");

            return new ReservedTransaction(purchase, productId, obfuscatedAccountId);
        }

    }

}
