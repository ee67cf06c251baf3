/*
 * Wraps the Alibaba mobile IM SDK. init registers the SDK and a custom chat-page advice at app
 * start, then login or initSavedUser creates the per-user YWIMKit kept in a static field. The
 * conversation, login, chat, black-list and mute calls all go through that kit, so they need login
 * or initSavedUser to have run first; only listener removal checks for a null kit.
 */
package com.travel.haoma.utils;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWConversationService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginService;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.travel.haoma.common.Config;
import com.travel.haoma.ywim.ChatCustomAdvice;

/**
 * 即时通讯：初始化、登录、会话服务及聊天界面
 */
public class IMUtil {
	private static final String APP_KEY = "YOUR_IM_APP_KEY";
	/** 当前用户的 IM 实例，登录（或 initSavedUser）前为 null */
	private static YWIMKit kit;

	/** 应用启动时初始化，并注册聊天界面的自定义标题栏 */
	public static void init(Context con) {
		YWAPI.init(con);
		Pointcut.CHATTING_PAGE.bind(new ChatCustomAdvice(Pointcut.CHATTING_PAGE));
	}

	/** 取已保存用户的 IM 实例 */
	public static void initSavedUser() {
		// Builds the kit from the user name stored in Config, so a user saved earlier gets the kit
		// back without a new login call.
		kit = YWAPI.getIMKitInstance(Config.getUserName(), APP_KEY);
	}

	/** 登录 IM，callback 可为 null */
	public static void login(String username, String password, IWxCallback callback) {
		kit = YWAPI.getIMKitInstance(username, APP_KEY);
		// The kit must be set on the line above before this call, because getLoginService reads
		// it.
		getLoginService().login(password, callback);
	}

	/** 会话服务 */
	public static YWConversationService getCs() {
		return kit.getIMCore().getConversationService();
	}

	public static YWIMKit getIMKit() {
		return kit;
	}

	public static YWLoginService getLoginService() {
		return kit.getIMCore().getLoginService();
	}

	/** 打开与 username 的单聊；isDestory 为 true 时聊天页的设置按钮只关闭聊天页 */
	public static void startChatAct(Context con, String username, boolean isDestory) {
		con.startActivity(kit.getChattingActivityIntent(username).putExtra("isDestory", isDestory));
	}

	public static void AddIYWConversationServiceListener(IYWConversationListener l) {
		getCs().addConversationListener(l);
	}

	/** 未登录过时无需移除 */
	public static void RemoveIYWConversationServiceListener(IYWConversationListener l) {
		if (kit != null)
			getCs().removeConversationListener(l);
	}

	/** 黑名单：flag 为 1 时拉黑 username，0 时取消 */
	public static void blackList(String username, int flag) {
		// Any flag other than 1 clears the entry, not only 0.
		kit.getIMCore().setBlack(username, flag == 1);
	}

	/** 消息屏蔽：flag 为 1 时屏蔽 username 的消息，0 时取消 */
	public static void msgList(String username, int flag) {
		// As with blackList, any flag other than 1 lifts the mute.
		kit.getIMCore().setMute(username, flag == 1);
	}
}
