/*
 * Delivers intents only to receivers registered in this process. registerReceiver stores a
 * receiver and filter pair, and sendBroadcast tests each pair's IntentFilter against the intent.
 * It then posts each matching receiver's onReceive to the main looper, passing the application
 * context. The registrations list is the shared state, and every read or write of it locks on the
 * list. getInstance creates one instance for the process on its first call.
 */
package com.pridalio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends broadcasts to receivers registered in this process only; nothing leaves the application.
 * Receivers are called on the main thread, after sendBroadcast has returned.
 */
public final class LocalBroadcastManager {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the singleton never
            // holds on to an activity passed in.
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            // Duplicates are allowed: if one receiver is registered twice with matching filters,
            // it gets each broadcast twice.
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            // Walks backwards so that a removal does not shift the indexes still to be visited.
            // Every registration of this receiver is removed, compared by identity.
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /**
     * Returns whether any registered receiver matches the intent.
     */
    public boolean sendBroadcast(final Intent intent) {
        // Matches are collected under the lock and run later on the main thread. A receiver
        // unregistered after it matched still gets the call that was already posted.
        final List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                // IntentFilter.match returns a negative value when there is no match. The last
                // argument is only a log tag.
                if (registration.filter.match(intent.getAction(), intent.getType(), intent.getScheme(),
                        intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matched.add(registration.receiver);
                }
            }
        }
        for (final BroadcastReceiver receiver : matched) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(appContext, intent);
                }
            });
        }
        return !matched.isEmpty();
    }

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
