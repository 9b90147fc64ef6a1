/*
 * Maps the code and Bundle this ResultReceiver gets into one sign callback on the Handler's
 * thread. A SignResult is passed only when RESULT_OK carries one; anything else becomes an error.
 */
package app.auth

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.SignResult

/**
 * 서명 작업 결과를 수신하는 ResultReceiver입니다.
 */
class SignResultReceiver(
    private val callback: (SignResult?, WemixError?) -> Unit,
    handler: Handler
) : ResultReceiver(handler) {

    /**
     * Each branch calls the callback once and returns, or falls to the final Unknown error.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // If the "sign_result" parcelable is absent, control falls through to the Unknown
                // error after the when.
                val signResult = resultData?.getParcelable<SignResult>("sign_result")
                if (signResult != null) {
                    callback(signResult, null)
                    return
                }
            }
            Activity.RESULT_CANCELED -> {
                // A cancel passes the error from "error" when present, otherwise Unknown.
                val wemixError = resultData?.getSerializable("error") as WemixError?
                    ?: WemixError.create(ErrorCause.Unknown)
                callback(null, wemixError)
                return
            }
        }
        // Covers RESULT_OK without data and any other result code.
        callback(null, WemixError.create(ErrorCause.Unknown))
    }
}
