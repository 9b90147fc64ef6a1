/*
 * Wraps one error message so it can pass between Android components as a Parcelable.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable

data class ResultError (val error:String): Parcelable{
    /**
     * A null string read from the parcel becomes an empty message, so error is never null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()?:"") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(error)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultError> {
        override fun createFromParcel(parcel: Parcel): ResultError {
            return ResultError(parcel)
        }

        override fun newArray(size: Int): Array<ResultError?> {
            return arrayOfNulls(size)
        }
    }
}
