/*
 * Null-tolerant string helpers, callable from Java as static methods.
 */
package com.pridalio.android.gamebase.base.util

internal class StringUtility {
    companion object {
        @JvmStatic
        fun capitalize(string: String?): String {
            return if (string == null) {
                ""
            } else {
                // Only a lowercase first character changes: "level" becomes "Level", while "",
                // "Level" and "1st" are returned as given; null yields "".
                if (string.length > 0 && Character.isLowerCase(string[0])) {
                    string.substring(0, 1).uppercase() + string.substring(1)
                } else {
                    string
                }
            }
        }

        @JvmStatic
        fun isNullOrBlank(string: String?): Boolean {
            return (string == null || string.isBlank())
        }

        @JvmStatic
        fun isNullOrEmpty(string: String?): Boolean {
            return (string == null || string.isEmpty())
        }
    }
}
