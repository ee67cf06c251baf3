/*
 * Callback pair HttpHelper invokes for each request: the response text on success, or a bare error
 * signal.
 */
package cn.fensatec.base.http;

/**
 * HttpHelper 请求的回调：成功时收到服务器返回的文本，失败时 onNetError
 */
public interface HttpCallBack {

	void onSucceed(String data);

	void onNetError();
}
