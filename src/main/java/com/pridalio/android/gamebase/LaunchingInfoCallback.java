/*
 * Finishes launching: an error goes straight to the step's callback, while success initializes the
 * modules, sets the initialized flag, then passes the launching info to the callback with a null
 * error.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

class LaunchingInfoCallback implements GamebaseDataCallback<LaunchingInfo> {

    final LaunchingStepCallback stepCallback;

    LaunchingInfoCallback(final LaunchingStepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public void onCallback(LaunchingInfo data, GamebaseException e) {
        if (e != null) {
            stepCallback.dataCallback.onCallback(data, e);
        } else {
            // Modules are ready and the flag is set before the caller hears of success, so code
            // run from the callback sees a started state.
            this.stepCallback.launchingManager.initializeModules(this.stepCallback.activity, this.stepCallback.configuration);
            this.stepCallback.launchingManager.initialized = true;
            this.stepCallback.dataCallback.onCallback(data, null);
        }
    }
}
