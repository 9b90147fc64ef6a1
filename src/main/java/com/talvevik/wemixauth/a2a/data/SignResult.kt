/*
 * Pairs a request id with its list of signatures, carried as a Parcelable and rendered as JSON by
 * toJson.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable

data class SignResult (val requestId:String,val signatures:List<String>): Parcelable {
    /**
     * Reads the id and then the string list, in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createStringArrayList()!!) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        parcel.writeStringList(signatures)
    }

    companion object CREATOR : Parcelable.Creator<SignResult> {
        override fun createFromParcel(parcel: Parcel): SignResult {
            return SignResult(parcel)
        }

        override fun newArray(size: Int): Array<SignResult?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Builds the JSON by hand: id r1 with signatures a and b gives
     * {"request_id":"r1","result":["a","b"]}.
     */
    fun toJson():String{
        var result = "{\"request_id\":\""+requestId+"\",\"result\":["
        result += signatures.joinToString("\",\"", "\"", "\"")
        result+="]}"
        return result
    }
}
