/*
 * Defines three memo colours; create matches names case-insensitively and falls back to GREEN for
 * any unknown name, so "red" gives RED and "blue" gives GREEN.
 */
package com.talvevik.wemixauth.a2a.data

import java.util.Locale

enum class MemoTheme {
    RED, YELLOW, GREEN;

    companion object {
        @JvmStatic
        fun create(name: String): MemoTheme {
            return try {
                valueOf(name.toUpperCase(Locale.ROOT))
            } catch (e: Exception) {
                GREEN
            }
        }
    }
}
