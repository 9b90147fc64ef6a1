package com.pridalio.android.gamebase.base.locale

/**
 * Container of LocalizedStrings looked up by ISO 639-1 language code. getTranslations collects the
 * text for one key into a String-to-String map.
 */
interface LocalizedStringContainerApi {

    /**
     * Get [LocalizedStrings]
     * @param languageCode ISO 639-1 language code.
     * @return [LocalizedStrings] if found, or null
     */
    fun getBundle(languageCode: String): LocalizedStrings

    /**
     * Get all of languages
     * @return List of ISO 639-1 language codes
     */
    val languages: List<String>

    /**
     * Search [LocalizedStrings] with language code passed as a parameter
     * @param languageCode ISO 639-1 language code.
     * @return If the localized strings are found, [LocalizedStrings] is returned. Otherwise, null
     * is returned.
     */
    fun findBundle(languageCode: String): LocalizedStrings

    /**
     * Get all of translations with localized string key passed as a parameter
     * @param localizedStringKey Key of localized strings
     * @return Map which stores each [LocalizedStrings].
     */
    fun getTranslations(localizedStringKey: String): Map<String, String>

    /**
     * @return Map of [LocalizedStrings]
     */
    val bundles: Map<String, LocalizedStrings>
}
