/*
 * Holds one message entry as three strings: type, value and name.
 */
package com.talvevik.wemixauth.a2a.data

data class MessageData(val type:String,val value:String,val name:String)
