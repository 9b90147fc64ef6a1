/*
 * A static registry that any code can add handlers to or remove them from. sendEvent calls each
 * registered handler in turn, on the caller's thread.
 */
package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the game's event handlers and hands each event to all of them.
 */
public final class GamebaseEventHandlerManager {
    /**
     * Being a set, it ignores a duplicate add. Iteration works on a snapshot, so a handler that
     * adds or removes handlers during sendEvent does not break the loop; the change applies from
     * the next event.
     */
    private static final Set<GamebaseEventHandler> eventHandlers = new CopyOnWriteArraySet<>();

    private GamebaseEventHandlerManager() {
    }

    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        // A null handler is ignored rather than stored.
        if (eventHandler != null) {
            eventHandlers.add(eventHandler);
        }
    }

    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        eventHandlers.remove(eventHandler);
    }

    public static void removeAllEventHandlers() {
        eventHandlers.clear();
    }

    public static void sendEvent(GamebaseEventMessage message) {
        Logger.d("GamebaseEventHandlerManager", "sendEvent(" + message + ")");
        for (GamebaseEventHandler eventHandler : eventHandlers) {
            // An Exception from one handler is logged, and the remaining handlers still receive
            // the event.
            try {
                eventHandler.onReceive(message);
            } catch (Exception e) {
                Logger.w("GamebaseEventHandlerManager", "An event handler failed : " + e);
            }
        }
    }
}
