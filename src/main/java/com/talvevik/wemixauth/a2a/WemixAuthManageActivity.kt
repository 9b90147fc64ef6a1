package com.talvevik.wemixauth.a2a

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import app.auth.AuthFlowHandler
import app.auth.ResultRequest
import app.auth.WalletUtils
import app.auth.model.AuthType
import com.talvevik.wemixauth.a2a.data.RequestId
import kotlin.concurrent.thread

/**
 * Started by AuthService and SignService for a prepared request: opens the wallet with the
 * request id, the callback scheme and, to sign, the JWT; when the wallet comes back on the
 * callback scheme (onNewIntent, the activity is singleTask), asks the server for the result and
 * hands it to AuthFlowHandler, which finishes the activity.
 */
@Suppress("DEPRECATION")
class WemixAuthManageActivity : Activity() {
    lateinit var authType: AuthType
        private set
    var resultReceiver: ResultReceiver? = null
        private set
    private lateinit var requestId: RequestId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException at once when the request id is missing.
        requestId = intent.getParcelableExtra("request_id")!!
        // The AuthType ordinal comes as an int; when it is absent, 0, the first type, is used.
        authType = AuthType.values()[intent.getIntExtra("auth_type", 0)]
        resultReceiver = intent.getParcelableExtra("result_receiver")
        // Only on a first start; after re-creation the wallet has already been opened.
        if (savedInstanceState == null) {
            var url = "wemixwallet://a2a?request_id=${requestId.requestId}&callback=${WemixSdk.options.callbackScheme}"
            // The data is appended as it comes, without URL encoding.
            intent.getStringExtra("data")?.let { url += "&data=$it" }
            WalletUtils.openUrl(this, url)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val options = WemixSdk.options
        // The result request runs on a new thread, off the UI thread.
        thread(block = ResultRequest(options, requestId, AuthFlowHandler(this, options, requestId)))
    }

    fun finishWithError(e: WemixError) {
        val receiver = resultReceiver
        // With a receiver the error goes through it; otherwise through setResult, for callers that
        // started this activity for result.
        if (receiver != null) {
            val bundle = Bundle()
            bundle.putSerializable("error", e)
            receiver.send(RESULT_CANCELED, bundle)
        } else {
            setResult(RESULT_CANCELED, Intent().putExtra("error", e))
        }
        finish()
    }
}
