/*
 * Routes each server push from the socket layer to SDK listeners, to the public Gamebase event
 * stream and to registered ServerPushEvent objects. onServerPushData builds a handler through
 * eventFactory and notifies ServerPushListeners at once. It then either runs the handler or, while
 * the app state reports background, queues it in pendingEvents until onEnterForeground drains the
 * queue. A handler reports back through messageCallback, which posts to the main thread, emits a
 * serverPush event and then calls dispatchToEvents. Foreground state changes only through the
 * listener returned by getAppState.
 */
package com.pridalio.android.gamebase;

import android.os.Handler;
import android.os.Looper;

import com.pridalio.android.gamebase.base.AppLifecycle;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandler;
import com.pridalio.android.gamebase.serverpush.ServerPushEventHandlerFactory;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ServerPushEventManager {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        private static final ServerPushEventManager INSTANCE = new ServerPushEventManager();
    }

    /**
     * A copy-on-write set drops duplicate listeners and lets notifyListeners iterate a snapshot
     * while others add or remove.
     */
    private CopyOnWriteArraySet<ServerPushListener> listeners = new CopyOnWriteArraySet<>();

    public static ServerPushEventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Set<ServerPushEvent> serverPushEvents = new CopyOnWriteArraySet<>();
    public ServerPushEventHandlerFactory eventFactory = new ServerPushEventHandlerFactory();

    private AppStateListener appState = new AppStateListener();
    private class AppStateListener implements AppLifecycle.AppLifecycleListener {
        /**
         * Starts true, so pushes are handled at once until a background callback arrives.
         */
        private boolean foreground = true;

        public AppStateListener() {
        }

        @Override
        public void onEnterForeground() {
            foreground = true;
            // Handlers queued while in the background run as soon as the app returns.
            resolvePendingEvents();
        }

        @Override
        public void onEnterBackground() {
            foreground = false;
        }

        public boolean isForeground() {
            return foreground;
        }
    }

    public AppLifecycle.AppLifecycleListener getAppState() {
        return appState;
    }

    private List<ServerPushEventHandler> pendingEvents = new ArrayList<>();

    /**
     * Each handler is removed before it runs, so the list ends empty and no handler runs twice
     * from one drain.
     */
    private void resolvePendingEvents() {
        Iterator<ServerPushEventHandler> iterator = pendingEvents.iterator();
        while (iterator.hasNext()) {
            ServerPushEventHandler event = iterator.next();
            iterator.remove();
            event.handle(messageCallback);
        }
    }

    private ServerPushEventHandler.Listener messageCallback = new ServerPushEventHandler.Listener() {
        @Override
        public void onMessage(final ServerPushEventMessage message) {
            // Handlers may call back on any thread; event delivery and dispatchToEvents run on the
            // main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String eventName = "serverPush" + StringUtility.capitalize(message.type);
                    JSONObject extra = new JSONObject();
                    // With empty data the extra stays an empty object, so the message carries
                    // "{}"; otherwise it is {"extras": data}.
                    if (!StringUtility.isNullOrEmpty(message.data)) {
                        try {
                            extra.put("extras", message.data == null ? "" : message.data);
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                    GamebaseEventMessage eventMessage = new GamebaseEventMessage(eventName, extra.toString());
                    GamebaseEventHandlerManager.sendEvent(eventMessage);
                    // Registered ServerPushEvents are told only after the public Gamebase event
                    // has been sent.
                    dispatchToEvents(message);
                }
            });
        }
    };

    //------------------------------------------------------------------------------------------------------
    // ServerPushEvents
    //------------------------------------------------------------------------------------------------------

    public void addEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        // Set.add returns false when an equal event is already registered, so a duplicate is only
        // logged.
        if (serverPushEvents.add(event) == false) {
            Logger.w("GamebaseServerPushEventManager", "Adding ServerPushEvent failed. Gamebase already have a same event.");
        }
    }

    public void removeEvent(ServerPushEvent event) {
        if (event == null) {
            Logger.w("GamebaseServerPushEventManager", "The server push event can not be null.");
            return;
        }

        if (serverPushEvents.remove(event) == false) {
            Logger.w("GamebaseServerPushEventManager", "Removing ServerPushEvent failed. Gamebase does not have the " +
                "event(" + event.toString() + ").");
        }
    }

    public void clearEvents() {
        serverPushEvents.clear();
    }

    private ServerPushEventManager() { }

    public void addListener(final ServerPushListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final ServerPushListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Listeners hear every push immediately, even in the background; only the handler's work is
     * deferred.
     */
    public void onServerPushData(ServerPushData serverPushData) {
        ServerPushEventHandler PushEventHandler = eventFactory.createHandler(serverPushData);
        notifyListeners(serverPushData);

        if (!(appState.isForeground())) {
            Logger.d("GamebaseServerPushEventManager", "Application is on background. ServerPushEvent will be resolved when the application reveals on foreground");
            pendingEvents.add(PushEventHandler);
        } else {
            PushEventHandler.handle(messageCallback);
        }
    }

    private void notifyListeners(final ServerPushData serverPushData) {
        for (ServerPushListener listener : listeners) {
            listener.onServerPush(serverPushData);
        }
    }

    public void dispatchToEvents(ServerPushEventMessage message) {
        // Each event is wrapped in its own try, so one throwing event does not stop delivery to
        // the rest.
        for (ServerPushEvent event : serverPushEvents) {
            try {
                event.onReceive(message);
            } catch(Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseServerPushEventManager", "The ServerPushEvent is " +
                    "null. Please check the event callee.");
            }
        }
    }
}
