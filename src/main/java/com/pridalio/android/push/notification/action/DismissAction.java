package com.pridalio.android.push.notification.action;

/**
 * Only cancels the notification, closes system dialogs and reports the action.
 */
public class DismissAction extends NotificationAction { // NotificationAction을 상속받고 있을 뿐 overriding하지 않음
}
