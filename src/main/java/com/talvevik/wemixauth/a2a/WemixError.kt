/*
 * Wraps an ErrorCause in an exception whose fallback message and numeric code come from the
 * ResponseField annotation on the enum constant, and renders both as JSON.
 */
package com.talvevik.wemixauth.a2a

import app.auth.ResponseField
import org.json.JSONObject

class WemixError(val reason: ErrorCause, msg: String) : Exception(msg) {
    companion object {

        @JvmStatic
        fun create(reason: ErrorCause, e: Throwable? = null): WemixError {

            var msg = e?.message
            // A thrown cause's message wins; otherwise the constant's annotated value is used,
            // then a fixed fallback text.
            msg = msg ?: reason.javaClass.getField(reason.name).getAnnotation(ResponseField::class.java)?.value ?: "unknown error."

            return WemixError(reason, msg)
        }
    }

    fun toJson(): String {
        // The code falls back to 1 when the constant has no ResponseField, and quote escapes the
        // message for JSON.
        val code = reason.javaClass.getField(reason.name).getAnnotation(ResponseField::class.java)?.code ?: 1

        return "{ \"code\" : $code, \"message\" : ${JSONObject.quote(message)}}"
    }
}
