package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWConnectionListener;

/** Stand-in for the IM SDK's login service: logs the core's user in at the IM server and out. */
public class YWLoginService {
	private final YWIMCore core;

	YWLoginService(YWIMCore core) {
		this.core = core;
	}

	public void login(String password, final IWxCallback cb) {
		core.password = password;
		core.post("login", new IWxCallback() {
			public void onSuccess(Object... result) {
				core.loggedIn = true;
				// Loads the conversations and starts the poll.
				core.cs.last = null;
				core.cs.refresh();
				for (IYWConnectionListener l : core.connectionListeners)
					l.onReConnected();
				if (cb != null)
					cb.onSuccess();
			}

			public void onError(int code, String info) {
				core.loggedIn = false;
				if (cb != null)
					cb.onError(code, info);
			}
		});
	}

	public void logout(IWxCallback cb) {
		core.loggedIn = false;
		core.main.removeCallbacks(core.cs.poll);
		for (IYWConnectionListener l : core.connectionListeners)
			l.onDisconnect(0, "logout");
		if (cb != null)
			cb.onSuccess();
	}
}
