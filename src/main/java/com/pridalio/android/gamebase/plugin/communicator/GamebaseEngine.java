/*
 * Holds a static activity provider. `getCurrentActivity` asks it on every call, so
 * `setGamebaseCurrentActivityListener` must run first or that call fails. `ENGINE_TYPE` is a
 * public static left for callers to set.
 */
package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

public class GamebaseEngine {
    private static GamebaseCurrentActivityListener gamebaseCurrentActivityListener;

    public static void setGamebaseCurrentActivityListener(final GamebaseCurrentActivityListener gamebaseCurrentActivityListener){
        GamebaseEngine.gamebaseCurrentActivityListener = gamebaseCurrentActivityListener;
    }

    public static Activity getCurrentActivity(){
        return gamebaseCurrentActivityListener.onCurrentActivity();
    }

    public static String ENGINE_TYPE;
}
