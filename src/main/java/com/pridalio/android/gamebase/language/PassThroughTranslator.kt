/*
 * Returns every target string unchanged, ignoring context and warnLog.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

object PassThroughTranslator : StringLoader() {
    override fun translate(context: Context, target: String, warnLog: Boolean): String = target
}
