package com.pridalio.android.gamebase.internal.listeners;

/**
 * A system-info listener that follows the store code.
 */
public interface StoreCodeChangedListener extends TaaEventListener {
}
