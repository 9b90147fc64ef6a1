package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.util.StringUtility;

/**
 * Purchasable Item Data Class
 */
public class PurchasableItem extends ValueObject {

    /**
     * Seq of the item
     */
    public long itemSeq;
    
    /**
     * Market item ID
     */
    public String marketItemId;
    
    /**
     * ID of Gamebase product
     */
    public String gamebaseProductId;
    
    /**
     * Name of the item
     */
    public String itemName;

    /**
     * Price of the item
     */
    public float price;

    /**
     * Currency of price
     */
    public String currency;

    /**
     * Localized price
     */
    public String localizedPrice;

    /**
     * Localized title of the item
     */
    public String localizedTitle;

    /**
     * Localized description of the item
     */
    public String localizedDescription;

    /**
     * The product type of item
     */
    public String productType;

    /**
     * Whether the item is active
     */
    public boolean isActive;

    /**
     * Returns null for null or empty input and for any parse failure. A malformed string is
     * indistinguishable from a missing one, so callers must null-check the result.
     */
    public static PurchasableItem from(String json) {
        if (StringUtility.isNullOrEmpty(json)) {
            return null;
        }

        // Catching Exception maps runtime errors from fromJson to the same null as bad JSON.
        try {
            return ValueObject.fromJson(json, PurchasableItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
