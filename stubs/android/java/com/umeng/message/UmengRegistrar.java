// Stand-in for Umeng push's registration (com.umeng.message), a push service: the device token is
// made once and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	public static String getRegistrationId(Context con) {
		SharedPreferences sp = con.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) sp.edit().putString("token", token = UUID.randomUUID().toString().replace("-", "")).apply();
		return token;
	}
}
