/*
 * Keeps one shared XMPP connection for online status and logs the user in with the MD5 of the
 * stored password. The connection is made lazily and made again when it has dropped. All three
 * methods are synchronized on the class, so connecting, login and closing never interleave.
 */
package com.travel.haoma.utils;

import cn.fensatec.base.utils.L;

import com.travel.haoma.common.Config;
import com.travel.haoma.common.UrlR;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * XMPP 在线状态：连接服务器（端口5222，域 haoma，不用TLS）并登录
 */
public class XmppTool {
	private static XMPPTCPConnection con;

	/** 取得连接，未连上时连接；连接失败为 null */
	public static synchronized XMPPTCPConnection getConnection() {
		// A dropped connection is rebuilt from scratch; on failure con is set back to null, so the
		// next call tries again.
		if (con == null || !con.isConnected()) {
			try {
				con = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
						.setHost(UrlR.host("203.0.113.10")).setPort(5222).setServiceName("haoma")
						.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
				con.connect();
			} catch (Exception e) {
				L.saveToLog(e);
				con = null;
			}
		}
		return con;
	}

	/** 账号由后台建用户时建立：用户名为后台 username，密码为后台所存的 MD5 密码，即 Md5Util.getMD5(登录密码) */
	public static synchronized boolean Login(String username) {
		XMPPTCPConnection c = getConnection();
		if (c == null) {
			return false;
		}
		try {
			// An already authenticated connection skips login, so repeated calls still return
			// true.
			if (!c.isAuthenticated()) {
				c.login(username, Md5Util.getMD5(Config.getUserPassword()));
			}
			return true;
		} catch (Exception e) {
			L.saveToLog(e);
			return false;
		}
	}

	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}
}
