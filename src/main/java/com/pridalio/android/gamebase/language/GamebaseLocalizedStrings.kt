/*
 * Wraps one language's key-to-text map and resolves lookups, returning defaultValue ("-" unless
 * given) for any key the map lacks.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.locale.LocalizedStrings

class GamebaseLocalizedStrings(
    val languageCode: String,
    private val localizedStringsMap: Map<String, String>,
    val defaultValue: String = DEFAULT_VALUE,
) : LocalizedStrings {
    val localizedStrings: Map<String, String>
        get() = localizedStringsMap

    /**
     * Builds a new list on each read.
     */
    override val keys: List<String>
        get() = localizedStringsMap.keys.toList()

    override fun getString(localizedStringKey: String): String {
        return localizedStringsMap[localizedStringKey] ?: defaultValue
    }
}
