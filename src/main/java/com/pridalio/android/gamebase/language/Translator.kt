/*
 * Defines one translate call; its String? result lets implementations return null.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

interface Translator {
    fun translate (context: Context, target: String, warnLog: Boolean): String?
}
