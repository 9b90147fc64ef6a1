package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * One terms item and whether the user agrees to it.
 */
data class GamebaseTermsContent(
        val termsContentSeq: Int,

        val agreed: Boolean
) : ValueObject()
