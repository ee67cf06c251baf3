package com.alibaba.mobileim.conversation;

/**
 * Stand-in for the IM SDK's conversation, as the IM server lists it: id "p2p:&lt;user&gt;" or
 * "tribe:&lt;mucid&gt;", unread count, latest content and time.
 */
public class YWConversation {
	private final String cid;
	private final YWConversationType type;
	private final YWConversationBody body;
	private final int unread;
	private final String content;
	private final long time;

	public YWConversation(String cid, int unread, String content, long time) {
		this.cid = cid;
		this.unread = unread;
		this.content = content;
		this.time = time;
		type = cid.startsWith("tribe:") ? YWConversationType.Tribe : YWConversationType.P2P;
		body = type == YWConversationType.P2P ? new YWP2PConversationBody(cid.substring(4)) : new YWConversationBody();
	}

	public String getConversationId() {
		return cid;
	}

	public YWConversationType getConversationType() {
		return type;
	}

	public YWConversationBody getConversationBody() {
		return body;
	}

	public int getUnreadCount() {
		return unread;
	}

	public String getLatestContent() {
		return content;
	}

	public long getLatestTimeInMillisecond() {
		return time;
	}
}
