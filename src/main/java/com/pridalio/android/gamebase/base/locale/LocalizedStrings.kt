package com.pridalio.android.gamebase.base.locale

/**
 * Strings for one language. getString falls back to the key itself, so callers never receive null.
 */
interface LocalizedStrings {

    /**
     * Get strings to represent a value associated with the key
     * @param localizedStringKey Key for getting String
     * @return String corresponding key if key can be found or localizedStringKey passed as a
     * parameter if there exists no corresponded string with the key
     */
    fun getString(localizedStringKey: String): String

    /**
     * @return All of defined localized string keys
     */
    val keys: List<String>
}
