/*
 * Receives incoming Msg objects after registration through Messenger.registMsgListener; returns a
 * boolean.
 */
package cn.fensatec.base.socket.inf;

import cn.fensatec.base.socket.Msg;

public interface MsgListener {

	public boolean onMsgReceived(Msg msg);

}
