package com.alibaba.mobileim.conversation;

/** Stand-in for the IM SDK's conversation body (what the conversation is with). */
public class YWConversationBody {
}
