/*
 * Declares PurchaseGg as an empty class with no members.
 */
package com.pridalio.android.gamebase.purchase.gg

class PurchaseGg
