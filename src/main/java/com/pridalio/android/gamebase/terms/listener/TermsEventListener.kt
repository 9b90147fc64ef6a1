package com.pridalio.android.gamebase.terms.listener

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * Told when terms agreed while logged out could not be sent after login.
 */
interface TermsEventListener : TermsListener {
    /**
     * The payload holds the agreement that was not sent, with the termsSeq and termsVersion it
     * belongs to.
     */
    fun onTermsUpdateRetry(
        termsSeq: Int,
        termsVersion: String,
        updateTermsPayload: JSONObject,
        gbException: GamebaseException
    )
}
