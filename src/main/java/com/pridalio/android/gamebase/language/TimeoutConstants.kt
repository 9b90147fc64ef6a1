/*
 * Upper bound, in milliseconds, that StringLoader's future methods wait for a load.
 */
@file:JvmName("TimeoutConstants")

package com.pridalio.android.gamebase.language

const val TIMEOUT_MILLIS = 3000L
