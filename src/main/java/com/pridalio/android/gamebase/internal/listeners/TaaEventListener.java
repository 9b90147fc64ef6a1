package com.pridalio.android.gamebase.internal.listeners;

/**
 * Told each change of the system info (e.g. a store code change); it handles the kinds it knows.
 */
public interface TaaEventListener extends GamebaseListener {
    <T> void onEvent(T data);
}
