package com.talvevik.wemixauth.a2a

import app.auth.ResponseField

/**
 * Why a wallet call failed. The code and default message of each cause reach Unity through
 * WemixError.toJson().
 */
enum class ErrorCause {
    /**
     * The number is the error code Unity receives; keep each one unchanged.
     */
    @ResponseField(1, "unknown error.")
    Unknown,

    @ResponseField(2, "network error.")
    NetworkError,

    @ResponseField(3, "bad parameter.")
    BadParameter
}
