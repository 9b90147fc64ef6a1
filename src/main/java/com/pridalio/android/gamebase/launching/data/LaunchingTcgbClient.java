/*
 * Holds client stability and forced remote settings from launching data; both fields stay null
 * unless set, and getters return them unchanged.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

public final class LaunchingTcgbClient extends ValueObject {

    LaunchingStability stability;
    LaunchingForceRemoteSettings forceRemoteSettings;

    public LaunchingForceRemoteSettings getForceRemoteSettings() {
        return forceRemoteSettings;
    }

    public LaunchingStability getStability() {
        return stability;
    }

}
