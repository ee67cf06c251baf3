package com.alibaba.mobileim.channel.event;

/** Stand-in for the IM SDK's callback of an asynchronous call (answered on the main thread). */
public interface IWxCallback {
	void onSuccess(Object... result);

	void onError(int code, String info);

	default void onProgress(int progress) {
	}
}
