package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.YWConversation;

/** Stand-in for the IM SDK's group (tribe) conversation; a convene's tribe id is its mucid. */
public class TribeConversation extends YWConversation {
	private final long tribeId;

	public TribeConversation(String cid, int unread, String content, long time) {
		super(cid, unread, content, time);
		tribeId = Long.parseLong(cid.substring(6));
	}

	public long getTribeId() {
		return tribeId;
	}
}
