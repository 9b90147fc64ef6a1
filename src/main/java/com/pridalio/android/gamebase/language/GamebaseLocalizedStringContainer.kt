/*
 * Keeps per-language string bundles keyed by lowercased language code, filled from parsed JSON,
 * from single entries or from another container. Lookups never return null: an unknown language
 * gets an empty bundle whose strings all fall back to the default value. Every write lowercases
 * the code, so reads lowercase it too.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.locale.LocalizedStringContainerApi
import com.pridalio.android.gamebase.base.log.Logger

class GamebaseLocalizedStringContainer : LocalizedStringContainerApi {
    companion object Factory {
        private const val TAG = "GamebaseLocalizedStringContainer"
    }

    val localizedStrings: MutableMap<String, GamebaseLocalizedStrings> = mutableMapOf()

    override val bundles: Map<String, GamebaseLocalizedStrings>
        get() = localizedStrings

    fun clear() {
        localizedStrings.clear()
    }

    override fun findBundle(languageCode: String): GamebaseLocalizedStrings {
        return getBundle(languageCode.lowercase())
    }

    override fun getBundle(languageCode: String): GamebaseLocalizedStrings {
        // The fallback bundle is not stored, so containsLanguage for the same code still returns
        // false afterwards.
        return localizedStrings[languageCode.lowercase()] ?: GamebaseLocalizedStrings(
            languageCode.lowercase(),
            mutableMapOf()
        )
    }

    fun containsLanguage(languageCode: String): Boolean = localizedStrings[languageCode.lowercase()] != null

    fun loadRawStrings(localizedRawStrings: String) {
        putAllLanguages(try {
            // Expects a JSON object mapping language code to a key-to-text object, e.g. {"EN":
            // {"ok": "OK"}}, which is stored under "en". A parse or cast failure logs an error and
            // adds nothing, keeping existing bundles.
            JsonUtil.fromJson(localizedRawStrings, Map::class.java) as MutableMap<String, Map<String, String>>
        } catch (e: Exception) {
            Logger.e(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            mutableMapOf()
        })
    }

    override val languages: List<String>
        get() = localizedStrings.keys.toList()

    override fun getTranslations(localizedStringKey: String): Map<String, String> {
        return mutableMapOf<String, String>().also {
            localizedStrings.forEach { entry ->
                if (entry.value.getString(localizedStringKey) != entry.value.defaultValue) {
                    it[entry.key] = entry.value.getString(localizedStringKey)
                }
            }
        }
    }

    fun merge(gamebaseLocalizedStringContainer: GamebaseLocalizedStringContainer) {
        // Bundles from the other container replace same-code bundles here as a whole; they are not
        // merged key by key.
        localizedStrings.putAll(gamebaseLocalizedStringContainer.localizedStrings)
    }

    fun putLanguage(languageCode: String, localizedStringsMap: Map<String, String>) {
        localizedStrings[languageCode.lowercase()] = GamebaseLocalizedStrings(languageCode.lowercase(), localizedStringsMap)
    }

    fun putLocalizedStrings(gamebaseLocalizedStrings: GamebaseLocalizedStrings) {
        putLanguage(gamebaseLocalizedStrings.languageCode.lowercase(), gamebaseLocalizedStrings.localizedStrings)
    }

    fun putAllLanguages(localizedStringsMap: Map<String, Map<String, String>>) {
        localizedStringsMap.forEach { entry ->
            this.localizedStrings[entry.key.lowercase()] = GamebaseLocalizedStrings(entry.key.lowercase(), entry.value)
        }
    }
}
