/*
 * Adapts a Result2<WemixUser> to the two-argument user callback, so each lookup outcome leads to
 * exactly one callback call.
 */
package app.auth

import app.sign.model.Result2
import com.talvevik.wemixauth.a2a.ErrorCause
import com.talvevik.wemixauth.a2a.WemixError
import com.talvevik.wemixauth.a2a.data.WemixUser

/**
 * Maps a user lookup result to the user callback.
 */
internal class UserResultMapper(
    private val callback: (WemixUser?, WemixError?) -> Unit
) : (Result2<WemixUser>) -> Unit {
    /**
     * Failure wraps its exception as Unknown. Empty, which has neither data nor exception, is
     * reported as NetworkError.
     */
    override fun invoke(result: Result2<WemixUser>): Unit = when (result) {
        is Result2.Success -> callback(result.data, null)
        is Result2.Failure -> callback(
            null,
            WemixError.create(ErrorCause.Unknown, result.exception)
        )
        is Result2.Empty -> callback(
            null,
            WemixError.create(ErrorCause.NetworkError)
        )
    }
}
