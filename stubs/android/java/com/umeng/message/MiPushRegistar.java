// Stand-in for Umeng's Xiaomi push channel (com.umeng.message), a push service: no Xiaomi device here.
package com.umeng.message;

import android.content.Context;

public class MiPushRegistar {
	public static boolean checkDevice(Context con) {
		return false;
	}

	public static void register(Context con, String appId, String appKey) {
	}
}
