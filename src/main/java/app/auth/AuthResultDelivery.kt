/*
 * Receives the token-exchange outcome and ends the auth activity. A token is wrapped with the
 * request id as an AuthResult, returned through the activity's result receiver or as the activity
 * result, and then the activity finishes. Failures and empty responses finish it with an error
 * instead.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.sign.model.Result2
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixAuthManageActivity
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.AccessToken
import com.talvevik.wemixauth.a2a.data.AuthResult

class AuthResultDelivery(
    private val activity: WemixAuthManageActivity,
    private val requestId: String
) : (Result2<AccessToken>) -> Unit {

    override fun invoke(response: Result2<AccessToken>) {
        when(response) {
            is Result2.Success -> {
                val result = AuthResult(requestId, response.data)
                // Both delivery paths use the key "auth_result", so the caller reads the same key
                // either way.
                val receiver = activity.resultReceiver
                if (receiver != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("auth_result", result)
                    receiver.send(Activity.RESULT_OK, bundle)
                } else {
                    val intent = Intent()
                    intent.putExtra("auth_result", result)
                    activity.setResult(Activity.RESULT_OK, intent)
                }

                activity.finish()
            }
            is Result2.Failure -> {
                val e = WemixError.create(ErrorCause.Unknown, response.exception)
                activity.finishWithError(e)
            }
            is Result2.Empty -> {
                // Empty maps to NetworkError, whereas Failure maps to Unknown with the exception
                // attached.
                val e = WemixError.create(ErrorCause.NetworkError)
                activity.finishWithError(e)
            }
        }
    }
}
