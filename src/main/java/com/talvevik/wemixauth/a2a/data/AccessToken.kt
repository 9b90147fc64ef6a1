/*
 * Carries an OAuth-style token set, moves it between Android components as a Parcelable, writes it
 * as JSON, and builds it from a JSON response through AccessTokenParser.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable
import app.sign.parse.Parser
import org.json.JSONObject

data class AccessToken(val accessToken: String, val refreshToken: String?, val expiresIn: Long, val tokenType: String?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null access token here
     * throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readLong(),
            parcel.readString()) {
    }

    fun toJson(): String {
        // Values are inserted as they are, so a null refreshToken or tokenType appears as the
        // quoted string "null".
        return "{" +
                "\"access_token\":\"$accessToken\" " +
                ",\"refresh_token\":\"$refreshToken\"" +
                ",\"expires_in\":$expiresIn" +
                ",\"token_type\":\"$tokenType\"" +
                "}"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accessToken)
        dest.writeString(refreshToken)
        dest.writeLong(expiresIn)
        dest.writeString(tokenType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessToken> {
        override fun createFromParcel(parcel: Parcel): AccessToken {
            return AccessToken(parcel)
        }

        override fun newArray(size: Int): Array<AccessToken?> {
            return arrayOfNulls(size)
        }
    }


    class AccessTokenParser : Parser<AccessToken> {
        /**
         * Every key is required, including refresh_token, so any missing key or wrong type is
         * rethrown as a plain Exception with the message parsing error, and the original cause is
         * dropped.
         */
        override fun parse(str: String): AccessToken {
            try {
                val json = JSONObject(str)
                val accessToken = json.getString("access_token")
                val refreshToken = json.getString("refresh_token")
                val tokenType = json.getString("token_type")
                val expiresIn = json.getLong("expires_in")

                return AccessToken(accessToken, refreshToken, expiresIn, tokenType)
            } catch (e: Exception) {
                throw Exception("parsing error")
            }
        }
    }
}
