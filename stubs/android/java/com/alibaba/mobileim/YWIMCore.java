package com.alibaba.mobileim;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.IYWConnectionListener;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's core of one user. Talks to the IM part of the backend replacement:
 * POST http://HOST:9999/mhmly/im/&lt;action&gt; (form: uid, password, ...), answer
 * {"status":1|0,"msg":..,"data":..}; HOST is the system property haoma.host.
 */
public class YWIMCore {
	final String userId;
	String password = "";
	boolean loggedIn;
	final Handler main = new Handler(Looper.getMainLooper());
	final List<IYWConnectionListener> connectionListeners = new CopyOnWriteArrayList<IYWConnectionListener>();
	final YWConversationService cs = new YWConversationService(this);
	final YWLoginService ls = new YWLoginService(this);

	YWIMCore(String userId) {
		this.userId = userId;
	}

	public void addConnectionListener(IYWConnectionListener l) {
		connectionListeners.add(l);
	}

	public YWConversationService getConversationService() {
		return cs;
	}

	public YWLoginService getLoginService() {
		return ls;
	}

	/** Blocks (on) or unblocks messages from a contact. */
	public void setBlack(String contact, boolean on) {
		post("black", null, "contact", contact, "on", on ? "1" : "0");
	}

	/** Mutes (on) or unmutes a contact's messages. */
	public void setMute(String contact, boolean on) {
		post("mute", null, "contact", contact, "on", on ? "1" : "0");
	}

	/** Calls action on a background thread; cb (may be null) hears data or the refusal on the main thread. */
	void post(final String action, final IWxCallback cb, final String... params) {
		new Thread() {
			public void run() {
				JSONObject r = null;
				String err = null;
				try {
					StringBuilder b = new StringBuilder("uid=" + enc(userId) + "&password=" + enc(password));
					for (int i = 0; i < params.length; i += 2)
						b.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
					HttpURLConnection c = (HttpURLConnection) new URL("http://"
							+ System.getProperty("haoma.host", "203.0.113.10") + ":9999/mhmly/im/" + action).openConnection();
					c.setDoOutput(true);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(b.toString().getBytes("UTF-8"));
					out.close();
					Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
					r = new JSONObject(in.hasNext() ? in.next() : "");
					in.close();
				} catch (Exception e) {
					err = e.toString();
				}
				final JSONObject a = r;
				final String msg = a != null ? a.optString("msg") : err;
				main.post(new Runnable() {
					public void run() {
						if (cb == null)
							return;
						if (a != null && a.optInt("status") == 1)
							cb.onSuccess(a.opt("data"));
						else
							cb.onError(a != null ? 0 : -1, msg);
					}
				});
			}
		}.start();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
