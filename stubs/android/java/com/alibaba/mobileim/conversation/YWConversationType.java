package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's conversation types: one to one, or a group (tribe). */
public enum YWConversationType {
	P2P, Tribe
}
