package app.auth

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.sign.model.Purpose
import app.sign.model.Result2
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixAuthManageActivity
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.WemixSdk
import com.talvevik.wemixauth.a2a.data.AccessToken
import com.talvevik.wemixauth.a2a.data.AuthResult
import com.talvevik.wemixauth.a2a.data.WemixUser
import kotlin.concurrent.thread

/**
 * WEMIX 인증 서비스 클래스입니다.
 * 인증 요청과 사용자 정보 조회를 처리합니다.
 * 이 클래스는 싱글톤 패턴으로 구현되어 있습니다.
 */
class AuthService internal constructor(
    private val options: AuthConfig = WemixSdk.options
) {

    /**
     * 액세스 토큰으로 백그라운드 스레드에서 사용자 정보를 조회합니다.
     */
    fun fetchUser(accessToken: AccessToken, callback: (WemixUser?, WemixError?) -> Unit) {
        // The fetcher posts its result to the main handler, like the other requests.
        thread(start = true, block = UserInfoFetcher(options, accessToken.accessToken, UserResultMapper(callback)))
    }

    /**
     * 인증용 Request ID를 발급받은 뒤 WemixAuthManageActivity를 실행합니다.
     */
    fun authorize(context: Context, callback: (AuthResult?, WemixError?) -> Unit) {
        // 1. 인증을 위한 Request ID 요청
        RequestDispatcher.enqueue(options, Purpose.AUTH) { result ->
            when (result) {
                is Result2.Success -> {
                    // 2. 요청 ID를 받았으면 매니저 액티비티를 실행하여 후속 처리 진행
                    val receiver = AuthResultReceiver(callback, Handler(Looper.getMainLooper()))
                    // The context may be a non-activity context; starting an activity from such a
                    // context can need FLAG_ACTIVITY_NEW_TASK, which is not set here.
                    val intent = Intent(context, WemixAuthManageActivity::class.java)
                    intent.putExtra("request_id", result.data)
                    // The auth_type value 0 selects the login flow; no "data" extra is sent,
                    // unlike signing.
                    intent.putExtra("auth_type", 0)
                    intent.putExtra("result_receiver", receiver)
                    context.startActivity(intent)
                }
                is Result2.Failure -> {
                    // Failure keeps the original exception as the cause; Empty maps to
                    // NetworkError.
                    callback(null, WemixError.create(ErrorCause.Unknown, result.exception))
                }
                is Result2.Empty -> {
                    callback(null, WemixError.create(ErrorCause.NetworkError))
                }
            }
        }
    }

    companion object {
        /**
         * The singleton is lazily bound to whatever options WemixSdk holds at first access.
         */
        private val lazyInstance = lazy { AuthService(WemixSdk.options) }
        val instance: AuthService by lazyInstance
    }
}
