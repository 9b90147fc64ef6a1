/*
 * Starts setup with the given listener after checking that it is running on the UI thread, and
 * returns null.
 */
package com.pridalio.android.iap.google.task;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.util.Validate;

class SetupTask extends GoogleIapTask<Void> {
    private final IapService.SetupFinishedListener listener;

    SetupTask(GoogleIapClient client, IapAccount user, IapService.SetupFinishedListener listener) {
        super(client, "SETUP", user);
        this.listener = listener;
    }

    SetupTask(GoogleIapClient client, IapAccount user, TaskLogger2 logger, IapService.SetupFinishedListener listener) {
        super(client, "SETUP", user, logger);
        this.listener = listener;
    }

    @Override // java.util.concurrent.Callable
    public Void call() throws IapException {
        // The thread check comes first, so startSetup is reached only if
        // Validate.runningOnUiThread returns normally.
        Validate.runningOnUiThread();
        startSetup(this.listener);
        return null;
    }
}
