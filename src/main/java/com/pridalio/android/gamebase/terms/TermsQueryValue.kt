package com.pridalio.android.gamebase.terms

import java.net.URLDecoder

/**
 * The URL-decoded text of a query value.
 */
internal fun String.decodeQueryValue(): String = URLDecoder.decode(this, "utf-8")
