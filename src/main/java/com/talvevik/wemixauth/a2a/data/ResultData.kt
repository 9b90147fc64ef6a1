/*
 * Holds a request's status. ResultDataParser turns a JSON reply into an id, a Phase and an
 * optional result, and the Parcelable part moves the object between Android components.
 */
package com.talvevik.wemixauth.a2a.data

import android.os.Parcel
import android.os.Parcelable
import app.sign.model.Phase
import app.sign.parse.Parser
import org.json.JSONObject

data class ResultData(val requestId:String,val status: Phase,val result:String?) : Parcelable {

    class ResultDataParser:Parser<ResultData> {
        /**
         * For example, {"request_id":"r1","status":"prepare"} yields ResultData("r1", PREPARE,
         * null).
         */
        override fun parse(str: String): ResultData {
            try {
                val obj = JSONObject(str)

                val requestId = obj.getString("request_id")
                // Only the exact strings pending, prepare and confirm map to a Phase. Any other
                // value leaves status null, which leads to the exception below.
                val status = if (obj.getString("status").equals("pending")) Phase.PENDING else if (obj.getString("status").equals("prepare")) Phase.PREPARE else if(obj.getString("status").equals("confirm")) Phase.CONFIRM else null
                // A missing "result" key or a JSON null becomes Kotlin null, since the field
                // is nullable.
                val result = if (obj.isNull("result")) null else obj.getString("result")
                if(status != null)
                    return ResultData(requestId,status,result)
                else
                    throw Exception("parsing error")

            }catch (e:Exception){
                // Every failure, including the unknown-status exception thrown above, leaves as
                // the same generic parsing error.
                throw Exception("parsing error")
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requestId)
        // The Phase is stored by ordinal and read back through Phase.values(), so the reading side
        // must see the same order of Phase constants.
        parcel.writeInt(status.ordinal)

        parcel.writeString(result)
    }

    companion object CREATOR : Parcelable.Creator<ResultData> {
        override fun createFromParcel(parcel: Parcel): ResultData {
            return ResultData(parcel.readString()!!,Phase.values().get(parcel.readInt()),parcel.readString()?:null)
        }

        override fun newArray(size: Int): Array<ResultData?> {
            return arrayOfNulls(size)
        }
    }
}
