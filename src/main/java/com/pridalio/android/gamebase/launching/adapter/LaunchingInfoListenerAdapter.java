package com.pridalio.android.gamebase.launching.adapter;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

/**
 * Using this Adapter, you can get the launching info result with minimum implementation of {@link LaunchingInfoUpdateListener} interface.
 */
@SuppressWarnings("unused")
public abstract class LaunchingInfoListenerAdapter implements LaunchingInfoUpdateListener {

    /**
     * Presents results of gamebase launching.
     *
     * @param launchingInfo Launching information result.
     */
    @Override
    public abstract void onLaunchingInfoUpdate(LaunchingInfo launchingInfo);

    /**
     * Intentionally empty hook, so subclasses only have to implement onLaunchingInfoUpdate;
     * calling it has no effect unless overridden.
     */
    public void init() {
    }
}
