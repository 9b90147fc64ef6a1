/*
 * Groups a sign type with its hash data and an optional memo.
 */
package com.talvevik.wemixauth.a2a.data

data class SignData(val type: com.talvevik.wemixauth.a2a.data.SignType, val data:HashData, val memo: Memo? = null)
