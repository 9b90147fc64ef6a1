/*
 * Defines shared string constants: two withdrawal type names and three platform labels, used as
 * plain string values.
 */
package com.pridalio.android.gamebase.constants;

public class WithdrawTypes {
    // Types of Withdrawal
    public static final String TYPE_TEMPORARY = "TEMPORARY";
    public static final String TYPE_PERMANENT = "PERMANENT";

    // Platform values
    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_AOS = "AOS";
    public static final String PLATFORM_NATIVE = "NATIVE";
}
