/*
 * Names the three kinds of signing request, each tied to an integer code that create maps back to
 * its constant.
 */
package com.talvevik.wemixauth.a2a.data

enum class SignType (val value: Int) {
    AUTHENTICATION(1),
    MESSAGE(2),
    TRANSACTION(3);
    companion object {
        // Unknown values fall back to AUTHENTICATION.
        @JvmStatic
        fun create(value: Int): com.talvevik.wemixauth.a2a.data.SignType {
            // For example, create(2) returns MESSAGE, matching that constant's value.
            return when (value) {
                1
                -> SignType.AUTHENTICATION
                2
                -> SignType.MESSAGE
                3
                -> SignType.TRANSACTION
                else
                -> SignType.AUTHENTICATION
            }
        }
    }
}
