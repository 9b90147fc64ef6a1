/*
 * Checks the arguments of the terms calls before passing them to GamebaseTerms. Each of the three
 * methods tests its inputs in a fixed order, logs a warning and reports the first failure to the
 * callback as a GamebaseError with code 1 or 3, then returns without delegating. Only when every
 * check passes does it call terms. A null callback is allowed, and failures are then only logged.
 */
package com.pridalio.android.gamebase.terms;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtility;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

public class GamebaseTermsNullChecker {

    /**
     * Checks initialization, then terms; on success the result and error from queryTerms go
     * straight to the caller's callback.
     */
    public static void queryTerms(boolean isGamebaseInitialized, GamebaseTerms terms,
                                  final GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
        // Initialization is checked first, so when both inputs are bad the caller sees the
        // not-initialized error with code 1.
        if (!isGamebaseInitialized) {
            Logger.w("GamebaseTermsNullChecker", "Gamebase is not initialized. Please initialize Gamebase first.");

            if (callback != null) {
                callback.onCallback(null,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1, "Gamebase is not initialized. Please initialize Gamebase first."));
            }
            return;
        }

        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(null,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1, "'terms' is null"));
            }
            return;
        }

        // The wrapper drops the result when the caller gave no callback, so queryTerms always
        // receives a non-null callback.
        terms.queryTerms(new GamebaseDataCallback<GamebaseQueryTermsResult>() {
            @Override
            public void onCallback(GamebaseQueryTermsResult data, GamebaseException exception) {
                if (callback != null) {
                    callback.onCallback(data, exception);
                }
            }
        });
    }

    /**
     * Adds an activity check, reported with code 3, after the initialization and terms checks,
     * which use code 1.
     */
    public static void showTerms(boolean isGamebaseInitialized, GamebaseTerms terms, Activity activity,
                                 final GamebaseDataCallback<GamebaseDataContainer> callback) {
        if (!isGamebaseInitialized) {
            Logger.w("GamebaseTermsNullChecker", "Gamebase is not initialized. Please initialize Gamebase first.");

            if (callback != null) {
                callback.onCallback(null,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1, "Gamebase is not initialized. Please initialize Gamebase first."));
            }
            return;
        }

        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(null,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                1, "'terms' is null"));
            }
            return;
        }

        if (activity == null) {
            Logger.w("GamebaseTermsNullChecker", "activity is null");

            if (callback != null) {
                callback.onCallback(null,
                        GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                                3, "activity is null"));
            }
            return;
        }

        // Unlike the other two methods, the callback is passed through unwrapped, so a null
        // callback reaches showTermsView as it is.
        terms.showTermsView(activity, callback);
    }

    /**
     * Runs six checks in order: initialization and terms with code 1, then configuration,
     * termsSeq, termsVersion and contents with code 3.
     */
    public static void updateTerms(boolean isGamebaseInitialized, GamebaseTerms terms,
                                   GamebaseUpdateTermsConfiguration configuration,
                                   final GamebaseCallback callback) {
        if (!isGamebaseInitialized) {
            Logger.w("GamebaseTermsNullChecker", "Gamebase is not initialized. Please initialize Gamebase first.");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        1, "Gamebase is not initialized. Please initialize Gamebase first."));
            }
            return;
        }

        if (terms == null) {
            Logger.w("GamebaseTermsNullChecker", "'terms' is null");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        1, "'terms' is null"));
            }
            return;
        }

        if (configuration == null) {
            Logger.w("GamebaseTermsNullChecker", "'GamebaseUpdateTermsConfiguration' is null");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        3, "'GamebaseUpdateTermsConfiguration' is null"));
            }
            return;
        }

        // Zero is an accepted sequence: termsSeq -1 fails with "'termsSeq' < 0", while 0 goes on
        // to the version check.
        if (configuration.getTermsSeq() < 0) {
            Logger.w("GamebaseTermsNullChecker", "'termsSeq' < 0");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        3, "'termsSeq' < 0"));
            }
            return;
        }

        // Both null and "" fail this check.
        if (StringUtility.isNullOrEmpty(configuration.getTermsVersion())) {
            Logger.w("GamebaseTermsNullChecker", "'termsVersion' is null or empty");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        3, "'termsVersion' is null or empty"));
            }
            return;
        }

        // The null test comes first, so size is never read on a null list; an empty list fails the
        // same way a null one does.
        if (configuration.getContents() == null || configuration.getContents().size() < 1) {
            Logger.w("GamebaseTermsNullChecker", "The list of 'contents' is null or empty.");

            if (callback != null) {
                callback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker",
                        3, "The list of 'contents' is null or empty."));
            }
            return;
        }

        // The validated values are read from configuration again and passed separately; the
        // wrapper forwards the exception only when a callback was given.
        terms.updateTermsContents(configuration.getTermsSeq(),
                configuration.getTermsVersion(),
                configuration.getContents(),
                new GamebaseCallback() {
                    @Override
                    public void onCallback(GamebaseException exception) {
                        if (callback != null) {
                            callback.onCallback(exception);
                        }
                    }
                });
    }
}
