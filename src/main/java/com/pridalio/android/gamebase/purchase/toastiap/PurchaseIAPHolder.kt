/*
 * Declares PurchaseIAPHolder, an empty public class with no members.
 */
package com.pridalio.android.gamebase.purchase.toastiap

class PurchaseIAPHolder
