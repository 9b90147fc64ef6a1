/*
 * Declares the empty PlaceholderL class, with no members or behavior.
 */
package com.pridalio.android.gamebase

class PlaceholderL
