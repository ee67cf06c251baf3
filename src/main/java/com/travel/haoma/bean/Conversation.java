/*
 * Pairs a Friend with an IM conversation, so one object gives the friend's remark name, avatar and
 * username plus the unread count, latest content and latest time. Each getter passes straight
 * through to one of the two.
 */
package com.travel.haoma.bean;

import com.alibaba.mobileim.conversation.YWConversation;

public class Conversation {
	/**
	 * Both parts are fixed at construction and never checked for null; a null part fails on the
	 * first getter that reads it.
	 */
	private final Friend f;
	private final YWConversation yc;

	public Conversation(Friend f, YWConversation yc) {
		this.f = f;
		this.yc = yc;
	}

	public String getF_remarkname() {
		return f.getF_remarkname();
	}

	public int getUnreadCount() {
		return yc.getUnreadCount();
	}

	public String getContent() {
		return yc.getLatestContent();
	}

	public String getF_avator() {
		return f.getF_avator();
	}

	public String getF_username() {
		return f.getF_username();
	}

	public long getTime() {
		return yc.getLatestTimeInMillisecond();
	}

	public YWConversation getYc() {
		return yc;
	}
}
