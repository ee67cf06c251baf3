package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point (third-party sign-in and sharing services, not served
 * here). A run sets the third-party account that authorizing completes with, and reads the last
 * share.
 */
public class ShareSDK {
	static String[] account;
	static Platform.ShareParams lastShare;
	static String lastSharePlatform;

	public static void initSDK(Context con) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}

	/** The account every platform signs in with; null userId: none, authorizing fails. gender "m" or "f". */
	public static void setAccount(String userId, String name, String icon, String gender) {
		account = userId == null ? null : new String[] { userId, name, icon, gender };
	}

	public static Platform.ShareParams getLastShare() {
		return lastShare;
	}

	public static String getLastSharePlatform() {
		return lastSharePlatform;
	}
}
