package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's conversation service: the user's conversations (newest first) kept
 * from the IM server's list, refreshed after login, send, read and delete, and every 5 s while
 * logged in; its listeners hear each change.
 */
public class YWConversationService {
	private final YWIMCore core;
	private final CopyOnWriteArrayList<IYWConversationListener> listeners = new CopyOnWriteArrayList<IYWConversationListener>();
	private List<YWConversation> list = new ArrayList<YWConversation>();
	/** The server's last answer, to tell a change (null after a login: its listeners hear the list). */
	String last;
	final Runnable poll = new Runnable() {
		public void run() {
			refresh();
		}
	};

	YWConversationService(YWIMCore core) {
		this.core = core;
	}

	public List<YWConversation> getConversationList() {
		return list;
	}

	public void addConversationListener(IYWConversationListener l) {
		listeners.addIfAbsent(l);
	}

	public void removeConversationListener(IYWConversationListener l) {
		listeners.remove(l);
	}

	public void deleteConversation(YWConversation c) {
		list.remove(c);
		last = null;
		core.post("delete", new IWxCallback() {
			public void onSuccess(Object... result) {
				refresh();
			}

			public void onError(int code, String info) {
				refresh();
			}
		}, "cid", c.getConversationId());
	}

	/** The cached conversation of cid, or an empty one. */
	YWConversation get(String cid) {
		for (YWConversation c : list)
			if (c.getConversationId().equals(cid))
				return c;
		return make(cid, 0, "", 0);
	}

	void refresh() {
		core.post("list", new IWxCallback() {
			public void onSuccess(Object... result) {
				String s = String.valueOf(result[0]);
				if (!s.equals(last)) {
					last = s;
					JSONArray a = (JSONArray) result[0];
					List<YWConversation> l = new ArrayList<YWConversation>();
					for (int i = 0; i < a.length(); i++) {
						JSONObject o = a.optJSONObject(i);
						l.add(make(o.optString("cid"), o.optInt("unread"), o.optString("content"), o.optLong("time")));
					}
					list = l;
					for (IYWConversationListener x : listeners)
						x.onItemUpdated();
				}
				next();
			}

			public void onError(int code, String info) {
				next();
			}
		});
	}

	/** Posts the next poll while logged in. */
	private void next() {
		core.main.removeCallbacks(poll);
		if (core.loggedIn)
			core.main.postDelayed(poll, 5000);
	}

	private static YWConversation make(String cid, int unread, String content, long time) {
		return cid.startsWith("tribe:") ? new TribeConversation(cid, unread, content, time)
				: new YWConversation(cid, unread, content, time);
	}
}
