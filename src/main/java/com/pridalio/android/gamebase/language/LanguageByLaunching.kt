/*
 * Carries the device and default language read from the "language" extra of a GamebaseException;
 * the private constructor leaves fromJson, via fromException, as the way to build one.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

class LanguageByLaunching private constructor() : ValueObject() {

    var deviceLanguage: String? = null

    var defaultLanguage: String? = null

    companion object {

        private const val errorKey = "language"

        fun fromException(exception: GamebaseException): LanguageByLaunching? {
            // Any failure in reading or parsing the extra gives null rather than an exception.
            return try {
                ValueObject.fromJson(exception.getExtraString(errorKey), LanguageByLaunching::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
