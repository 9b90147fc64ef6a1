/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.pridalio.android.gamebase.push.toastpush

internal class ToastPushPlaceholder
