/*
 * Receives connection state changes; Messenger and SocketHandler both register and unregister
 * these listeners.
 */
package cn.fensatec.base.socket.inf;

public interface ConnectionStatusListener  {

	/** 连接状态变化时回调 */
	public void onStatusChanged(ConnectionStatus status);

}
