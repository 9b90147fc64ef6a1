package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * The plugin class for Gamebase API.
 *
 *           <br><br>
 *           SDK Base 플러그인 클래스
 */
public class GamebasePlugin {
    /**
     * Built once from the simple class name and passed as the domain of every error message that
     * makeErrorMessage creates in initialize.
     */
    private String domain;
    /**
     * Prepended to every warning logged through Logger.w, so a log line can be traced back to this
     * plugin.
     */
    private String prefix;

    /**
     * Each constructor call registers the full set of handlers on the shared DelegateManager
     * again, each bound to this instance's methods and fields.
     */
    public GamebasePlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebasePlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebasePlugin.class.getSimpleName());

        // Async listeners return nothing, so initialize has to answer through the GamebaseListener
        // it receives.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_INITIALIZE, new DelegateManager.AsyncListener() {
            public void onAsyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                initialize(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_SET_DEBUG_MODE, new DelegateManager.AsyncListener() {
            public void onAsyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                setDebugMode(sJsonData, gamebaseEngine);
            }
        });
        // Sync listeners hand their return value straight back. The getters below return ""
        // instead of null when the SDK returns null or throws, so the engine always receives a
        // string.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_SDK_VERSION, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getSDKVersion(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_USERID, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getUserID(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_ACCESSTOKEN, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getAccessToken(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getLastLoggedInProvider(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getDeviceLanguageCode(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_CODE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getCarrierCode(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_NAME, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getCarrierName(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getCountryCode(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getCountryCodeOfUSIM(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getCountryCodeOfDevice(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_IS_SANDBOX, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return isSandbox(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return setDisplayLanguageCode(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return getDisplayLanguageCode(sJsonData, gamebaseEngine);
            }
        });
        // The add and remove pairs for observers, server push and event handlers are also sync and
        // return "" at once. The events they subscribe to arrive later through the stored
        // GamebaseListener.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_ADD_OBSERVER, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return addObserver(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_REMOVE_OBSERVER, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return removeObserver(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return addServerPushEvent(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return removeServerPushEvent(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_ADD_EVENT_HANDLER, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return addEventHandler(sJsonData, gamebaseEngine);
            }
        });
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_REMOVE_EVENT_HANDLER, new DelegateManager.SyncListener() {
            public String onSyncDelegate(String sJsonData, GamebaseListener gamebaseEngine) {
                return removeEventHandler(sJsonData, gamebaseEngine);
            }
        });
    }

    // API
    private void initialize(String sJsonData, final GamebaseListener gamebaseListener) {
        // Decodes the request envelope. Scheme and handle identify where the reply goes, and
        // jsonData holds the configuration object as a string that is parsed separately below.
        final EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        // These defaults matter only if parsing fails. optString gives "" and optBoolean gives
        // false for a missing key, so {"appID":"x"} builds a configuration with appVersion "",
        // storeCode "" and every popup disabled.
        String appId = "";
        String appVersion = "";
        String zoneType = "";
        boolean enablePopup = false;
        boolean enableLaunchingStatusPopup = false;
        boolean enableBanPopup = false;
        String storeCode = "";
        String displayLanguageCode = "";

        try {
            // If jsonData cannot be parsed as a JSON object, the constructor throws and the catch
            // below answers with error code 4. Initialization is then never attempted.
            JSONObject jsonObj = new JSONObject(delegate.jsonData);
            appId = jsonObj.optString("appID");
            appVersion = jsonObj.optString("appVersion");
            zoneType = jsonObj.optString("zoneType");
            enablePopup = jsonObj.optBoolean("enablePopup");
            enableLaunchingStatusPopup = jsonObj.optBoolean("enableLaunchingStatusPopup");
            enableBanPopup = jsonObj.optBoolean("enableBanPopup");
            storeCode = jsonObj.optString("storeCode");
            displayLanguageCode = jsonObj.optString("displayLanguageCode");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            // The original sJsonData is sent back with the reply, and the decoded scheme and
            // handle let the engine match the error to its pending request.
            gamebaseListener.onSendMessage(sJsonData,
                    GamebasePluginUtil.makeErrorMessage(delegate.scheme, delegate.handle, 4, domain, e));
            return;
        }

        try {
            GamebaseConfiguration.Builder builder = GamebaseConfiguration.newBuilder(appId, appVersion, storeCode);

            // Sets the engine type on the builder through reflection
            try {
                // Writes GamebaseEngine.ENGINE_TYPE into the builder's private mGameEngine field
                // by reflection. Any exception, such as a missing class or field, is swallowed,
                // and the configuration is then built without that value.
                Field gameEngine = Class.forName("com.pridalio.android.gamebase.GamebaseConfiguration$Builder").getDeclaredField("mGameEngine");
                gameEngine.setAccessible(true);
                gameEngine.set(builder, GamebaseEngine.ENGINE_TYPE);
            } catch (Exception e) {
            }

            // Each setter returns the builder, so the parsed values are applied in one chain
            // before build().
            builder.setZoneType(zoneType)
                    .enablePopup(enablePopup)
                    .enableLaunchingStatusPopup(enableLaunchingStatusPopup)
                    .enableBanPopup(enableBanPopup)
                    .setDisplayLanguageCode(displayLanguageCode);

            GamebaseConfiguration configuration = builder.build();

            // Gamebase.initialize receives the current activity from GamebaseEngine. Its callback
            // may run after this method returns, so the success or failure reply is sent from
            // inside the callback, not after this call.
            Gamebase.initialize(GamebaseEngine.getCurrentActivity(), configuration, new GamebaseDataCallback<LaunchingInfo>() {
                @Override
                public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                    // When launchingInfo is null the payload is "". The exception is passed to
                    // NativeMessage unchanged, so the engine receives error and data as separate
                    // parts of one reply.
                    final String sDataJson = (launchingInfo != null) ? launchingInfo.toJsonString() : "";

                    // Scheme and handle are decoded again from the captured sJsonData. They match
                    // those in the outer delegate, since both come from the same string.
                    EngineMessage delegateNew = new Gson().fromJson(sJsonData, new EngineMessage().getClass());
                    gamebaseListener.onSendMessage(sJsonData,
                            new NativeMessage(delegateNew.scheme, delegateNew.handle, exception, sDataJson, null));
                }
            });
        } catch (Exception e) {
            // An exception while building the configuration or starting initialization is answered
            // with error code 12001. A failure reported later by the SDK goes through the callback
            // above instead.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));

            gamebaseListener.onSendMessage(sJsonData,
                    GamebasePluginUtil.makeErrorMessage(delegate.scheme, delegate.handle, 12001, domain, e));
        }
    }

    /**
     * Unlike optBoolean, getBoolean throws when isDebugMode is missing or is neither a boolean nor
     * the string "true" or "false". That case only logs a warning, and no reply is sent on any
     * path.
     */
    private void setDebugMode(String sJsonData, final GamebaseListener gamebaseListener) {
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        try {
            JSONObject jsonObj = new JSONObject(delegate.jsonData);
            boolean isDebugMode = jsonObj.getBoolean("isDebugMode");

            Gamebase.setDebugMode(isDebugMode);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Every getter follows the same shape: call the SDK, return "" if it throws, and turn a null
     * result into "". If the SDK returns null, the engine receives "".
     */
    private String getSDKVersion(String sJsonData, final GamebaseListener gamebaseListener) {
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        String sdkVersion = "";

        try {
            sdkVersion = Gamebase.getSDKVersion();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return sdkVersion;
        }

        if (sdkVersion == null)
            sdkVersion = "";

        return sdkVersion;
    }

    /**
     * Same pattern as getSDKVersion. The parameters are not read; the value comes only from the
     * SDK's current state.
     */
    private String getUserID(String sJsonData, final GamebaseListener gamebaseListener) {
        String userId = "";

        try {
            userId = Gamebase.getUserID();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return userId;
        }

        if (userId == null)
            userId = "";

        return userId;
    }

    /**
     * The token string is returned as-is, and "" stands both for no token and for a failed call.
     */
    private String getAccessToken(String sJsonData, final GamebaseListener gamebaseListener) {
        String accessToken = "";

        try {
            accessToken = Gamebase.getAccessToken();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return accessToken;
        }

        if (accessToken == null)
            accessToken = "";

        return accessToken;
    }

    /**
     * "" is returned when no provider is recorded or when the SDK call throws.
     */
    private String getLastLoggedInProvider(String sJsonData, final GamebaseListener gamebaseListener) {
        String lastLoggedInProvider = "";

        try {
            lastLoggedInProvider = Gamebase.getLastLoggedInProvider();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return lastLoggedInProvider;
        }

        if (lastLoggedInProvider == null)
            lastLoggedInProvider = "";

        return lastLoggedInProvider;
    }

    /**
     * Follows the null-to-empty pattern, so the engine cannot tell a missing value from a failure.
     */
    private String getDeviceLanguageCode(String sJsonData, final GamebaseListener gamebaseListener) {
        String deviceLanguageCode = "";

        try {
            deviceLanguageCode = Gamebase.getDeviceLanguageCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return deviceLanguageCode;
        }

        if (deviceLanguageCode == null)
            deviceLanguageCode = "";

        return deviceLanguageCode;
    }

    /**
     * Same pattern; carrier values come from the SDK with no parsing here.
     */
    private String getCarrierCode(String sJsonData, final GamebaseListener gamebaseListener) {
        String carrierCode = "";

        try {
            carrierCode = Gamebase.getCarrierCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return carrierCode;
        }

        if (carrierCode == null)
            carrierCode = "";

        return carrierCode;
    }

    private String getCarrierName(String sJsonData, final GamebaseListener gamebaseListener) {
        String carrierName = "";

        try {
            carrierName = Gamebase.getCarrierName();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return carrierName;
        }

        if (carrierName == null)
            carrierName = "";

        return carrierName;
    }

    /**
     * Same pattern as the other getters. The USIM and device variants below query separate SDK
     * methods and can differ from this one.
     */
    private String getCountryCode(String sJsonData, final GamebaseListener gamebaseListener) {
        String countryCode = "";

        try {
            countryCode = Gamebase.getCountryCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCode;
        }

        if (countryCode == null)
            countryCode = "";

        return countryCode;
    }

    private String getCountryCodeOfUSIM(String sJsonData, final GamebaseListener gamebaseListener) {
        String countryCodeOfUsim = "";

        try {
            countryCodeOfUsim = Gamebase.getCountryCodeOfUSIM();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCodeOfUsim;
        }

        if (countryCodeOfUsim == null)
            countryCodeOfUsim = "";

        return countryCodeOfUsim;
    }

    private String getCountryCodeOfDevice(String sJsonData, final GamebaseListener gamebaseListener) {
        String countryCodeOfDevice = "";

        try {
            countryCodeOfDevice = Gamebase.getCountryCodeOfDevice();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCodeOfDevice;
        }

        if (countryCodeOfDevice == null)
            countryCodeOfDevice = "";

        return countryCodeOfDevice;
    }

    /**
     * Unlike the other getters, this wraps the value in a JSON object such as {"isSandbox":true}.
     * If building the JSON or the SDK call throws, "" is returned.
     */
    private String isSandbox(String sJsonData, final GamebaseListener gamebaseListener) {
        String resultJson = "";

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("isSandbox", Gamebase.isSandbox());

            resultJson = jsonObj.toString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return resultJson;
    }

    private String setDisplayLanguageCode(String sJsonData, final GamebaseListener gamebaseListener) {
        // jsonData is passed to the SDK as the language code itself, such as "en", and is not
        // parsed as JSON.
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        // This setter has no try block, so an exception from decoding or from the SDK call reaches
        // the DelegateManager caller.
        Gamebase.setDisplayLanguageCode(delegate.jsonData);

        return "";
    }

    /**
     * Reads back the display language through the same null-to-empty pattern as the other getters.
     */
    private String getDisplayLanguageCode(String sJsonData, final GamebaseListener gamebaseListener) {
        String displayLanguageCode = "";

        try {
            displayLanguageCode = Gamebase.getDisplayLanguageCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return displayLanguageCode;
        }

        if (displayLanguageCode == null)
            displayLanguageCode = "";

        return displayLanguageCode;
    }

    /**
     * Request JSON from the most recent addObserver. While it is null, the observer callback drops
     * every message.
     */
    private String observerJsonData = null;
    /**
     * Listener captured by addObserver. It is cleared together with observerJsonData, and the
     * callback checks both.
     */
    private GamebaseListener observerGamebaseListener = null;
    /**
     * One Observer instance is reused for every add and remove, so removeObserver hands the SDK
     * the same object that addObserver registered.
     */
    private Observer observerListener = new Observer() {
        @Override
        public void onUpdate(ObserverMessage message) {
            // Drops updates that arrive before addObserver has set the fields or after
            // removeObserver has cleared them.
            if(message == null || observerJsonData == null || observerGamebaseListener == null)
                return;

            String result = message.toString();

            // The handle from the stored addObserver request is reused for every update, so the
            // engine routes them all to that one registration. The scheme is always the
            // addObserver URI.
            EngineMessage delegate = new Gson().fromJson(observerJsonData, new EngineMessage().getClass());
            observerGamebaseListener.onSendMessage(observerJsonData,
                    new NativeMessage("gamebase://addObserver", delegate.handle, null, result, null));
        }
    };

    private String addObserver(String sJsonData, final GamebaseListener gamebaseListener) {
        // Only the raw sJsonData is stored; this decoded copy is not kept.
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        try {
            // The fields are set before the SDK call, so an update delivered during registration
            // already finds a target. A later addObserver overwrites them, and updates then carry
            // only the newest handle.
            observerJsonData = sJsonData;
            observerGamebaseListener = gamebaseListener;
            Gamebase.addObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeObserver(String sJsonData, final GamebaseListener gamebaseListener) {
        try {
            // The fields are cleared before the SDK call, so later callbacks stop at the null
            // guard even if removal throws.
            observerJsonData = null;
            observerGamebaseListener = null;
            Gamebase.removeObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Request JSON from the latest addServerPushEvent. Null means push events are dropped.
     */
    private String pushEventJsonData = null;
    private GamebaseListener pushEventGamebaseListener = null;
    /**
     * A single ServerPushEvent object is shared by add and remove, so the SDK receives the same
     * instance for both.
     */
    private ServerPushEvent serverPushEventListener = new ServerPushEvent() {
        @Override
        public void onReceive(ServerPushEventMessage message) {
            // Push messages are ignored until addServerPushEvent has stored both the request and
            // the listener.
            if(message == null || pushEventJsonData == null || pushEventGamebaseListener == null)
                return;

            String result = message.toString();

            // The handle comes from the stored request. The reply scheme is fixed to the
            // addServerPushEvent URI, so every push message is routed to that registration.
            EngineMessage delegate = new Gson().fromJson(pushEventJsonData, new EngineMessage().getClass());
            pushEventGamebaseListener.onSendMessage(pushEventJsonData,
                    new NativeMessage("gamebase://addServerPushEvent", delegate.handle, null, result, null));
        }
    };

    private String addServerPushEvent(String sJsonData, final GamebaseListener gamebaseListener) {
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        try {
            // A repeated add replaces the stored request and listener, so pushes go only to the
            // newest caller and handle.
            pushEventJsonData = sJsonData;
            pushEventGamebaseListener = gamebaseListener;
            Gamebase.addServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeServerPushEvent(String sJsonData, final GamebaseListener gamebaseListener) {
        try {
            // Clearing first makes any push that is already in flight stop at the null guard.
            pushEventJsonData = null;
            pushEventGamebaseListener = null;
            Gamebase.removeServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Request JSON from the latest addEventHandler. Null disables forwarding.
     */
    private String eventHandlerJsonData = null;
    private GamebaseListener eventHandlerGamebaseListener = null;
    /**
     * One handler instance is reused for registration and removal, so removeEventHandler passes
     * the SDK the object it was given.
     */
    private GamebaseEventHandler eventHandlerListener = new GamebaseEventHandler() {
        @Override
        public void onReceive(GamebaseEventMessage message) {
            // Events are dropped unless addEventHandler has set both fields and removeEventHandler
            // has not cleared them.
            if(message == null || eventHandlerJsonData == null || eventHandlerGamebaseListener == null)
                return;

            String result = message.toString();

            // Each event is sent with the stored handle under the fixed addEventHandler scheme.
            // Its payload is the message's toString output.
            EngineMessage delegate = new Gson().fromJson(eventHandlerJsonData, new EngineMessage().getClass());
            eventHandlerGamebaseListener.onSendMessage(eventHandlerJsonData,
                    new NativeMessage("gamebase://addEventHandler", delegate.handle, null, result, null));
        }
    };

    private String addEventHandler(String sJsonData, final GamebaseListener gamebaseListener) {
        EngineMessage delegate = new Gson().fromJson(sJsonData, new EngineMessage().getClass());

        try {
            // Set before registering with the SDK. A second add overwrites these, so only the
            // newest handle receives events.
            eventHandlerJsonData = sJsonData;
            eventHandlerGamebaseListener = gamebaseListener;
            Gamebase.addEventHandler(eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeEventHandler(String sJsonData, final GamebaseListener gamebaseListener) {
        try {
            // Cleared before the SDK removal, so any late event is discarded by the null guard.
            eventHandlerJsonData = null;
            eventHandlerGamebaseListener = null;
            Gamebase.removeEventHandler(eventHandlerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        return "";
    }

    /**
     * These scheme strings are the keys under which the constructor registers each delegate. The
     * three event callbacks repeat the addObserver, addServerPushEvent and addEventHandler values
     * as literals, so a changed key here also needs the matching literal changed.
     */
    private class GamebaseAPI {
        public static final String GAMEBASE_API_INITIALIZE = "gamebase://initialize";
        public static final String GAMEBASE_API_SET_DEBUG_MODE = "gamebase://setDebugMode";
        public static final String GAMEBASE_API_GET_SDK_VERSION = "gamebase://getSDKVersion";
        public static final String GAMEBASE_API_GET_USERID = "gamebase://getUserID";
        public static final String GAMEBASE_API_GET_ACCESSTOKEN = "gamebase://getAccessToken";
        public static final String GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER = "gamebase://getLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE = "gamebase://getDeviceLanguageCode";
        public static final String GAMEBASE_API_GET_CARRIER_CODE = "gamebase://getCarrierCode";
        public static final String GAMEBASE_API_GET_CARRIER_NAME = "gamebase://getCarrierName";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE = "gamebase://getCountryCode";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM = "gamebase://getCountryCodeOfUSIM";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE = "gamebase://getCountryCodeOfDevice";
        public static final String GAMEBASE_API_IS_SANDBOX = "gamebase://isSandbox";
        public static final String GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE = "gamebase://setDisplayLanguageCode";
        public static final String GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE = "gamebase://getDisplayLanguageCode";
        public static final String GAMEBASE_API_ADD_OBSERVER = "gamebase://addObserver";
        public static final String GAMEBASE_API_REMOVE_OBSERVER = "gamebase://removeObserver";
        public static final String GAMEBASE_API_ADD_SERVER_PUSH_EVENT = "gamebase://addServerPushEvent";
        public static final String GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT = "gamebase://removeServerPushEvent";
        public static final String GAMEBASE_API_ADD_EVENT_HANDLER = "gamebase://addEventHandler";
        public static final String GAMEBASE_API_REMOVE_EVENT_HANDLER = "gamebase://removeEventHandler";
    }
}
