/*
 * Converts a throwable and its cause chain into a JSONObject or its string form, reusing
 * GamebaseException's own toJson and giving other throwables code -1.
 */
@file:JvmName("ThrowableJsonUtility")

package com.pridalio.android.gamebase.base.util

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val UNKNOWN_CODE = -1

fun Throwable?.toJson2(): JSONObject {
    if (this == null) {
        return JSONObject()
    }

    if (this is GamebaseException) {
        return this.toJson()
    }

    return JSONObject().apply {
        // For example, an IllegalStateException gives domain "class
        // java.lang.IllegalStateException"; a null message adds no message key.
        put("domain", this@toJson2.javaClass.toString())
        put("code", UNKNOWN_CODE)
        put("message", this@toJson2.message)

        val cause = this@toJson2.cause
        if (cause != null && cause != this@toJson2) {
            put("error", cause.toJson2())
        }
    }
}

fun Throwable?.toJsonString(): String {
    val json = toJson2()
    return json.toString()
}
