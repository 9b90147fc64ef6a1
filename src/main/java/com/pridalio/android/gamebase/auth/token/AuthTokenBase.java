/*
 * Declares no members, giving token receivers such as AuthTokenUpdater a common supertype.
 */
package com.pridalio.android.gamebase.auth.token;

public interface AuthTokenBase {
    /* marker interface */
}
