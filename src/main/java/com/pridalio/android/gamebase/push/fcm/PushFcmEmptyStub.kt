/*
 * Declares an empty class in the FCM package with no members.
 */
package com.pridalio.android.gamebase.push.fcm

class PushFcmEmptyStub
