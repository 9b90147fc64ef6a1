/*
 * Keeps the SDK's localized strings, loads them on a background thread, and chooses which language
 * code lookups use. initialize builds a loader from defaultStringSourceInfoPair, empties the
 * container, and then starts loadResource. loadResource tries a user asset, then a user file, then
 * the default source. The first user source that succeeds is merged and ends the search; the
 * default source is read only when neither user source loads. After loading, a callback sets
 * displayLanguageCode, and the setter records whether the container lacks that code. Launching
 * results, whether the call succeeded or failed, then update the device and default codes and may
 * replace an unsupported display code.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.launching.adapter.LaunchingInfoListenerAdapter
import com.pridalio.android.gamebase.base.DeviceLocale
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.locale.LocalizedStringContainerApi
import com.pridalio.android.gamebase.base.locale.LocalizedStrings
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.language.GamebaseLocalizedStringContainer
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.language.StringLoader
import com.pridalio.android.gamebase.language.StringLoaderFactory
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.listeners.GetLaunchingFailedListener
import java.util.Locale
import kotlin.concurrent.thread

internal typealias LanguageCode = String

private const val TAG = "GamebaseLanguage"

class GamebaseLanguage : LaunchingInfoListenerAdapter(), GetLaunchingFailedListener {

    /**
     * lateinit, so reading it before initialize, or before defaultStringSourceInfoPair is first
     * assigned, throws UninitializedPropertyAccessException. Both that observer and loadResource
     * replace it.
     */
    internal lateinit var gamebaseStringLoader: StringLoader

    // For SDK
    internal val gamebaseLocalizedStringContainer = GamebaseLocalizedStringContainer()
    /**
     * Exposes the same container instance as gamebaseLocalizedStringContainer, typed as
     * LocalizedStringContainerApi.
     */
    val localizedStringContainer: LocalizedStringContainerApi
        get() = gamebaseLocalizedStringContainer

    /**
     * initialize calls this before loading, so strings merged by an earlier initialize do not
     * survive into the new load.
     */
    fun clearPreviousData() {
        gamebaseLocalizedStringContainer.clear()
    }

    // [Important] Introduce default language code from Launching API
    var defaultLanguageCodeFromLaunching: LanguageCode = DEFAULT_LANGUAGE_CODE
    /**
     * Taken from DeviceLocale at construction; launching overwrites it only with a non-blank code.
     */
    var deviceLanguageCodeFromLaunching: LanguageCode = DeviceLocale.getLanguageCode()
    /**
     * Set by the displayLanguageCode setter when the container lacks the code, and read by
     * updateLanguageSettingsByLaunching.
     */
    private var needUpdateDisplayLanguageByLaunching: Boolean = false

    private var applicationContext: Context? = null

    // [Important] Handling languageCode of Gamebase
    var displayLanguageCode: LanguageCode = deviceLanguageCodeFromLaunching
        set(value) {
            // Reset first so a supported code clears a flag left by an earlier one: setting "xx"
            // (missing) sets it, then setting "ko" (present) clears it.
            needUpdateDisplayLanguageByLaunching = false
            if (!gamebaseLocalizedStringContainer.containsLanguage(value)) {
                // Launching may later replace this code with a supported device language.
                needUpdateDisplayLanguageByLaunching = true
            }

            // Stored even when unsupported; lookups then fall through to the device, default and
            // "en" codes.
            field = value
        }

    /**
     * Each assignment swaps gamebaseStringLoader through afterChange. The initial FILE pair does
     * not, which is why initialize creates the loader explicitly.
     */
    var defaultStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by DefaultStringSourceObservable(
        Pair(GamebaseStringSourceType.FILE, DEFAULT_LOCALIZED_JSON_FILE_NAME),
        this
    )

    /**
     * The default argument is read at call time, so it follows the current displayLanguageCode.
     */
    fun getLocalizedStrings(languageCode: LanguageCode = displayLanguageCode): LocalizedStrings =
        gamebaseLocalizedStringContainer.getBundle(languageCode)

    /**
     * Gets the localized string using key.<br/>
     *
     * Process to get string value
     * 1. Get value using 'languageCode' from Gamebase.setDisplayLanguageCode(languageCode: String)
     * 2. If result of #1 is null then get value using device language from Launching Information.
     * 3. If result of #2 is null then get value using 'defaultLanguage' from Launching Information.
     * 4. If result of #3 is null then get value using 'en'
     * 5. If result of #4 is null then report it and return the key itself.
     *
     * @param localizedStringKey the key of localized string
     *
     * @return the localized string value
     *
     */
    fun getLocalizedStringValue(localizedStringKey: String): String {
        // Reports the missing key and returns its argument unchanged, so the caller can return it
        // directly.
        fun <T> warnAndReport(keyName: T): T {
            reportInternal(
                "GamebaseLanguage.getLocalizedStringValue",
                "The key '$keyName' is not exist in localizedstring.json"
            )
            return keyName
        }

        // Holds the translations for one key, looked up by lowercased language code below.
        val gamebaseLocalizedStringMap = gamebaseLocalizedStringContainer.getTranslations(localizedStringKey)

        // Locale.ROOT keeps lowercasing independent of the device locale, so "TR" becomes "tr"
        // under any locale.
        val lower = Locale.ROOT
        // Example: display "fr", device "ko", default "ja"; if the key has only "en" and "ja"
        // values, the "ja" value is returned.
        val gbStr =
            gamebaseLocalizedStringMap[displayLanguageCode.lowercase(lower)] // 1. Get from displayLanguageCode
                ?: gamebaseLocalizedStringMap[deviceLanguageCodeFromLaunching.lowercase(lower)] // 2. Get from deviceLanguageCode
                ?: gamebaseLocalizedStringMap[defaultLanguageCodeFromLaunching.lowercase(lower)] //3. Get from defaultLanguageCode
                ?: gamebaseLocalizedStringMap[DEFAULT_LANGUAGE_CODE.lowercase(lower)] // 4. Get from 'en'
                ?: run { // 5. Report and return the key
                    // A non-local return from the inline run block exits getLocalizedStringValue,
                    // so gbStr is never null afterwards.
                    return warnAndReport(localizedStringKey)
                }

        return gbStr
    }

    /**
     * Java callers also get an overload without displayLanguageCode, which falls back to
     * defaultLanguageCodeFromLaunching at call time. That is "en" unless launching has already
     * changed it.
     */
    @JvmOverloads
    fun initialize(context: Context, displayLanguageCode: LanguageCode = defaultLanguageCodeFromLaunching) {
        applicationContext = context

        // Needed because the delegate's initial value never triggers afterChange; the
        // default-source step in loadResource reads this loader.
        gamebaseStringLoader = StringLoaderFactory.createLoader(defaultStringSourceInfoPair)
        clearPreviousData()
        // The display code is applied only after loading, so the setter's containsLanguage check
        // sees the merged languages.
        loadResource(context) {
            this.displayLanguageCode = displayLanguageCode
        }
    }

    private fun loadResource(context: Context, callback: () -> Unit) {
        // Runs on a new thread, so initialize returns before any strings are loaded, and the
        // callback runs on that thread.
        thread {
            val currentSdkLogLevel = Logger.getLogLevel()
            // Temporarily forces level 2. Reading the level back gives a marker for checking later
            // whether anything else has changed it since.
            Logger.setLogLevel(2)
            val warnSdkLogLevel = Logger.getLogLevel()

            //Method 1 : Load user custom resource (assets)
            run loadUserCustomResourceAsRaw@{
                val beforeMs = System.currentTimeMillis()
                val rawLoader = StringLoaderFactory.createLoader(GamebaseStringSourceType.ASSET)
                rawLoader.loadWithResultFuture(context, USER_LOCALIZED_JSON_ASSET_PATH, false)
                    .let { loadResult ->
                        if (!loadResult.isSuccess) {
                            Logger.v(TAG, "Checking user raw file : ${System.currentTimeMillis() - beforeMs}ms")
                            // Leaves only the let lambda, so execution falls through to the file
                            // source.
                            return@let // continue
                        }

                        Logger.v(TAG, "Load user raw file : ${System.currentTimeMillis() - beforeMs}ms")
                        Logger.d(TAG, "Loading GamebaseStrings via 'User Custom Resource(Raw)' Succeeded.")
                        // Restores the saved level only if it is still the forced one, leaving any
                        // level set meanwhile by another caller.
                        if (Logger.getLogLevel() == warnSdkLogLevel) {
                            Logger.setLogLevel(currentSdkLogLevel)
                        }

                        // From now on the asset loader replaces the one built from
                        // defaultStringSourceInfoPair.
                        gamebaseStringLoader = rawLoader
                        gamebaseLocalizedStringContainer.merge(loadResult.container)
                        callback()
                        // Ends the whole thread block, so the remaining sources and the final
                        // callback are skipped and the callback runs only once.
                        return@thread
                    }
            }

            //Method 2 : Load user custom resource (file)
            run loadUserCustomResourceAsFile@{
                val beforeMs = System.currentTimeMillis()
                val fileLoader = StringLoaderFactory.createLoader(GamebaseStringSourceType.FILE)
                fileLoader.loadWithResultFuture(context, USER_LOCALIZED_JSON_FILE_NAME, false)
                    .let { loadResult ->
                        if (!loadResult.isSuccess) {
                            Logger.v(TAG, "Checking user resource : ${System.currentTimeMillis() - beforeMs}ms")
                            return@let // continue
                        }

                        Logger.v(TAG, "Load user resource : ${System.currentTimeMillis() - beforeMs}ms")
                        Logger.d(TAG, "Loading GamebaseStrings via 'User Custom Resource' Succeeded.")
                        if (Logger.getLogLevel() == warnSdkLogLevel) {
                            Logger.setLogLevel(currentSdkLogLevel)
                        }

                        // Replaces the loader in the same way as the asset step, then merges and
                        // stops the search.
                        gamebaseStringLoader = fileLoader
                        gamebaseLocalizedStringContainer.merge(loadResult.container)
                        callback()
                        return@thread
                    }
            }

            //Method 3 : Load default localized strings
            run loadNetworkAsDefault@{
                val beforeMs = System.currentTimeMillis()
                // Uses the loader built in initialize, or a newer one if
                // defaultStringSourceInfoPair has been reassigned since.
                gamebaseStringLoader
                    .loadWithResultFuture(
                        context,
                        defaultStringSourceInfoPair.second,
                        true
                    ).let { loadResult ->
                        if (loadResult.isSuccess) {
                            Logger.d(
                                TAG,
                                "Loading GamebaseStrings via ${defaultStringSourceInfoPair.first} Success."
                            )
                            gamebaseLocalizedStringContainer.merge(loadResult.container)
                        } else {
                            Logger.w(
                                TAG,
                                """
                    Loading GamebaseStrings via ${defaultStringSourceInfoPair.first}
                    Failed: ${loadResult.exception?.toString()}
                    """
                            )
                        }
                    }
                Logger.v(TAG, "Load default resource : ${System.currentTimeMillis() - beforeMs}ms")
                if (Logger.getLogLevel() == warnSdkLogLevel) {
                    Logger.setLogLevel(currentSdkLogLevel)
                }
            }

            // Reached only when both user sources failed; runs whether the default load succeeded
            // or not.
            callback()
        }
    }

    /**
     * An invalid code is reported and the previous value kept. The default code is rejected only
     * when null or empty, while the device code is also rejected when blank.
     */
    private fun updateLanguageSettingsByLaunching(defaultLanguageCode: String?, deviceLanguageCode: String?) {
        // Default Language
        if (defaultLanguageCode.isNullOrEmpty()) {
            val message = "Default language code from launching('launching.app.language.defaultLanguage') is invalid(empty)."
            Logger.w(TAG, message)
            reportInternal("GamebaseLanguage.onLaunchingInfoUpdate", message)
        } else {
            Logger.v(
                TAG,
                "Default language code is updated to '$defaultLanguageCode' from '$defaultLanguageCodeFromLaunching'."
            )
            defaultLanguageCodeFromLaunching = defaultLanguageCode
        }

        // Device Language
        if (deviceLanguageCode.isNullOrBlank()) {
            val message = "Device language code from launching('launching.app.language.deviceLanguage') is invalid(empty)."
            Logger.w(TAG, message)
            reportInternal("GamebaseLanguage.onLaunchingInfoUpdate", message)
        } else {
            Logger.v(
                TAG,
                "Device language code is updated to '$deviceLanguageCode' from '$deviceLanguageCodeFromLaunching'."
            )
            deviceLanguageCodeFromLaunching = deviceLanguageCode
        }

        //Update the display language only when the current one isn't supported.
        if (needUpdateDisplayLanguageByLaunching) {
            if (gamebaseLocalizedStringContainer.containsLanguage(deviceLanguageCodeFromLaunching)) {
                Logger.v(
                    TAG,
                    "Display language code is updated to '$deviceLanguageCodeFromLaunching' from '$displayLanguageCode'."
                )
                // Goes through the setter, which clears the update flag because the container has
                // this code.
                displayLanguageCode = deviceLanguageCodeFromLaunching
            } else {
                // The flag stays set, so a later launching update can try again.
                Logger.v(
                    TAG,
                    "Display language code is not updated to '$deviceLanguageCodeFromLaunching' " +
                        "because Gamebase doesn't have languageCode($deviceLanguageCodeFromLaunching).")
            }
        }
    }

    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // If no language data can be taken from the exception, nothing is updated.
        LanguageByLaunching.fromException(gbException)?.let {
            updateLanguageSettingsByLaunching(
                it.defaultLanguage,
                it.deviceLanguage
            )
        }
    }

    /**
     * Successful launching data goes through the same update path as the failure case.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        updateLanguageSettingsByLaunching(
            launchingInfo.defaultLanguageCodeFromLaunching,
            launchingInfo.deviceLanguageCodeFromLaunching
        )
    }

    companion object {
        const val DEFAULT_LANGUAGE_CODE = "en"
        /**
         * Resource name read with the FILE source type by default, through
         * defaultStringSourceInfoPair.
         */
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"
        /**
         * Path tried first, with the ASSET loader.
         */
        const val USER_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        /**
         * Name tried second, with the FILE loader.
         */
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
    }

}
