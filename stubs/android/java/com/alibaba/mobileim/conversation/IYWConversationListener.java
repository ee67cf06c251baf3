package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's listener called when the conversation list changes. */
public interface IYWConversationListener {
	void onItemUpdated();
}
