// Stand-in for Umeng push's message handler (com.umeng.message), a push service: a notification
// message is shown with the NotificationManager as getNotification builds it; a custom message is
// the app's to handle.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	private static int id;

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		Notification n = getNotification(context, msg);
		if (n != null)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++id, n);
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
