/*
 * Carries a request id and its expiry value. RequestIdParser builds it from a JSON reply, and the
 * Parcelable part passes it between Android components.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable
import app.sign.parse.Parser
import org.json.JSONObject

data class RequestId (val requestId: String , val expiresIn: Int) : Parcelable {
    class RequestIdParser: Parser<RequestId> {
        /**
         * Reads request_id and expires_in. A missing key, a wrong type or malformed JSON all end
         * as the same generic parsing error.
         */
        override fun parse(str: String): RequestId {
            try {
                val obj = JSONObject(str)
                val requestId = obj.getString("request_id")
                val expiresIn = obj.getInt("expires_in")
                return RequestId(requestId, expiresIn)
            }catch (e: Exception){
                throw Exception("parsing error")
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the id and then the expiry. createFromParcel reads them back in this same order, so
     * both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeInt(expiresIn)
    }

    companion object CREATOR : Parcelable.Creator<RequestId> {
        override fun createFromParcel(parcel: Parcel): RequestId {
            return RequestId(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<RequestId?> {
            return arrayOfNulls(size)
        }
    }
}
