// Stand-in for Umeng's push agent (com.umeng.message), a push service: it keeps the handlers the
// app sets, so a run delivers a UMessage through them as the push service would.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static final PushAgent agent = new PushAgent();
	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

	public static PushAgent getInstance(Context con) {
		return agent;
	}

	public void setPushCheck(boolean check) {
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setMessageHandler(UmengMessageHandler h) {
		messageHandler = h;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler h) {
		clickHandler = h;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
