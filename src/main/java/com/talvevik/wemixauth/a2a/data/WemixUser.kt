/*
 * Holds a user's id, address and sub. WemixUserParser reads them from JSON, toJson writes them
 * back out as JSON, and the Parcelable part moves them between Android components.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable
import app.sign.parse.Parser
import org.json.JSONObject

data class WemixUser(
    val userId: String,
    val address:String,
    val sub: String
) : Parcelable{

    /**
     * Reads the three strings in the order writeToParcel writes them, and a null read from the
     * parcel throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    override fun describeContents(): Int {
        return 0
    }
    fun toJson():String{
        // Concatenates the values straight into quotes: user u1, address a1 and sub s give
        // {"user_id":"u1","address":"a1","sub":"s"}.
        return "{\"user_id\":\""+userId+"\",\"address\":\""+address+"\",\"sub\":\""+sub+"\"}"
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(address)
        parcel.writeString(sub)
    }

    companion object CREATOR : Parcelable.Creator<WemixUser> {
        override fun createFromParcel(parcel: Parcel): WemixUser {
            return WemixUser(parcel)
        }

        override fun newArray(size: Int): Array<WemixUser?> {
            return arrayOfNulls(size)
        }
    }

    class WemixUserParser: Parser<WemixUser> {
        override fun parse(str: String): WemixUser {
            try {
                val obj = JSONObject(str)
                // The id is read from the key userid, while toJson writes user_id. A missing key
                // or malformed input becomes a generic parsing error.
                val userId = obj.getString("userid")
                val address = obj.getString("address")
                val sub = obj.getString("sub")
                return WemixUser(userId, address, sub)
            }catch (e: Exception){
                throw Exception("parsing error")
            }
        }
    }
}
