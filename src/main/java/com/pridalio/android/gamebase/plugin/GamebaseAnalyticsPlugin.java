/*
 * Bridges two engine calls into Gamebase analytics. The constructor registers async delegates with
 * DelegateManager for the setGameUserData and traceLevelUp schemes. Each delegate receives a JSON
 * request, unwraps its EngineMessage, reads the inner jsonData with JSONObject and forwards the
 * values to Gamebase.Analytics. A parse failure logs a warning and stops before the analytics
 * call.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

import org.json.JSONObject;

public class GamebaseAnalyticsPlugin
{
    /**
     * JSON keys read from the inner payload of the engine message.
     */
    private final static String CHANNEL_ID = "channelId";
    private final static String CHARACTER_ID = "characterId";
    private final static String CLASS_ID = "characterClassId";
    private final static String USER_LEVEL = "userLevel";
    private final static String LEVEL_UP_TIME = "levelUpTime";

    /**
     * prefix is put in front of each warning logged here.
     */
    private String domain = GamebasePluginUtil.makeDomain(GamebaseAnalyticsPlugin.class.getSimpleName());
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseAnalyticsPlugin.class.getSimpleName());

    private class GamebaseAnalytics {
        public static final String ANALYTICS_API_SET_GAME_USER_DATA     = "gamebase://setGameUserData";
        public static final String ANALYTICS_API_TRACE_LEVEL_UP         = "gamebase://traceLevelUp";
    }

    public GamebaseAnalyticsPlugin()
    {
        // Registration happens in the constructor, so these schemes are routed only once an
        // instance exists; each request's argument is the raw JSON handed to the matching method.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_SET_GAME_USER_DATA, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                setGameUserData(argument, listener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAnalytics.ANALYTICS_API_TRACE_LEVEL_UP, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                traceLevelUp(argument, listener);
            }
        });
    }

    private void setGameUserData(final String jsonData, final GamebaseListener gamebaseListener) {
        // Gson yields the outer envelope; its jsonData field holds a second JSON string that is
        // parsed below.
        final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());

        // Logging warn and ignore message if can't parse data with json
        int userLevel;
        String channelId;
        String characterId;
        String classId;
        try {
            final JSONObject jsonObject = new JSONObject(engineMsg.jsonData);
            // optInt and optString return 0 and an empty string for absent keys, so
            // {"userLevel":3} gives level 3 with empty channel, character and class IDs rather
            // than failing.
            userLevel = jsonObject.optInt(USER_LEVEL);
            channelId = jsonObject.optString(CHANNEL_ID);
            characterId = jsonObject.optString(CHARACTER_ID);
            classId = jsonObject.optString(CLASS_ID);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        // The level goes to the constructor; the three IDs are set afterwards as public fields.
        GameUserData gameUserData = new GameUserData(userLevel);
        gameUserData.channelId = channelId;
        gameUserData.characterId = characterId;
        gameUserData.classId = classId;
        Gamebase.Analytics.setGameUserData(gameUserData);
    }

    private void traceLevelUp(final String jsonData, final GamebaseListener gamebaseListener) {
        final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());

        // Logging warn and ignore message if can't parse data with json
        int userLevel;
        long levelUpTime;
        try {
            final JSONObject jsonObject = new JSONObject(engineMsg.jsonData);
            userLevel = jsonObject.optInt(USER_LEVEL);
            // optLong yields 0 when levelUpTime is absent, so a payload with only userLevel still
            // sends LevelUpData with time 0.
            levelUpTime = jsonObject.optLong(LEVEL_UP_TIME);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return;
        }

        Gamebase.Analytics.traceLevelUp(new LevelUpData(userLevel, levelUpTime));
    }
}
