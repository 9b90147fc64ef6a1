package com.pridalio.android.gamebase.contact

/**
 * The customer-service type named by launching ("csType"): NONE when it is missing and
 * NOT_DEFINED when it names no constant here.
 */
enum class ContactUrlType {
    NONE,
    /**
     * Unlike NONE, the value was present but unknown.
     */
    NOT_DEFINED,
    GAMEBASE,
    TOAST,
    CUSTOM
}
