/*
 * Pairs a request id with its AccessToken so the result can cross Android component boundaries as
 * a Parcelable, or be written as JSON with the token nested under auth.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable

data class AuthResult(val requestId: String, val accessToken: AccessToken) : Parcelable {
    /**
     * Uses AccessToken's class loader to match the writeParcelable call in writeToParcel, and the
     * read order must match the write order.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(AccessToken::class.java.classLoader)!!) {
    }

    fun toJson(): String {
        return "{\"request_id\":\"$requestId\", \"auth\":${accessToken.toJson()}}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeParcelable(accessToken, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthResult> {
        override fun createFromParcel(parcel: Parcel): AuthResult {
            return AuthResult(parcel)
        }

        override fun newArray(size: Int): Array<AuthResult?> {
            return arrayOfNulls(size)
        }
    }
}
