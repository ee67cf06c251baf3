/*
 * Wraps one static push agent: init configures it and installs MessageHandle's click and message
 * handlers, and the getters read fields from the extra map of a received push message. The integer
 * constants are the push type values that getPushType reads from the "pushtype" extra.
 * getPushAgent returns null until init has run.
 */
package com.travel.haoma.utils;

import android.content.Context;

import com.travel.haoma.bean.Friend;
import com.travel.haoma.ywim.MessageHandle;
import com.umeng.message.MiPushRegistar;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送简单封装类
 */
public class UmengUtil {

	private static PushAgent mPushAgent;
	
	public static final int INVAT_CONVENE=0;
	public static final int REQUEST_FRIEND=1;
	public static final int ACCEPT_FRIEND=2;
	public static final int REJECT_FRIEND=3;
	public static final int TIMING_CONVENE=4;
	public static final int REACH_CONVENE=5;
	
	/**
	 * 获取推送类型
	 * @param msg
	 */
	public static final int getPushType(UMessage msg){
		// Integer.parseInt throws NumberFormatException when the extra is missing or is not a
		// number.
		return Integer.parseInt(msg.extra.get("pushtype"));
	}
	
	/**
	 * 邀请者名称
	 * @param msg
	 */
	public static final String getFromUser(UMessage msg){
		return msg.extra.get("fromName");
	}

	/**
	 * 拼接信息少了邀请者的备注名
	 * @param msg
	 */
	public static final String getInvatConveneText(UMessage msg){
		String moban=msg.extra.get("msg");

		// Keeps the text from the last space onward, space included, and prefixes it with the
		// sender's remark name, looked up by the fromName extra.
		moban=moban.substring(moban.lastIndexOf(' '));
		return Friend.getFriendByName(getFromUser(msg)).getF_remarkname()+moban;
	}
	
	public static final PushAgent getPushAgent(){
		return mPushAgent;
	}
	
	/**
	 * The agent is started and enabled before its handlers are set. MiPushRegistar registration
	 * happens only when checkDevice accepts the device.
	 */
	public static final void init(Context con){
		mPushAgent = PushAgent.getInstance(con);
		mPushAgent.setPushCheck(true);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		mPushAgent.setDebugMode(true);
		// 处理点击接收的通知消息
		mPushAgent.setNotificationClickHandler(MessageHandle.getClickInstance());
		// 处理接受到的消息
		mPushAgent.setMessageHandler(MessageHandle.getInstance());
		// 小米推送
		if(MiPushRegistar.checkDevice(con)){
			MiPushRegistar.register(con,"YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
		}
	}
}
