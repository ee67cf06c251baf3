/*
 * Connection states reported to ConnectionStatusListener callbacks and returned by
 * Messenger.getStatus.
 */
package cn.fensatec.base.socket.inf;

public enum ConnectionStatus {

	STATUS_CONNECTED,

	STATUS_CONNECTING,

	STATUS_DISCONNECTED;

}
