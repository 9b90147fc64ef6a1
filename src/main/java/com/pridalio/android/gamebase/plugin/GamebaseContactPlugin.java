/*
 * Bridges four engine calls into the Gamebase contact features: opening the contact page and
 * requesting its URL, each with or without a configuration. The constructor maps each scheme to a
 * private method through DelegateManager. Each method calls Gamebase.Contact and, in the callback,
 * reads the request envelope again to reply through the GamebaseListener. The reply is a
 * NativeMessage carrying the request's scheme and handle, the exception and, for URL requests, the
 * URL. Exceptions thrown while starting a call become an error message with code 12001 and this
 * plugin's domain.
 */
package com.pridalio.android.gamebase.plugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseListener;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

import java.util.Map;

public class GamebaseContactPlugin
{
    /**
     * Scheme strings the engine uses to address each delegate; they are the keys registered with
     * DelegateManager.
     */
    private class GamebaseContact
    {
        public static final String CONTACT_API_OPEN_CONTACT                             = "gamebase://openContact";
        public static final String CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION          = "gamebase://openContactWithConfiguration";
        public static final String CONTACT_API_REQUEST_CONTACT_URL                      = "gamebase://requestContactURL";
        public static final String CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION   = "gamebase://requestContactURLWithConfiguration";
    }

    /**
     * domain is passed into error messages; prefix is put in front of logged warnings.
     */
    private String domain = GamebasePluginUtil.makeDomain(GamebaseContactPlugin.class.getSimpleName());
    private String prefix = GamebasePluginUtil.makePrefix(GamebaseContactPlugin.class.getSimpleName());

    public GamebaseContactPlugin()
    {
        // Each delegate forwards only the raw argument JSON and the listener; parsing happens
        // inside the target method.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_OPEN_CONTACT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                openContact(argument, listener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_OPEN_CONTACT_WITH_CONFIGURATION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                openContactWithConfiguration(argument, listener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_REQUEST_CONTACT_URL, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                requestContactURL(argument, listener);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseContact.CONTACT_API_REQUEST_CONTACT_URL_WITH_CONFIGURATION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(String argument, GamebaseListener listener) {
                requestContactURLWithConfiguration(argument, listener);
            }
        });
    }

    private void openContact(final String jsonData, final GamebaseListener gamebaseListener)
    {
        try {
            // The current engine activity hosts the contact screen; any exception from this call
            // is caught below.
            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(),
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException exception) {
                            // The envelope is parsed again here only to copy its scheme and handle
                            // into the reply, so the engine can match the reply to its request.
                            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
                            // Opening reports only success or failure: the exception is the
                            // result, and both data slots are null.
                            gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMsg.scheme, engineMsg.handle, exception, null, null));
                        }
                    }
            );
        }
        catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // The envelope is parsed only now because this method reads it nowhere before the
            // call; its scheme and handle address the error reply.
            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
            // 12001 is the code used for exceptions caught around a Contact call; configuration
            // parse failures use 4 instead.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 12001, domain, e));
        }
    }

    private void openContactWithConfiguration(final String jsonData, final GamebaseListener gamebaseListener)
    {
        // Parsed up front, unlike in openContact, because both error paths need the scheme and
        // handle and the inner jsonData holds the configuration.
        final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());

        Configuration configuration = null;

        try {
            // Gson fills userName, extraData and additionalURL from the inner JSON by field name,
            // and ignores keys it does not know.
            configuration = new Gson().fromJson(engineMsg.jsonData, new Configuration().getClass());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // A configuration that cannot be parsed is reported with code 4.
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 4, domain, e));
        }

        try {
            // The three parsed fields are copied into a ContactConfiguration through its builder
            // before the call.
            ContactConfiguration contactConfiguration = ContactConfiguration.newBuilder()
                    .setUserName(configuration.userName)
                    .setExtraData(configuration.extraData)
                    .setAdditionalURL(configuration.additionalURL)
                    .build();

            Gamebase.Contact.openContact(GamebaseEngine.getCurrentActivity(), contactConfiguration,
                    new GamebaseCallback() {
                        @Override
                        public void onCallback(GamebaseException exception) {
                            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
                            gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMsg.scheme, engineMsg.handle, exception, null, null));
                        }
                    }
            );
        }
        catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 12001, domain, e));
        }
    }



    private void requestContactURL(final String jsonData, final GamebaseListener gamebaseListener)
    {
        try {
            // Unlike openContact, no activity is passed; the URL comes back through the data
            // callback.
            Gamebase.Contact.requestContactURL(
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String contactUrl, GamebaseException exception) {
                            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
                            // contactUrl fills the first data slot of the reply, next to the
                            // exception.
                            gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMsg.scheme, engineMsg.handle, exception, contactUrl, null));
                        }
                    }
            );
        }
        catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 12001, domain, e));
        }
    }

    private void requestContactURLWithConfiguration(final String jsonData, final GamebaseListener gamebaseListener)
    {
        // Same two-stage parse as in openContactWithConfiguration: the envelope first for routing,
        // then the inner jsonData as a Configuration.
        final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());

        Configuration configuration = null;

        try {
            configuration = new Gson().fromJson(engineMsg.jsonData, new Configuration().getClass());
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 4, domain, e));
        }

        try {
            ContactConfiguration contactConfiguration = ContactConfiguration.newBuilder()
                    .setUserName(configuration.userName)
                    .setExtraData(configuration.extraData)
                    .setAdditionalURL(configuration.additionalURL)
                    .build();

            // Passes the built configuration along with a data callback that replies with the URL.
            Gamebase.Contact.requestContactURL(contactConfiguration,
                    new GamebaseDataCallback<String>() {
                        @Override
                        public void onCallback(String contactUrl, GamebaseException exception) {
                            final EngineMessage engineMsg = new Gson().fromJson(jsonData, new EngineMessage().getClass());
                            gamebaseListener.onSendMessage(jsonData, new NativeMessage(engineMsg.scheme, engineMsg.handle, exception, contactUrl, null));
                        }
                    }
            );
        }
        catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            gamebaseListener.onSendMessage(jsonData, GamebasePluginUtil.makeErrorMessage(engineMsg.scheme, engineMsg.handle, 12001, domain, e));
        }
    }

    /**
     * Plain holder that Gson fills from the inner request JSON; extraData maps string keys to
     * string values, and keys absent from the JSON leave their fields null.
     */
    public class Configuration
    {
        public String userName;
        public Map<String, String> extraData;
        public String additionalURL;
    }
}
