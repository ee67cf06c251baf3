package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/** Stand-in for the IM SDK's body of a one-to-one conversation: the other user. */
public class YWP2PConversationBody extends YWConversationBody {
	private final IYWContact contact;

	YWP2PConversationBody(final String userId) {
		contact = new IYWContact() {
			public String getUserId() {
				return userId;
			}
		};
	}

	public IYWContact getContact() {
		return contact;
	}
}
