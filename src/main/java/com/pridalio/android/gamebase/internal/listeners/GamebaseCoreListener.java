package com.pridalio.android.gamebase.internal.listeners;

/**
 * Told each result of the core (e.g. a GamebaseCoreDataInitializeResult); it handles the kinds it
 * knows.
 */
public interface GamebaseCoreListener extends GamebaseListener {
    <T> void onEvent(T result);
}
