package com.pridalio.android.gamebase.purchase.listener;

/**
 * A listener of the purchase module (GamebaseToastIap.addListener); it is told the kinds below
 * that it implements.
 */
public interface IapListener {
}
