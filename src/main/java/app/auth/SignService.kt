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
import com.talvevik.wemixauth.a2a.data.SignData
import com.talvevik.wemixauth.a2a.data.SignResult

/**
 * WEMIX 서명 요청을 처리하는 서비스 클래스입니다.
 * 지연 초기화되는 싱글톤 인스턴스를 제공합니다.
 */
class SignService internal constructor(
    private val options: AuthConfig = WemixSdk.options
) {

    /**
     * 서명 요청 데이터를 만들고 Request ID를 발급받은 뒤
     * WemixAuthManageActivity를 실행하여 서명을 진행합니다.
     *
     * @param context 액티비티를 실행할 컨텍스트
     * @param address 서명 요청 데이터에 사용되는 주소
     * @param rawTransaction 이 메서드에서는 사용되지 않는 값
     * @param data 서명할 데이터 리스트
     * @param callback 서명 결과를 반환할 콜백
     */
    fun sign(
        context: Context,
        address: String,
        rawTransaction: String?,
        data: List<SignData>,
        callback: (SignResult?, WemixError?) -> Unit
    ) {
        // 주소와 서명 데이터로 서명 요청 데이터 생성
        val messageJwt = WalletUtils.buildSignedJwt(address, data)
        // A null JWT means the address or data could not be encoded; fail fast with BadParameter
        // before any network request is made.
        if (messageJwt == null) {
            callback(null, WemixError.create(ErrorCause.BadParameter))
            return
        }

        // 백그라운드 스레드에서 서버로 Request ID 요청
        RequestDispatcher.enqueue(options, Purpose.SIGN) { result ->
            when (result) {
                is Result2.Success -> {
                    // 요청 ID를 받았으면 매니저 액티비티를 실행하여 후속 처리 진행
                    val receiver = SignResultReceiver(callback, Handler(Looper.getMainLooper()))
                    // The receiver is built on the main looper, so the caller's callback always
                    // runs on the main thread, whatever thread the manager activity replies from.
                    val intent = Intent(context, WemixAuthManageActivity::class.java)
                    intent.putExtra("request_id", result.data)
                    intent.putExtra("data", messageJwt)
                    // The auth_type value 1 marks a signing flow; AuthService sends 0 for login,
                    // and the manager activity branches on this value.
                    intent.putExtra("auth_type", 1)
                    intent.putExtra("result_receiver", receiver)
                    context.startActivity(intent)
                }
                is Result2.Failure -> {
                    // A transport or parse failure keeps its exception as the cause, while an
                    // Empty result is reported as NetworkError instead.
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
         * The instance is created on first access, so the SDK options must already be set up by
         * then or the singleton keeps the wrong config.
         */
        private val lazyInstance = lazy { SignService(WemixSdk.options) }
        val instance: SignService by lazyInstance
    }
}
