/*
 * Declares an empty WebViewHelper class with no members or behavior.
 */
package com.pridalio.android.gamebase.webview

class WebViewHelper
