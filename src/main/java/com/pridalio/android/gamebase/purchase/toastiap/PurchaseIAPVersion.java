package com.pridalio.android.gamebase.purchase.toastiap;

/**
 * Keep this value equal to PurchaseIAPBuildConfig.SDK_VERSION.
 */
public class PurchaseIAPVersion {
    public static final String SDK_VERSION = "2.28.0"; // Gamebase SDK version name
}
