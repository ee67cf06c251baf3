/*
 * Reports whether a Msg given to Messenger.sendMessage was sent or failed.
 */
package cn.fensatec.base.socket.inf;

import cn.fensatec.base.socket.Msg;

public interface MsgCallBack {

	public void onMsgSend(Msg msg);

	public void onMsgFailToSend(Msg msg);

}
