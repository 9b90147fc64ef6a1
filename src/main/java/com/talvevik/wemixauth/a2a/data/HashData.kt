/*
 * Sealed choice between a precomputed hash string and a list of MessageData entries.
 */
package com.talvevik.wemixauth.a2a.data

sealed class HashData {
    data class Hash(val hash: String): HashData()
    data class Message(val message: List<MessageData>): HashData()
}
