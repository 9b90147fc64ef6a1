/*
 * An immutable carrier for the outcome of initialization. All three values are stored unchecked by
 * the constructor and exposed through getters.
 */
package com.pridalio.android.gamebase.internal.listeners;

import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * The outcome of Gamebase.initialize: the configuration, and the launching info or the error.
 */
public class GamebaseCoreDataInitializeResult {
    private final GamebaseConfiguration configuration;
    private final LaunchingInfo launchingInfo;
    private final GamebaseException gbException;

    /**
     * Nothing here enforces that exactly one of launchingInfo and gbException is set, so readers
     * should null-check both.
     */
    public GamebaseCoreDataInitializeResult(GamebaseConfiguration configuration, LaunchingInfo launchingInfo, GamebaseException gbException) {
        this.configuration = configuration;
        this.launchingInfo = launchingInfo;
        this.gbException = gbException;
    }

    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    public GamebaseException getGbException() {
        return gbException;
    }
}
