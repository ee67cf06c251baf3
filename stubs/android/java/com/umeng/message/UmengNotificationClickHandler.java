// Stand-in for Umeng push's notification tap handler (com.umeng.message), a push service: a run
// delivers a tapped message through PushAgent.getNotificationClickHandler().
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
	public void handleMessage(Context context, UMessage msg) {
	}
}
