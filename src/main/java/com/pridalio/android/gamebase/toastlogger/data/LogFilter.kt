package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The filter of the logger library that left a log out, by its name.
 */
class LogFilter(val name: String) : ValueObject()
