/*
 * Client socket messaging contract covering setup with a Context, the server address and the
 * auto-reconnect policy, sending Msg objects with an optional MsgCallBack for the outcome, and
 * closing the connection. Message and status listeners are registered and unregistered through it,
 * and a SocketHandler can be registered to process messages while they are being sent.
 */
package cn.fensatec.base.socket.inf;

import android.content.Context;

import cn.fensatec.base.socket.Msg;

public interface Messenger {

	/** 初始化 */
	public void initSocket(Context context);

	/** 设置服务器 */
	public void setAddress(String url, int port);

	/** 设置是否自动重连 */
	public void setAutoReconnect(boolean isAuto);

	/** 发送消息 */
	public void sendMessage(Msg msg);

	/**
	 *
	 * @param msg
	 *            消息
	 * @param callBack
	 *            发送结果回调
	 */
	public void sendMessage(Msg msg, MsgCallBack callBack);

	/** 关闭连接 */
	public void closeSocket();

	/** 注册处理工具，工具将处理发送过程中的消息 */
	public void registProcesser(SocketHandler processer);

	/** 注册消息监听者 */
	public void registMsgListener(MsgListener listener);

	/** 取消注册消息监听者 */
	public void unregistMsgListener(MsgListener listener);

	/** 注册连接状态监听器 */
	public void registStatusListener(ConnectionStatusListener listener);

	/** 取消注册连接状态监听器 */
	public void unregistStatusListener(ConnectionStatusListener listener);

	/** 返回当前连接状态 */
	public ConnectionStatus getStatus();

}
