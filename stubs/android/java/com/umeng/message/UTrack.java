// Stand-in for Umeng push's statistics (com.umeng.message), a push service: tracking goes to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
	private static final UTrack track = new UTrack();

	public static UTrack getInstance(Context con) {
		return track;
	}

	public void trackMsgClick(UMessage msg) {
		Log.d("UTrack", "click " + msg.custom);
	}

	public void trackMsgDismissed(UMessage msg) {
		Log.d("UTrack", "dismissed " + msg.custom);
	}
}
