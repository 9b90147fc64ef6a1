package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

/**
 * Gives GamebaseEngine the engine's current activity.
 */
public interface GamebaseCurrentActivityListener {
    /**
     * Asked on each use, so callers get whichever activity is current.
     */
    Activity onCurrentActivity();
}
