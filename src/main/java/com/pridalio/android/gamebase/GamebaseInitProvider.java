package com.pridalio.android.gamebase;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Android creates a ContentProvider before Application.onCreate, so Gamebase's process setup
 * (activeApp) is done as the process starts, before the game calls initialize. It serves no data.
 */
public class GamebaseInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Runs on the main thread before Application.onCreate; getContext is already set.
        GamebaseReportHolder.getInstance().activeApp(getContext());
        // Returns false, but the setup in activeApp has already run by then.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Serves no data: every query and change returns null or zero.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
