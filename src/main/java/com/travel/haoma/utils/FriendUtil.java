package com.travel.haoma.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.fensatec.base.utils.ToastUtil;

import com.travel.haoma.bean.Friend;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;

/**
 * Asks a user for friendship. Oneself and present friends are answered at once; otherwise the
 * request goes to the server, whose status 1 means it was sent.
 */
public class FriendUtil {

	public static void addFriend(final Context con, String username) {
		if (Config.getUserName().equalsIgnoreCase(username)) {
			ToastUtil.showShortToast(con, "不能添加自己为好友");
			return;
		}
		if (Friend.getFriendByName(username) != null) {
			ToastUtil.showShortToast(con, "对方已经是你的好友");
			return;
		}
		Dao.request_friend(username, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 0)
					ToastUtil.showShortToast(con, Tag.STRINGS[Tag.NO_NET_CONN]);
				else
					ToastUtil.showShortToast(con, (Integer) msg.obj == 1 ? "好友请求已发送" : "好友请求发送失败");
			}
		});
	}
}
