/*
 * Exposes two read-only launching queries to the engine as synchronous delegates, so each call
 * returns its answer directly as a string rather than through a listener. A missing launching info
 * or any thrown exception yields an empty string. Exceptions are also logged as warnings that
 * carry the plugin prefix.
 */
package com.pridalio.android.gamebase.plugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;

public class GamebaseLaunchingPlugin {

    private String domain;
    private String gameObjectName;
    private int handle;
    /**
     * Prefix put on the warning text when a query throws.
     */
    private String prefix;
    private String responseMethodName;

    /**
     * Registration happens in the constructor, so both routes become reachable only after an
     * instance is created.
     */
    public GamebaseLaunchingPlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebaseLaunchingPlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebaseLaunchingPlugin.class.getSimpleName());

        // getLaunchingInformations
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunching.NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
                // Whatever string this returns becomes the synchronous reply to the engine.
                return getLaunchingInformations(jsonData, gamebaseListener);
            }
        });

        // getLaunchingStatus
        DelegateManager.getInstance().addSyncDelegate(GamebaseLaunching.NLAUNCHING_API_GET_LAUNCHING_STATUS, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
                return getLaunchingStatus(jsonData, gamebaseListener);
            }
        });

    }

    /**
     * Returns the launching info as produced by its own toJsonString, or an empty string when
     * Gamebase returns none.
     */
    private String getLaunchingInformations(final String jsonData, GamebaseListener gamebaseListener) {
        try {
            LaunchingInfo launchingInfo = Gamebase.Launching.getLaunchingInformations();

            if (launchingInfo == null) {
                return "";
            }
            return launchingInfo.toJsonString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
        }
        return "";
    }

    private String getLaunchingStatus(final String jsonData, GamebaseListener gamebaseListener) {
        try {
            // Concatenating with an empty string turns the status into text, e.g. a value of 200
            // becomes "200".
            return Gamebase.Launching.getLaunchingStatus() + "";
        } catch (Exception e) {
            // After the warning, control falls through to the empty reply, the same reply given
            // when no launching info exists.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(this.prefix, e.toString()));
        }
        return "";
    }

    /**
     * Launching API
     */
    private class GamebaseLaunching {
        /**
         * Route names the engine sends. They must match exactly for the sync delegates to be
         * found.
         */
        public static final String NLAUNCHING_API_GET_LAUNCHING_INFORMATIONS = "gamebase://getLaunchingInformations";

        public static final String NLAUNCHING_API_GET_LAUNCHING_STATUS = "gamebase://getLaunchingStatus";
    }
}
