// Stand-in for Umeng's update agent (com.umeng.update), an update service: it finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context con) {
	}
}
