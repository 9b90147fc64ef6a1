/*
 * Creates a push adapter through reflection: it loads one fixed adapter class by name, looks up
 * its public constructor that takes a String, and passes implClassName to it. Any failure along
 * the way, such as the class or constructor being absent, is rethrown as
 * GamebaseUnsupportedException.
 */
package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.GamebaseUnsupportedException;

import java.lang.reflect.Constructor;

class PushFactory {
    public static GamebaseToastPushable newPushable(String implClassName) throws GamebaseUnsupportedException {
        try {
            @SuppressWarnings("unchecked")
            Class<GamebaseToastPushable> clazz = (Class<GamebaseToastPushable>) Class.forName("com.pridalio.android.gamebase.push.toastpush.PushAdapter");
            Constructor<GamebaseToastPushable> constructor = clazz.getConstructor(String.class);
            return constructor.newInstance(implClassName);
        } catch (Exception e) {
            throw new GamebaseUnsupportedException("Exception occurred from PushFactory.newToastPushable() : ", e);
        }
    }
}
