/*
 * Declares an empty internal class that has no members.
 */
package com.pridalio.android.gamebase.auth.webview

internal class MemberWebViewLoginConstants
