/*
 * Turns the result code and Bundle sent to this ResultReceiver into one call of the auth callback,
 * run on the given Handler's thread. Success needs a parcelable result; every other outcome yields
 * an error.
 */
package app.auth

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.AuthResult

/**
 * 인증 작업 결과를 수신하는 ResultReceiver입니다.
 * 인증 작업 결과 및 에러를 콜백으로 전달합니다.
 */
class AuthResultReceiver(
    private val callback: (AuthResult?, WemixError?) -> Unit,
    handler: Handler
) : ResultReceiver(handler) {

    /**
     * Every path calls the callback exactly once, with either an AuthResult or a WemixError.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A RESULT_OK without an "auth_result" parcelable does not return here; it falls
                // through to the Unknown error below.
                val authResult = resultData?.getParcelable<AuthResult>("auth_result")
                if (authResult != null) {
                    callback(authResult, null)
                    return
                }
            }
            Activity.RESULT_CANCELED -> {
                // A cancel forwards the sender's serialized WemixError; a null Bundle or missing
                // "error" entry becomes Unknown.
                val wemixError = resultData?.getSerializable("error") as WemixError?
                    ?: WemixError.create(ErrorCause.Unknown)
                callback(null, wemixError)
                return
            }
        }
        // Reached for RESULT_OK without data and for any code besides OK and CANCELED, such as 2.
        callback(null, WemixError.create(ErrorCause.Unknown))
    }
}
