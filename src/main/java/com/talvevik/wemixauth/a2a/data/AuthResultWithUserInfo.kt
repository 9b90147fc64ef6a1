/*
 * Extends the request-id-and-token pairing with a WemixUser, parceling all three fields in a fixed
 * order and nesting the token and user JSON under auth and user_info.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable

data class AuthResultWithUserInfo(val requestId: String, val accessToken: AccessToken, val userInfo: WemixUser): Parcelable {
    /**
     * Reads in the same order writeToParcel writes: id, then token, then user; a null in any of
     * these slots throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(AccessToken::class.java.classLoader)!!,
            parcel.readParcelable(WemixUser::class.java.classLoader)!!
    ) {
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
        dest.writeParcelable(accessToken, flags)
        dest.writeParcelable(userInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toJson(): String {
        // Embeds each nested toJson output as it is, so each must already be valid JSON for the
        // whole string to parse.
        return "{\"request_id\":\"$requestId\",\"auth\":${accessToken.toJson()},\"user_info\":${userInfo.toJson()}}"
    }

    companion object CREATOR : Parcelable.Creator<AuthResultWithUserInfo> {
        override fun createFromParcel(parcel: Parcel): AuthResultWithUserInfo {
            return AuthResultWithUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<AuthResultWithUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
