/*
 * Reads and changes the server-side tags of the current user and reports the resulting tag set to
 * UserTagCallback on the UI thread. execute checks the user id and dispatches on the action
 * string. Set, add and remove are each followed by a fresh GET, so the callback receives the
 * server's tag set after the change. Remove-all reads the current tags and removes exactly those.
 * Server errors pass through handleError.
 */
package com.pridalio.android.push.flow;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.ToastPushConfiguration;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.ToastPushInstance;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.UserTags;
import com.pridalio.android.push.tag.UserTagCallback;
import com.pridalio.android.util.TextUtil;
import com.pridalio.android.util.UiThreadHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is charged of operations(get, set, add, and remove) to handle a user tag.
 */
public class UserTagFlow implements Flow {
    private final Context context;
    private final ToastPushInstance pushInstance;
    /**
     * Expected to be one of "GET", "SET", "ADD", "REMOVE" or "REMOVE_ALL". It must be non-null
     * because execute calls equals on it.
     */
    private final String action;
    private final Set<String> tags;
    private final UserTagCallback callback;

    /**
     * Constructor.
     *
     * @param context      Android application context.
     * @param pushInstance push instance for sending Toast Push.
     * @param action       action type.
     * @param tags         set of tags.
     * @param callback     callbakc to receive a ressult.
     */
    public UserTagFlow(Context context, ToastPushInstance pushInstance, String action, Set<String> tags, UserTagCallback callback) {
        this.context = context;
        this.pushInstance = pushInstance;
        this.action = action;
        this.tags = tags;
        this.callback = callback;
    }

    /**
     * <p>
     * Executes an async operation to handle user tag.
     * </p>
     */
    @Override
    public void execute() {
        final String userId = pushInstance.getUserId();
        // Tags are keyed by user id, so without one the flow reports code 102 and sends no
        // request.
        if (TextUtil.isEmpty(userId)) {
            notifyResult(new PushResult(102, "User ID is not set."), null);
            return;
        }
        ToastPushConfiguration configuration = pushInstance.getConfiguration();
        String appKey = configuration.getAppKey();
        final ServiceZone serviceZone = configuration.getServiceZone();

        final UserTags params = new UserTags(userId, tags);
        if (action.equals("GET")) {
            getTags(appKey, serviceZone, params);
        } else if (action.equals("SET")) {
            // SET with a null or empty set is turned into a remove-all instead of sending an empty
            // set to the server.
            if (tags == null || tags.size() <= 0) {
                removeAllTags(appKey, serviceZone, params);
            } else {
                setTags(appKey, serviceZone, params);
            }
        } else if (action.equals("ADD")) {
            addTags(appKey, serviceZone, params);
        } else if (action.equals("REMOVE")) {
            removeTags(appKey, serviceZone, params);
        } else if (action.equals("REMOVE_ALL")) {
            removeAllTags(appKey, serviceZone, params);
        } else {
            // Any other action string, including different letter case, is reported as code 106.
            notifyResult(new PushResult(106, "Unknown user tag action."), null);
        }
    }

    private void getTags(final String appKey, final ServiceZone serviceZone, final UserTags params) {
        ApiClient client = new ApiClient(context, serviceZone);
        client.getUserTags(appKey, params, new ApiCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                notifyResult(PushResult.newSuccess(), result);
            }

            @Override
            public void onFailure(ToastPushException e) {
                handleError(e);
            }
        });
    }

    private void setTags(final String appKey, final ServiceZone serviceZone, final UserTags params) {
        ApiClient client = new ApiClient(context, serviceZone);
        client.setUserTags(appKey, params, new ApiCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                // The set call's own reply is ignored. The reported tags come from a new GET,
                // whose failure is reported even though the set succeeded. The same pattern is
                // used by addTags and removeTags.
                getTags(appKey, serviceZone, params);
            }

            @Override
            public void onFailure(ToastPushException e) {
                handleError(e);
            }
        });
    }

    private void addTags(final String appKey, final ServiceZone serviceZone, final UserTags params) {
        ApiClient client = new ApiClient(context, serviceZone);
        client.addUserTags(appKey, params, new ApiCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                getTags(appKey, serviceZone, params);
            }

            @Override
            public void onFailure(ToastPushException e) {
                handleError(e);
            }
        });
    }

    private void removeTags(final String appKey, final ServiceZone serviceZone, final UserTags params) {
        ApiClient client = new ApiClient(context, serviceZone);
        client.removeUserTags(appKey, params, new ApiCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                getTags(appKey, serviceZone, params);
            }

            @Override
            public void onFailure(ToastPushException e) {
                handleError(e);
            }
        });
    }

    private void removeAllTags(final String appKey, final ServiceZone serviceZone, final UserTags params) {
        final ApiClient client = new ApiClient(context, serviceZone);
        client.getUserTags(appKey, params, new ApiCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> result) {
                // With no tags present, success with an empty set is reported and no remove
                // request is sent.
                if (result.size() == 0) {
                    notifyResult(PushResult.newSuccess(), new HashSet<String>());
                    return;
                }

                // Only the tags just read are removed, so a tag added between the two calls would
                // remain.
                final UserTags tagsToRemove = new UserTags(params.getUserId(), result);
                client.removeUserTags(appKey, tagsToRemove, new ApiCallback<Set<String>>() {
                    @Override
                    public void onSuccess(Set<String> result) {
                        // An empty set is reported directly instead of re-reading the tags from
                        // the server.
                        notifyResult(PushResult.newSuccess(), new HashSet<String>());
                    }

                    @Override
                    public void onFailure(ToastPushException e) {
                        handleError(e);
                    }
                });
            }

            @Override
            public void onFailure(ToastPushException e) {
                handleError(e);
            }
        });
    }

    private void handleError(ToastPushException e) {
        // Errors default to code 104 with the server's message.
        int code = 104;
        String message = e.getMessage();
        // Server code 40401 is reported as 102 with the fixed message "UserId not found.".
        if (e.getCode() == 40401) {
            code = 102;
            message = "UserId not found.";
        } else if (e.getCode() == 40401) {
            code = 106;
        }
        notifyResult(new PushResult(code, message, e), null);
    }

    /**
     * All outcomes, including the early exits in execute, reach UserTagCallback on the UI thread.
     */
    private void notifyResult(final PushResult result, final Set<String> tags) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, tags);
            }
        });
    }
}
