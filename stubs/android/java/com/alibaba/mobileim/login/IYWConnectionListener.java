package com.alibaba.mobileim.login;

/** Stand-in for the IM SDK's listener of the connection state. */
public interface IYWConnectionListener {
	void onDisconnect(int code, String info);

	void onReConnecting();

	void onReConnected();
}
