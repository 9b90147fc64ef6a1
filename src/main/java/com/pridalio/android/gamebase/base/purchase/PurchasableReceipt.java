package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.util.StringUtility;

/**
 * A class of receipt data for purchasable item.
 */
public class PurchasableReceipt extends ValueObject {

    /**
     * Price of the item
     */
    public float price;

    /**
     * Currency of price
     */
    public String currency;

    /**
     * Transaction ID for purchased product.
     */
    public String paymentId;

    /**
     * Original transaction ID for purchased product.
     */
    public String originalPaymentId;

    /**
     * Internal identifier for receipt
     */
    public String paymentSeq;

    /**
     * Time of purchase
     */
    public long purchaseTime;
    
    /**
     * Seq of the item
     */
    public long itemSeq;

    /**
     * User ID
     */
    public String userId;

    /**
     * ID of Gamebase product
     */
    public String gamebaseProductId;

    /**
     * Market item ID
     */
    public String marketItemId;

    /**
     * Developer payload
     */
    public String payload;

    /**
     * Token that identifies a purchase
     */
    public String purchaseToken;

    /**
     * The product type of item
     */
    public String productType;

    /**
     * The expiry time of item
     */
    public long expiryTime;

    public String purchaseType;

    /**
     * Returns null for null or empty input and for any parse failure. Callers cannot tell an
     * absent receipt from a malformed one, so check for null before reading fields.
     */
    public static PurchasableReceipt from(String json) {
        if (StringUtility.isNullOrEmpty(json)) {
            return null;
        }

        // Catching Exception also turns runtime errors raised during parsing into a null return
        // instead of propagating them.
        try {
            return ValueObject.fromJson(json, PurchasableReceipt.class);
        } catch (Exception e) {
            return null;
        }
    }
}
