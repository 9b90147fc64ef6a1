package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * @brief Gamebase updateTerms() API에 사용하는 파라미터
 *        약관별 약관 seq, 동의여부를 포함합니다.
 *
 */
data class GamebaseUpdateTermsConfiguration(
        val termsSeq: Int,

        val termsVersion: String,

        val contents: List<GamebaseTermsContent>
) : ValueObject() {

    override fun toString(): String {
        // When toJsonString() yields null, the literal text "null" is returned, so toString()
        // never returns a null reference.
        return toJsonString() ?: "null"
    }

    /**
     * All three values are constructor arguments with no defaults, so a builder is never
     * incomplete.
     */
    class Builder(
            var termsSeq: Int,

            var termsVersion: String,

            var contents: List<GamebaseTermsContent>
    ) {
        /**
         * Takes the builder's current property values at call time, so reassigning them afterwards
         * does not change an already built configuration.
         */
        fun build(): GamebaseUpdateTermsConfiguration {
            return GamebaseUpdateTermsConfiguration(
                    termsSeq = termsSeq,
                    termsVersion = termsVersion,
                    contents = contents
            )
        }
    }

    companion object {

        /**
         * @param termsSeq        약관의 seq
         * @param termsVersion        약관 버전
         * @param contents  약관별 seq, 동의여부
         *
         * @return  [Builder]        UpdateTermsConfiguration [Builder] 클래스
         */
        @JvmStatic
        fun newBuilder(
                termsSeq: Int,
                termsVersion: String,
                contents: List<GamebaseTermsContent>
        ) = Builder(
                termsSeq = termsSeq,
                termsVersion = termsVersion,
                contents = contents
        )
    }
}
