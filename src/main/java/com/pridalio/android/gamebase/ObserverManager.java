/*
 * Central event bus for SDK observers. dispatch turns ObserverData into a handler from the
 * factory. When the handler reports a result, the result listener first sends a JSON copy of the
 * message as a Gamebase event and then delivers the message to every registered observer. Network
 * and launching status changes enter through dispatch.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;
import com.pridalio.android.gamebase.observer.ObservableActionHandlerFactory;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.observer.ObserverRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

final class ObserverManager implements ObserverRegistry {
    /**
     * CopyOnWriteArraySet lets dispatchMessage iterate a snapshot while observers are added or
     * removed from callbacks; equal observers are kept once.
     */
    private Set<Observer> observers = new CopyOnWriteArraySet<>();
    public ObservableActionHandlerFactory dispatcher = new ObservableActionHandlerFactory();
    /**
     * Shared by every dispatch; it may run on whatever thread the handler reports from.
     */
    private ObservableActionHandler.Listener resultListener = new ObservableActionHandler.Listener() {
        @Override
        public void onResult(ObserverMessage observerMessage) {
            // The JSON always has code, message and extras: missing entries default to -1, "" and
            // "", and the data map's "data" entry is renamed to extras.
            JSONObject eventData = new JSONObject();
            if (observerMessage != null && observerMessage.data != null) {
                try {
                    // The event type is "observer" followed by StringUtility.capitalize of the
                    // message type.
                    String eventType = "observer" + StringUtility.capitalize(observerMessage.type);
                    if (observerMessage.data.containsKey("code")) {
                        eventData.put("code", observerMessage.data.get("code"));
                    } else {
                        eventData.put("code", -1);
                    }
                    if (observerMessage.data.containsKey("message")) {
                        eventData.put("message", observerMessage.data.get("message"));
                    } else {
                        eventData.put("message", "");
                    }
                    if (observerMessage.data.containsKey("data")) {
                        eventData.put("extras", observerMessage.data.get("data"));
                    } else {
                        eventData.put("extras", "");
                    }
                    // Any failure while building or sending the event is ignored so that observers
                    // below are still notified.
                    GamebaseEventHandlerManager.sendEvent(new GamebaseEventMessage(eventType, eventData.toString()));
                } catch (Exception e) {
                }
            }
            // Runs even for a null message or null data, so observers must handle null.
            ObserverManager.this.dispatchMessage(observerMessage);
        }
    };

    private static class ObserverHolder {
        public static final ObserverManager INSTANCE = new ObserverManager();
    }

    public static ObserverManager getInstance() {
        return ObserverHolder.INSTANCE;
    }

    /**
     * Null and unknown observers are only logged; nothing is thrown.
     */
    @Override
    public void removeObserver(Observer observer) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.");
        } else if (!this.observers.remove(observer)) {
            StringBuilder builder = new StringBuilder("Removing Observer failed. Gamebase does not have the observer(");
            builder.append(observer.toString());
            builder.append(").");
            Logger.w("GamebaseObserverManager", builder.toString());
        }
    }

    private ObserverManager() {
    }

    @Override
    public void addObserver(Observer observer) {
        if (observer == null) {
            Logger.w("GamebaseObserverManager", "The observer can not be null.");
        } else if (!this.observers.add(observer)) {
            Logger.w("GamebaseObserverManager", "Adding Observer failed. Gamebase already have a same observer.");
        }
    }

    @Override
    public void clear() {
        this.observers.clear();
    }

    @Override
    public void dispatch(ObserverData observerData) {
        // A new handler is created per call; whether handle reports at once or later depends on
        // the handler.
        ObservableActionHandler handler = this.dispatcher.createHandler(observerData);
        handler.handle(this.resultListener);
    }

    @Override
    public void dispatchMessage(ObserverMessage observerMessage) {
        // Each observer is called in its own try, so one failing observer does not stop the rest;
        // the warning is logged for any exception, not only null.
        for (Observer observer : this.observers) {
            try {
                observer.onUpdate(observerMessage);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("GamebaseObserverManager", "The GamebaseObserver is null. Please check the observer callee.");
            }
        }
    }
}
