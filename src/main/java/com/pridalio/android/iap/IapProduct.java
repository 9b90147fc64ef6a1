/*
 * Immutable product description holding id, sequence, type, title, description and an activated
 * flag, made through its Builder or copied from another product. Builder.build() requires a
 * non-empty id, sequence and type, while the title and description may stay null. A Builder seeded
 * from an existing product lets code in this package derive a changed copy. The JSON methods write
 * the six fields under the package-visible KEY_ names.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class IapProduct {

    /**
     * Source-only annotation whose string constants are the known type names. It is not kept in
     * class files and does no run-time check, so build() accepts any non-empty type string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String CONSUMABLE              = "CONSUMABLE";

        String NON_CONSUMABLE          = "NON_CONSUMABLE";

        String AUTO_RENEWABLE          = "AUTO_RENEWABLE";

        String NON_RENEWABLE           = "NON_RENEWABLE";

        String CONSUMABLE_AUTO_RENEWABLE   = "CONSUMABLE_AUTO_RENEWABLE";

    }

    static final String KEY_PRODUCT_ID          = "productId";

    static final String KEY_PRODUCT_SEQUENCE    = "productSequence";

    static final String KEY_PRODUCT_TYPE        = "productType";

    static final String KEY_PRODUCT_TITLE       = "productTitle";

    static final String KEY_PRODUCT_DESCRIPTION = "productDescription";

    static final String KEY_ACTIVATED           = "activated";

    private final String                        productId;

    private final String                        productSequence;

    private final String                        productType;

    private final String                        productTitle;

    private final String                        productDescription;

    private final boolean                       activated;

    private IapProduct(String productId,
                       String productSequence,
                       String productType,
                       String productTitle,
                       String productDescription,
                       boolean activated) {
        this.productId = productId;
        this.productSequence = productSequence;
        this.productType = productType;
        this.productTitle = productTitle;
        this.productDescription = productDescription;
        this.activated = activated;
    }

    /**
     * Copies field by field; all fields are strings or a boolean, so the copy shares nothing that
     * can change.
     */
    IapProduct(IapProduct product) {
        this(product.productId,
             product.productSequence,
             product.productType,
             product.productTitle,
             product.productDescription,
             product.activated);
    }

    /**
     * Does no validation itself; build() is the path that checks the required fields before
     * reaching here.
     */
    IapProduct(Builder b) {
        this(b.productId,
             b.productSequence,
             b.productType,
             b.productTitle,
             b.productDescription,
             b.activated);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductSequence() {
        return productSequence;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * putOpt leaves out null fields, so a product without a title or description has no such keys;
     * activated is always written, as true or false.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject()
                .putOpt(KEY_PRODUCT_ID, productId)
                .putOpt(KEY_PRODUCT_SEQUENCE, productSequence)
                .putOpt(KEY_PRODUCT_TYPE, productType)
                .putOpt(KEY_PRODUCT_TITLE, productTitle)
                .putOpt(KEY_PRODUCT_DESCRIPTION, productDescription)
                .putOpt(KEY_ACTIVATED, activated);
    }

    /**
     * Returns null after printing the stack trace if JSON building fails.
     */
    public String toJsonString() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toJsonPrettyString() {
        try {
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "IapProduct: " + toJsonPrettyString();
    }

    public static class Builder {

        private String                          productId;

        private String                          productSequence;

        private String                          productType;

        private String                          productTitle;

        private String                          productDescription;

        /**
         * Defaults to false when not set.
         */
        private boolean                         activated;

        /**
         * Package-private starting point for deriving a modified copy of an existing product.
         */
        Builder(IapProduct product) {
            this.productId = product.getProductId();
            this.productSequence = product.getProductSequence();
            this.productType = product.getProductType();
            this.productTitle = product.getProductTitle();
            this.productDescription = product.getProductDescription();
            this.activated = product.isActivated();
        }

        public Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductSequence(String productSequence) {
            this.productSequence = productSequence;
            return this;
        }

        public Builder setProductType(@ProductType String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            this.productDescription = productDescription;
            return this;
        }

        public Builder setActivated(boolean activated) {
            this.activated = activated;
            return this;
        }

        /**
         * Only the id, sequence and type are required. An empty string fails the same as null, and
         * the first failing check decides the message.
         */
        public IapProduct build() {
            Validate.notNullOrEmpty(productId, "Product ID cannot be null or empty.");
            Validate.notNullOrEmpty(productSequence, "Product sequence cannot be null or empty.");
            Validate.notNullOrEmpty(productType, "Product type cannot be null or empty.");
            return new IapProduct(this);
        }
    }

}
