/*
 * Checks the user id, fetches subscription statuses through querySubscriptionsStatus using the
 * activeOnly flag fixed at construction, and returns them. A detailed event is logged only when
 * the list is non-empty.
 */
package com.pridalio.android.iap.google.task;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapSubscriptionStatus;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;

import java.util.List;

class QuerySubscriptionsStatusTask extends GoogleIapTask<List<IapSubscriptionStatus>> {
    /**
     * Set once per task and passed unchanged to querySubscriptionsStatus, so each task instance
     * always runs the same kind of query.
     */
    private final boolean activeOnly;

    QuerySubscriptionsStatusTask(GoogleIapClient client, IapAccount user, boolean activeOnly) {
        super(client, "QUERY_SUBSCRIPTIONS_STATUS", user);
        this.activeOnly = activeOnly;
    }

    QuerySubscriptionsStatusTask(GoogleIapClient client, IapAccount user, TaskLogger2 logger, boolean activeOnly) {
        super(client, "QUERY_SUBSCRIPTIONS_STATUS", user, logger);
        this.activeOnly = activeOnly;
    }

    @Override // java.util.concurrent.Callable
    public List<IapSubscriptionStatus> call() throws IapException {
        IapLog.d("GoogleIapTask", "Execute the subscriptions status query task.");
        checkUserId();
        List<IapSubscriptionStatus> statusList = querySubscriptionsStatus(this.activeOnly);
        IapLog.d("GoogleIapTask", "Subscriptions status query was successful: " + statusList);
        if (!statusList.isEmpty()) {
            LogEntryBuilder log = LogEntryBuilder.newBuilder().withSubscriptionsStatus(statusList).build();
            logEventDetailed("QUERY_SUBSCRIPTIONS_STATUS", "Subscriptions status query was successful(" + statusList.size() + " purchases).", log);
        }
        return statusList;
    }
}
