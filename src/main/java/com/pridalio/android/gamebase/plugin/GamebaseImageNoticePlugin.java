package com.pridalio.android.gamebase.plugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.lang.reflect.Type;

public class GamebaseImageNoticePlugin {

    /**
     * Shape of the envelope's extraData JSON. schemeEvent is echoed back both as the handle of
     * scheme-event messages and, as text, in the completion message.
     */
    public class ExtraData {
        public int schemeEvent;
    }

    /**
     * Shape of the envelope's jsonData JSON. Each channel goes to Color.argb, which expects 0 to
     * 255, and timeout goes unchanged to setTimeout.
     */
    public class Configuration {
        public int colorR;
        public int colorG;
        public int colorB;
        public int colorA;

        public long timeout;
    }

    private String domain;

    private String prefix;

    public GamebaseImageNoticePlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebaseImageNoticePlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebaseImageNoticePlugin.class.getSimpleName());
        // showImageNotices
        DelegateManager.getInstance().addAsyncDelegate(GamebaseImageNoticeAPI.IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
                // The delegate's return value is discarded, since the answer is delivered later
                // through gamebaseListener by the callbacks.
                showImageNotices(jsonData, gamebaseListener);
            }
        });

        // closeImageNotices
        DelegateManager.getInstance().addAsyncDelegate(GamebaseImageNoticeAPI.IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final String jsonData, GamebaseListener gamebaseListener) {
                closeImageNotices(jsonData, gamebaseListener);
            }
        });
    }

    private String showImageNotices(final String jsonData, final GamebaseListener gamebaseListener) {
        // getClass on a fresh instance yields the EngineMessage class token for Gson; the envelope
        // supplies scheme, handle and the nested jsonData and extraData strings.
        final EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
        Type type = new TypeToken<Configuration>() {
        }.getType();
        // message.jsonData must hold a Configuration object, and extraData an ExtraData object,
        // because their fields are read below without a null check.
        final Configuration configuration = new Gson().fromJson(message.jsonData, type);

        type = new TypeToken<ExtraData>() {
        }.getType();
        final ExtraData extraData = new Gson().fromJson(message.extraData, type);

        // Color.argb takes alpha first, e.g. colorA 128 with R, G and B at 0 gives argb(128, 0, 0,
        // 0), a half-transparent black background.
        final ImageNoticeConfiguration imageNoticeConfiguration = ImageNoticeConfiguration.newBuilder().setBackgroundColor(Color.argb(configuration.colorA, configuration.colorR, configuration.colorG, configuration.colorB)).setTimeout(configuration.timeout).build();

        Gamebase.ImageNotice.showImageNotices(GamebaseEngine.getCurrentActivity(), imageNoticeConfiguration, new GamebaseCallback() {
            @Override
            public void onCallback(GamebaseException e) {
                // The completion reply reuses the envelope's own scheme and handle, carries the
                // exception if any, and puts schemeEvent as text in the last slot.
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(message.scheme, message.handle, e, null, String.valueOf(extraData.schemeEvent)));
            }
        }, new GamebaseDataCallback<String>() {
            @Override
            public void onCallback(String s, GamebaseException e) {
                // Scheme events go out under a fixed route with schemeEvent as the handle and the
                // callback's string as the payload.
                gamebaseListener.onSendMessage(jsonData, new NativeMessage(GamebaseImageNoticeAPI.IMAGE_NOTICE_API_SCHEME_EVENT, extraData.schemeEvent, e, s, null));
            }
        });
        // Nothing meaningful is returned here; all results travel through the listener.
        return "";
    }

    private String closeImageNotices(final String jsonData, final GamebaseListener gamebaseListener) {
        EngineMessage message = new Gson().fromJson(jsonData, new EngineMessage().getClass());
        // This acts on whichever activity GamebaseEngine reports as current.
        Gamebase.ImageNotice.closeImageNotices(GamebaseEngine.getCurrentActivity());
        return "";
    }

    /**
     * Image Notice API
     */
    private class GamebaseImageNoticeAPI {
        /**
         * Route names the constructor registers; the engine must send these exact strings.
         */
        public static final String IMAGE_NOTICE_API_SHOW_IMAGE_NOTICES = "gamebase://showImageNotices";

        /**
         * scheme api name
         */
        public static final String IMAGE_NOTICE_API_SCHEME_EVENT = "gamebase://schemeEventImageNotices";

        /**
         * Route for closing the notices, handled by closeImageNotices.
         */
        public static final String IMAGE_NOTICE_API_CLOSE_IMAGE_NOTICES = "gamebase://closeImageNotices";
    }
}
