/*
 * Pairs the text of a memo with its MemoTheme colour.
 */
package com.talvevik.wemixauth.a2a.data

data class Memo(val memo: String, val theme: MemoTheme)
