package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The terms the server holds for the user: their sequence, version and items.
 */
data class GamebaseQueryTermsResult(
        val termsSeq: Int,

        val termsVersion: String?,

        val contents: List<GamebaseTermsContent>?
) : ValueObject() {

    companion object {
        /**
         * Lets Java callers write GamebaseQueryTermsResult.from(json) without going through
         * Companion.
         */
        @JvmStatic
        fun from(json: String): GamebaseQueryTermsResult =
                fromJson(json, GamebaseQueryTermsResult::class.java)
    }
}
