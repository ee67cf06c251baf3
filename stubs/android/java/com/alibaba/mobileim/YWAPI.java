package com.alibaba.mobileim;

import android.content.Context;

import java.util.HashMap;

/** Stand-in for the IM SDK's entry point: one core per user, kits over it. */
public class YWAPI {
	static Context context;
	private static final HashMap<String, YWIMCore> cores = new HashMap<String, YWIMCore>();

	public static void init(Context con) {
		context = con.getApplicationContext();
	}

	/** The app key names the app at the real service; the IM server here has one app. */
	public static synchronized YWIMCore createIMCore(String userId, String appKey) {
		YWIMCore core = cores.get(userId);
		if (core == null)
			cores.put(userId, core = new YWIMCore(userId));
		return core;
	}

	public static YWIMKit getIMKitInstance(String userId, String appKey) {
		return new YWIMKit(createIMCore(userId, appKey));
	}
}
