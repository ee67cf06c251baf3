package com.alibaba.mobileim;

import android.content.Intent;

/** Stand-in for the IM SDK's UI kit of one user: its core and the chat screens' intents. */
public class YWIMKit {
	private final YWIMCore core;

	YWIMKit(YWIMCore core) {
		this.core = core;
	}

	public YWIMCore getIMCore() {
		return core;
	}

	public Intent getChattingActivityIntent(String userId) {
		return chat("p2p:" + userId);
	}

	public Intent getTribeChattingActivityIntent(long tribeId) {
		return chat("tribe:" + tribeId);
	}

	private Intent chat(String cid) {
		return new Intent(YWAPI.context, YWChattingActivity.class).putExtra("uid", core.userId).putExtra("cid", cid);
	}
}
