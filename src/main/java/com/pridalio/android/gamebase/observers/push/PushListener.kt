package com.pridalio.android.gamebase.observers.push

/** What GamebaseToastPush's addListener takes; each kind below hears its own push events. */
interface PushListener
