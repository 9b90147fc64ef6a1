/*
 * Holds the fallback text returned for any missing localized string key.
 */
@file:JvmName("DefaultValues")

package com.pridalio.android.gamebase.language

const val DEFAULT_VALUE = "-"
