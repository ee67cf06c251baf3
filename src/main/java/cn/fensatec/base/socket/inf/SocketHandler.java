/*
 * Hooks that mirror Messenger's operations: received and outgoing messages, socket connect and
 * close events, and message or status listener registration changes.
 */
package cn.fensatec.base.socket.inf;

import cn.fensatec.base.socket.Msg;

public interface SocketHandler {

	public void onMsgReceived(Msg msg);

	public void onSendMsg(Msg msg,MsgCallBack callBack);

	public void onSocketConnected();

	public void onSocketClosed();

	public void onRegistMsgListener(MsgListener listener);

	public void onUnregistMsgListener(MsgListener listener);

	public void onRegistStatusListener(ConnectionStatusListener listener);

	public void onUnregistStatusListener(ConnectionStatusListener listener);

}
