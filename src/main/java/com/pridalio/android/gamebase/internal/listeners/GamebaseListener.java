package com.pridalio.android.gamebase.internal.listeners;

/**
 * Any listener of Gamebase's internal modules; each kind extends it.
 */
public interface GamebaseListener {
}
