/*
 * Holds the store price and subscription details of one product, on top of the fields inherited
 * from IapProduct. The nested Builder wraps an IapProduct.Builder for the inherited fields and
 * keeps the price data in its own fields. Its build method checks that price data and then calls
 * the package-private constructor. After construction the price fields are final. toJsonObject
 * writes the inherited fields and the price fields into one flat JSON object, which the string
 * methods and toString reuse.
 */
package com.pridalio.android.iap;

import com.pridalio.android.util.Validate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 결제 가능한 상품의 자세한 정보를 표현하는 클래스
 */
public class IapProductDetails extends IapProduct {

    /**
     * JSON key names that toJsonObject uses for the price fields; the inherited product fields are
     * written under inline literal keys instead.
     */
    private static final String KEY_PRICE_AMOUNT_MICROS = "priceAmountMicros";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRICE_CURRENCY_CODE = "priceCurrencyCode";
    private static final String KEY_LOCALIZED_PRICE = "localizedPrice";
    private static final String KEY_SUBSCRIPTION_PERIOD = "subscriptionPeriod";
    private static final String KEY_FREE_TRIAL_PERIOD = "freeTrialPeriod";

    /**
     * Raw amount in micro-units; build rejects zero or negative values, and nothing here checks
     * that it agrees with price.
     */
    private final long priceAmountMicros;
    private final float price;
    private final String priceCurrencyCode;
    private final String localizedPrice;
    private final String subscriptionPeriod;
    private final String freeTrialPeriod;
    /**
     * Stays null when the builder never received an extra, which is why it is not final: the
     * constructor assigns it only for a non-null map. Its entries are never written to JSON.
     */
    private Map<String, Object> extras;

    IapProductDetails(IapProduct product, long priceAmountMicros, float price,
                      String priceCurrencyCode, String localizedPrice,
                      String subscriptionPeriod, String freeTrialPeriod,
                      Map<String, Object> extras) {
        super(product);

        this.priceAmountMicros = priceAmountMicros;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localizedPrice = localizedPrice;
        this.subscriptionPeriod = subscriptionPeriod;
        this.freeTrialPeriod = freeTrialPeriod;

        // Copies the builder's map, so later putExtra calls on the same Builder do not reach this
        // instance; a null map stays null and getExtra then answers null for every key.
        if (extras != null) {
            this.extras = new HashMap<>(extras);
        }
    }

    /**
     * 전체 Price 의 최소 단위(price 의 소수자리 포함)를 표현하는 값을 반환한다.
     *
     * @return Price amount in micro-units.
     */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    /**
     * @return Price in units of the local currency.
     */
    public float getPrice() {
        return price;
    }

    /**
     * @return Currency code for Price.
     */
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * 현지화된 가격을 반환한다.
     *
     * @return Localized price.
     */
    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * 구독 상품의 기간을 반환한다.
     *
     * @return Subscription period.
     */
    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    /**
     * 구독 상품의 무료 사용 기간을 반환한다.
     *
     * @return Free trial period.
     */
    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    /**
     * 지정된 키 값에 해당하는 Extra value 를 반환한다.
     *
     * @param key Key.
     * @return Value.
     */
    public Object getExtra(String key) {
        // A null map, a missing key and a key stored with a null value all yield null, so callers
        // cannot tell them apart.
        if (extras == null) {
            return null;
        } else {
            return extras.get(key);
        }
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // putOpt skips null values, so unset optional strings such as subscriptionPeriod or
        // freeTrialPeriod are left out rather than written as null; priceAmountMicros and price
        // are primitives and always present. Extras are not written.
        return new JSONObject()
                .putOpt("productId", getProductId())
                .putOpt("productSequence", getProductSequence())
                .putOpt("productType", getProductType())
                .putOpt("productTitle", getProductTitle())
                .putOpt("productDescription", getProductDescription())
                .putOpt("activated", isActivated())
                .putOpt(KEY_PRICE_AMOUNT_MICROS, priceAmountMicros)
                .putOpt(KEY_PRICE, price)
                .putOpt(KEY_PRICE_CURRENCY_CODE, priceCurrencyCode)
                .putOpt(KEY_LOCALIZED_PRICE, localizedPrice)
                .putOpt(KEY_SUBSCRIPTION_PERIOD, subscriptionPeriod)
                .putOpt(KEY_FREE_TRIAL_PERIOD, freeTrialPeriod);
    }

    @Override
    public String toJsonString() {
        // A JSONException is printed and swallowed, so the caller gets null instead of an
        // exception.
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toJsonPrettyString() {
        try {
            // Same as toJsonString but indented by two spaces; returns null if serialization
            // fails.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        // If serialization fails the result reads "IapProductDetails: null".
        return "IapProductDetails: " + toJsonPrettyString();
    }

    /**
     * Product fields go straight to the wrapped IapProduct.Builder, while the price fields stay in
     * this builder until build.
     */
    public static class Builder {
        private IapProduct.Builder productBuilder;

        /**
         * Primitive defaults are 0, so a builder whose price or micros is never set fails in
         * build.
         */
        private long priceAmountMicros;
        private float price;
        private String priceCurrencyCode;
        private String localizedPrice;
        private String subscriptionPeriod;
        private String freeTrialPeriod;
        private Map<String, Object> extras;

        /**
         * Starts the inner product builder from the given product; the product setters below then
         * override its values through that builder.
         */
        public Builder(IapProduct product) {
            productBuilder = new IapProduct.Builder(product);
        }

        public Builder setProductId(String productId) {
            productBuilder.setProductId(productId);
            return this;
        }

        /**
         * Package-private, like setProductType, setActivated and putExtra, so code outside this
         * package can only change the public product and price fields.
         */
        IapProductDetails.Builder setProductSequence(String productSequence) {
            productBuilder.setProductSequence(productSequence);
            return this;
        }

        IapProductDetails.Builder setProductType(String productType) {
            productBuilder.setProductType(productType);
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            productBuilder.setProductTitle(productTitle);
            return this;
        }

        public Builder setProductDescription(String productDescription) {
            productBuilder.setProductDescription(productDescription);
            return this;
        }

        public Builder setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
            return this;
        }

        public Builder setPrice(float price) {
            this.price = price;
            return this;
        }

        public Builder setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
            return this;
        }

        public Builder setLocalizedPrice(String localizedPrice) {
            this.localizedPrice = localizedPrice;
            return this;
        }

        public Builder setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
            return this;
        }

        public Builder setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
            return this;
        }

        Builder setActivated(boolean activated) {
            productBuilder.setActivated(activated);
            return this;
        }

        /**
         * Creates the map on first use; a repeated key replaces the earlier value, and null values
         * are stored as given.
         */
        Builder putExtra(String key, Object value) {
            if (extras == null) {
                extras = new HashMap<>();
            }
            extras.put(key, value);
            return this;
        }

        public IapProductDetails build() {
            // Any price of zero or below throws, so 0f fails as well as -1.5f.
            if (price <= 0f) {
                throw new IllegalArgumentException("Price can not be less than zero.");
            }

            if (priceAmountMicros <= 0) {
                throw new IllegalArgumentException("Price amount micros can not be less than zero.");
            }

            // Currency code and localized price are required; subscription and trial periods may
            // stay null.
            Validate.notNullOrEmpty(priceCurrencyCode, "Price currency code cannot be null or empty.");
            Validate.notNullOrEmpty(localizedPrice, "Localized price cannot be null or empty.");

            // productBuilder.build() runs only after every price check has passed, so a price
            // error is reported before any product-field error it might raise.
            return new IapProductDetails(productBuilder.build(), priceAmountMicros, price,
                    priceCurrencyCode, localizedPrice, subscriptionPeriod, freeTrialPeriod, extras);
        }
    }
}
