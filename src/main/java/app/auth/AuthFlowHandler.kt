/*
 * Turns the result of a confirm-phase request into the end of the auth activity. A success in
 * CONFIRM phase branches on the activity's auth type. For AUTH, the result string is an auth code
 * handed to a TokenRequest on a new thread, whose outcome goes to AuthResultDelivery. For SIGN,
 * the result is parsed as a JSON array of strings and returned as a SignResult. Any other phase, a
 * failure or an empty response finishes the activity with an error.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.auth.model.AuthType
import app.sign.model.Phase
import app.sign.model.Result2
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixAuthManageActivity
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.RequestId
import com.talvevik.wemixauth.a2a.data.ResultData
import com.talvevik.wemixauth.a2a.data.SignResult
import org.json.JSONArray
import kotlin.concurrent.thread

class AuthFlowHandler(
    private val activity: WemixAuthManageActivity,
    private val options: AuthConfig,
    private val requestId: RequestId
) : (Result2<ResultData>) -> Unit {

    override fun invoke(response: Result2<ResultData>) {
        when(response) {
            is Result2.Success -> {
                val data = response.data
                // Only CONFIRM counts as complete; every other phase falls to the else branch and
                // ends the flow with an Unknown error.
                if (data.status == Phase.CONFIRM) {
                    when (activity.authType) {
                        AuthType.AUTH -> {
                            val cachedAuthCode = data.result
                            if (cachedAuthCode == null) {
                                val e = WemixError.create(ErrorCause.Unknown)
                                activity.finishWithError(e)
                            } else {
                                // Exchange the auth code for a token off the main thread
                                thread(block = TokenRequest(options, cachedAuthCode, AuthResultDelivery(activity, requestId.requestId)))
                            }
                        }
                        AuthType.SIGN -> {
                            val cachedSignResult = data.result
                            if (cachedSignResult == null) {
                                val e = WemixError.create(ErrorCause.Unknown)
                                activity.finishWithError(e)
                            } else {
                                // JSONArray throws JSONException if the text is not a JSON array,
                                // and getString coerces non-string elements to text; e.g.
                                // ["0xab","0xcd"] yields two entries in order.
                                val json = JSONArray(cachedSignResult)
                                val resultArray = mutableListOf<String>()
                                for (i in 0 until json.length()) {
                                    resultArray.add(json.getString(i))
                                }

                                val result = SignResult(requestId.requestId, resultArray)
                                // A result receiver, when present, takes precedence; otherwise the
                                // SignResult goes back through setResult under the same
                                // "sign_result" key.
                                val receiver = activity.resultReceiver
                                if (receiver != null) {
                                    val bundle = Bundle()
                                    bundle.putParcelable("sign_result", result)
                                    receiver.send(Activity.RESULT_OK, bundle)
                                } else {
                                    val intent = Intent()
                                    intent.putExtra("sign_result", result)
                                    activity.setResult(Activity.RESULT_OK, intent)
                                }

                                // The result is set in both branches before finish, so the caller
                                // receives RESULT_OK with data.
                                activity.finish()
                            }
                        }
                    }
                } else {
                    val e = WemixError.create(ErrorCause.Unknown)
                    activity.finishWithError(e)
                }
            }
            is Result2.Failure -> {
                val e = WemixError.create(ErrorCause.Unknown, response.exception)
                activity.finishWithError(e)
            }
            is Result2.Empty -> {
                // An empty response is reported as a network error, while failures and unexpected
                // phases use Unknown.
                val e = WemixError.create(ErrorCause.NetworkError)
                activity.finishWithError(e)
            }
        }
    }
}
