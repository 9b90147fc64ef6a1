/*
 * Typed lookup request and result: name is the key, type a resource type name, and value what was
 * read.
 */
package com.pridalio.android.gamebase.base.util

internal sealed class MetaDataResult(val name: String, val type: String) {
    object EmptyResult : MetaDataResult("", "")

    class BooleanResult(name: String, val value: Boolean = false) : MetaDataResult(name, "bool")

    class StringResult(name: String, val value: String = "") : MetaDataResult(name, "string")
}
