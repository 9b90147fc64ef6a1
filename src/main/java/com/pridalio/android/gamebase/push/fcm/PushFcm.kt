/*
 * Checks, for the FCM push adapter, that string resources named in the app's manifest metadata
 * exist. validate reads comma-separated names under
 * "com.gamebase.sdk.push.firebase.resources_validate" and looks each up as a string resource. It
 * returns a 5999 error naming the first missing one. Any exception becomes a 5999
 * GamebaseException; null means valid.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ClassStringFinder
import com.pridalio.android.gamebase.base.push.GamebaseToastPushableAdapterBase

class PushFcm : GamebaseToastPushableAdapterBase {
    override fun validate(context: Context): GamebaseException? {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val applicationMetaData = applicationInfo.metaData

            // A missing key skips the check. Names are not trimmed, so "a, b" looks up " b".
            applicationMetaData.getString("com.gamebase.sdk.push.firebase.resources_validate")?.split(",")?.map {
                val resId = ClassStringFinder.getResourceId(context, it, "string")
                if (!ClassStringFinder.isValidResourceId(resId)) {
                    // This return exits validate from inside map at the first missing name.
                    return GamebaseError.newErrorWithAppendMessage(
                        PushFcm::class.java.name,
                        5999,
                        "While using the Push-FCM module, the '$it' value is not defined."
                    )
                }
            }

        } catch (e: Exception) {
            return GamebaseException(PushFcm::class.java.name, 5999, e)
        }

        return null
    }
}
