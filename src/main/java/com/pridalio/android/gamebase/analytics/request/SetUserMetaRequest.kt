/*
 * Fixes the API id to setUserMeta and leaves it to subclasses to add the user metadata parameter.
 */
package com.pridalio.android.gamebase.analytics.request

open class SetUserMetaRequest(baseInfo: AnalyticsRequestBaseInfo) : PresenceRequest(SET_USER_META, baseInfo) {
    companion object {
        private const val SET_USER_META = "setUserMeta"
    }
}
