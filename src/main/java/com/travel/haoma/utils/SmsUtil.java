package com.travel.haoma.utils;

import android.content.Context;
import android.os.Handler;

import standin.SmsService;

/**
 * 短信验证码 over the SMS service. A submitted code is answered to the handler given to initSDK:
 * arg1 3 (code submitted), arg2 -1 when the code is the one sent to that phone, 0 when not.
 */
public class SmsUtil {
	private static Handler handler;

	public static void initSDK(Context con, Handler h) {
		handler = h;
	}

	public static void sendSMS(String phone) {
		SmsService.send(phone);
	}

	public static void validate(String phone, String code) {
		int result = SmsService.submit(phone, code) ? -1 : 0;
		if (handler != null) handler.obtainMessage(0, 3, result).sendToTarget();
	}

	public static void destory() {
		handler = null;
	}
}
