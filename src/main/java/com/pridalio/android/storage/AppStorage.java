/*
 * Returns the application context's cache directory. Storing the application context, not the one
 * passed in, avoids holding on to an Activity.
 */
package com.pridalio.android.storage;

import android.content.Context;

import java.io.File;

/**
 * The application's own cache directory.
 */
public class AppStorage implements StorageLocation {
    private final Context context;

    public AppStorage(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public File getDirectory() {
        return context.getCacheDir();
    }
}
