/*
 * Shares the parameter key that request classes use to send user metadata.
 */
package com.pridalio.android.gamebase.analytics.request

const val USER_META_DATA = "userMetaData"
