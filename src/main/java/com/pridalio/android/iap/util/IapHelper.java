package com.pridalio.android.iap.util;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.telephony.TelephonyInfo;
import com.pridalio.android.util.LocaleUtil;
import com.pridalio.android.util.TextUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class IapHelper {

    /**
     * Check whether the product type is consumable.
     * @param product An product to check.
     * @return true if the product type is consumable, otherwise false.
     */
    public static boolean isConsumable(IapProduct product) {
        // Matching ignores case, and a null product type gives false because the literal is the
        // receiver. A null product throws NullPointerException.
        return "CONSUMABLE".equalsIgnoreCase(product.getProductType());
    }

    /**
     * Check whether the product type is auto renewable.
     * @param product An product to check.
     * @return true if the product type is auto renewable, otherwise false.
     */
    public static boolean isAutoRenewable(IapProduct product) {
        return "AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    /**
     * Check whether the product type is consumable auto renewable.
     * @param product An product to check.
     * @return true if the product type is consumable auto renewable, otherwise false.
     */
    public static boolean isConsumableAutoRenewable(IapProduct product) {
        return "CONSUMABLE_AUTO_RENEWABLE".equalsIgnoreCase(product.getProductType());
    }

    private static final long MICROS_PER_UNIT = 1_000_000;
    /**
     * Convert micro value to floating point
     * @param micros micro value
     * @return float
     */
    public static float priceFloatValueOfMicros(long micros) {
        // Dividing by 10^6 is exact at scale 6, so the rounding mode never applies. For example,
        // 1990000 micros gives 1.99. A float keeps about 7 significant digits, so 123456789000000
        // micros becomes 123456792.
        return BigDecimal.valueOf(micros)
                .divide(BigDecimal.valueOf(MICROS_PER_UNIT), 6, RoundingMode.HALF_EVEN)
                .floatValue();
    }

    /**
     * Get ISO-3166-2 country code
     * @param context the application context
     * @return "ZZ" if not available, otherwise ISO-3166-2 country code
     */
    public static String getCountryCode(Context context) {
        // The SIM country is tried first, then the device locale, and "ZZ" when neither gives a
        // value.
        String country = TelephonyInfo.getSimCountryIso(context);
        if (TextUtils.isEmpty(country)) {
            country = LocaleUtil.getCountry();
        }
        if (TextUtil.isEmpty(country)) {
            country = "ZZ";
        }
        return country;
    }
}
