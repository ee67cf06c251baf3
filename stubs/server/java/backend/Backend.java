/*
 * Stands in for the app's servers, which can't be had: the "mhmly" HTTP backend (API on port 9999
 * under /mhmly/, images on port 8000 under /mhmly/images/), the server part of the IM SDK
 * (/mhmly/im/<action> on port 9999) and the XMPP server of the presence service (Apache Vysper on
 * port 5222, domain "haoma"). All data is in memory; the placeholder images are read from
 * stubs/server/data (system property haoma.data), relative to the working directory.
 * Alone: java -cp <test class path> backend.Backend. Tests: Backend.start(), Backend.reset().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	static final String DOMAIN = "haoma";
	/** AES key shared with com.travel.haoma.aes.AES (AES/ECB/PKCS5Padding, hex). */
	static final byte[] AES_KEY = "HaomaAesShare016".getBytes(UTF_8);
	static final String DEF_GROUP = "我的好友";
	/**
	 * Fixed radius for shiguang/list type 2: the request carries only a point and no radius, so
	 * every 此地 query uses 10 km.
	 */
	static final double NEAR = 10000; // 此地: metres
	static final File DATA = new File(System.getProperty("haoma.data", "stubs/server/data"));
	static final String[][] BG = { { "暖色", "红橙", "red:红", "orange:橙", "黄粉", "yellow:黄", "pink:粉" },
			{ "冷色", "绿青", "green:绿", "cyan:青", "蓝紫", "blue:蓝", "purple:紫" } };

	static class User {
		int id, sex, logintype;
		String username, password, nikename, tele, avator = "", province = "", city = "", area = "", udid = "",
				token = "", regIp = "", lastIp = "";
		/**
		 * Indexed by the key of user/set/update, 0 to 3; all four switches start at 1.
		 */
		int[] sw = { 1, 1, 1, 1 }; // msg_friend, msg_convene, msg_apply, msg_time
		List<String> groups = new ArrayList<>(Collections.singletonList(DEF_GROUP));
		Set<String> black = new HashSet<>(), mute = new HashSet<>();
	}

	static class Roster {
		int id;
		User owner, f;
		String group = DEF_GROUP, remark = "";
	}

	static class Msg {
		int id, type, conveneID, flag;
		User from, to;
		String time, remark;
	}

	static class Convene {
		int id;
		long mucid;
		User host;
		String title, addTime, endTime, place, remark;
		double lon, lat;
		int timing = -1;
		boolean deleted;
		List<String> imgs = new ArrayList<>();
		List<Member> members = new ArrayList<>();
	}

	/**
	 * flag as this stub sets it: 0 invited, 1 left, 2 joined, 3 declined, 4 removed by the
	 * convenor; only 2 counts for the lists, the group chat and onLineNum.
	 */
	static class Member {
		int id, flag, reach;
		User u;
		double lon, lat;
		String last;
	}

	static class Time {
		int id;
		User u;
		String url, time;
		double lon, lat;
		boolean deleted;
		Set<User> praise = new LinkedHashSet<>(), collect = new LinkedHashSet<>();
	}

	static class Comment {
		int id;
		Time sg;
		User u, parent;
		String text, time;
		boolean deleted;
	}

	static class Chat {
		List<JSONObject> msgs = new ArrayList<>();
		int unread;
		boolean gone;
	}

	static int seq;
	static final List<User> users = new ArrayList<>();
	static final List<Roster> rosters = new ArrayList<>();
	static final List<Msg> msgs = new ArrayList<>();
	static final List<Convene> convenes = new ArrayList<>();
	static final List<Time> times = new ArrayList<>();
	static final List<Comment> comments = new ArrayList<>();
	static final List<String> feedback = new ArrayList<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static final Map<User, Map<String, Chat>> chats = new HashMap<>();
	static final Map<Long, List<JSONObject>> tribes = new HashMap<>();
	private static boolean started;
	private static AccountManagement accounts;
	private static XMPPServer xmpp;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: API http://0.0.0.0:9999/mhmly/ (IM under /mhmly/im/), images http://0.0.0.0:8000/mhmly/images/, XMPP 0.0.0.0:5222 domain " + DOMAIN);
	}

	/** Starts the HTTP servers and the XMPP server, once per JVM. */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		HttpServer api = HttpServer.create(new InetSocketAddress(9999), 0), img = HttpServer.create(new InetSocketAddress(8000), 0);
		api.createContext("/mhmly/", Backend::handle);
		img.createContext("/mhmly/images/", Backend::handle);
		api.start();
		img.start();
		startXmpp();
		started = true;
	}

	/** Empties all data (users, friends, messages, convenes, times, uploads, chats, XMPP accounts). */
	public static void reset() throws Exception {
		synchronized (Backend.class) {
			// The accounts stay in the in-memory Vysper store; a random password makes every old
			// login fail from now on.
			for (User u : users)
				accounts.changePassword(jid(u), UUID.randomUUID().toString());
			for (List<?> l : Arrays.asList(users, rosters, msgs, convenes, times, comments, feedback))
				l.clear();
			uploads.clear();
			chats.clear();
			tribes.clear();
			// Ids restart at 1; one counter serves users, rosters, messages, convenes, times,
			// comments and members.
			seq = 0;
		}
	}

	// Vysper offers SASL only on encrypted sessions: this endpoint marks each plain session as
	// already encrypted, so clients log in with PLAIN and no TLS.
	private static void startXmpp() throws Exception {
		XMPPServer x = xmpp = new XMPPServer(DOMAIN);
		MemoryStorageProviderRegistry r = new MemoryStorageProviderRegistry();
		accounts = (AccountManagement) r.retrieve(AccountManagement.class);
		x.setStorageProviderRegistry(r);
		final NioSocketAcceptor acc = new NioSocketAcceptor();
		x.addEndpoint(new Endpoint() {
			public void setServerRuntimeContext(ServerRuntimeContext c) {
				XmppIoHandlerAdapter h = new XmppIoHandlerAdapter();
				h.setServerRuntimeContext(c);
				acc.setHandler(h);
			}

			public void start() throws IOException {
				acc.getFilterChain().addLast("codec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
				acc.getFilterChain().addLast("plain", new IoFilterAdapter() {
					public void messageReceived(NextFilter n, IoSession s, Object m) throws Exception {
						SessionStateHolder st = (SessionStateHolder) s.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER);
						if (st.getState() == SessionState.INITIATED)
							st.setState(SessionState.ENCRYPTED);
						n.messageReceived(s, m);
					}
				});
				acc.setReuseAddress(true);
				acc.bind(new InetSocketAddress(5222));
			}

			public void stop() {
				acc.unbind();
			}
		});
		KeyStore ks = KeyStore.getInstance("JKS"); // Vysper wants a keystore; TLS is never used
		ks.load(null, null);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ks.store(b, DOMAIN.toCharArray());
		x.setTLSCertificateInfo(new ByteArrayInputStream(b.toByteArray()), DOMAIN);
		x.start();
	}

	/** How many XMPP sessions the user (username as the app sends it) has open now. */
	public static int xmppSessions(String username) {
		return xmpp.getServerRuntimeContext().getResourceRegistry().getSessions(EntityImpl.parseUnchecked(username + "@" + DOMAIN)).size();
	}

	static EntityImpl jid(User u) {
		return EntityImpl.parseUnchecked(u.username + "@" + DOMAIN);
	}

	// ---- HTTP ----

	static class Req {
		final Map<String, String> p = new HashMap<>();
		final List<String[]> files = new ArrayList<>(); // {field, file name, content as ISO-8859-1}
		String ip;

		String s(String k) {
			return p.containsKey(k) ? p.get(k) : "";
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		int i(String k) {
			return s(k).isEmpty() ? 0 : Integer.parseInt(s(k));
		}

		double d(String k) {
			return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
		}

		void form(String s) throws IOException {
			if (s != null && !s.isEmpty())
				for (String kv : s.split("&")) {
					int e = kv.indexOf('=');
					if (e > 0)
						p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
				}
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "application/json;charset=UTF-8";
		try {
			// Drops the 7 characters of "/mhmly/", so "/mhmly/images/a.png" on either port becomes
			// "images/a.png", and "/mhmly/user/info" becomes "user/info".
			String path = ex.getRequestURI().getPath().substring(7);
			// Requests on both ports and reset() share this lock, since all data are plain
			// collections.
			synchronized (Backend.class) {
				if (path.startsWith("images/") && "GET".equals(ex.getRequestMethod())) {
					out = uploads.get(path);
					File f = new File(DATA, path);
					// An upload under the same key hides the file in DATA; when neither exists,
					// the answer is 404 with an empty body.
					if (out == null && f.isFile())
						out = Files.readAllBytes(f.toPath());
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
					if (out == null) {
						code = 404;
						out = new byte[0];
					}
				} else {
					Req q = read(ex);
					out = (path.startsWith("images/") ? upload(path, q) : api(path, q)).toString().getBytes(UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = e.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		// With HttpServer, -1 means no body, whereas a length of 0 would mean a chunked body.
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

	static Req read(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.ip = ex.getRemoteAddress().getAddress().getHostAddress();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		q.form(ex.getRequestURI().getRawQuery());
		// With no Content-Type header, String.valueOf gives "null", which holds no boundary, so
		// the body is read as a form.
		Matcher m = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!m.find()) {
			q.form(b.toString("UTF-8"));
			return q;
		}
		// multipart: bytes kept one to one as ISO-8859-1 text
		for (String part : b.toString("ISO-8859-1").split(Pattern.quote("--" + m.group(1)))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			// The value drops the CRLF before the next boundary; text fields are turned from raw
			// bytes back into UTF-8, while file contents stay as raw bytes.
			String head = part.substring(0, h), val = part.substring(h + 4, part.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file == null)
				q.p.put(name, new String(val.getBytes(ISO_8859_1), UTF_8));
			else
				q.files.add(new String[] { name, new File(file).getName(), val });
		}
		return q;
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Stores an uploaded file under dir (e.g. "images/time/") by its own name; gives the key. */
	static String store(String dir, String[] f) {
		uploads.put(dir + f[1], f[2].getBytes(ISO_8859_1));
		return dir + f[1];
	}

	static JSONObject upload(String path, Req q) throws JSONException {
		JSONArray a = new JSONArray();
		String dir = path.endsWith("/") ? path : path + "/";
		for (String[] f : q.files)
			a.put(store(dir, f).substring(dir.length()));
		return ok("上传成功", a);
	}

	static JSONObject ok(String msg, Object data) throws JSONException {
		return new JSONObject().put("status", 1).put("msg", msg).put("data", data == null ? new JSONObject() : data);
	}

	static JSONObject no(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("msg", msg).put("data", new JSONObject());
	}

	// ---- API ----

	static JSONObject api(String a, Req q) throws Exception {
		if (a.startsWith("im/"))
			return im(a.substring(3), q);
		// A missing or unknown token leaves me null, so only the cases in the next switch answer.
		User me = q.s("token").isEmpty() ? null : one(users, u -> u.token.equals(q.s("token")));
		User u;
		switch (a) { // these need no log in
		case "user/register2":
			// The app sends the phone AES-encrypted as username; the user is found by that hex or
			// by the decrypted number.
			if (byName(q.s("username")) != null || byTele(aes(q.s("username"))) != null)
				return no("此手机号已经注册过好马");
			String tele = aes(q.s("username"));
			// The nickname ends with the last four digits of the decrypted phone: 13812345678
			// gives 好马5678, and a shorter number is used whole.
			u = newUser(q.s("username"), q.s("password"), q.i("sex"), tele, "好马" + tele.substring(Math.max(0, tele.length() - 4)), q);
			return ok("注册成功", null);
		case "user/bind": // the IM password of a bound account is its third-party id: the username decrypted
			if (byName(q.s("username")) == null) {
				u = newUser(q.s("username"), md5(aes(q.s("username"))), q.i("sex"), "", q.s("nikename"), q);
				u.avator = q.s("avator");
				u.logintype = q.i("logintype");
			}
			return ok("绑定成功", null);
		case "user/isOnLine":
			if ((u = byName(q.s("username"))) == null)
				return no("用户不存在");
			if (u.token.isEmpty())
				u.token = UUID.randomUUID().toString().replace("-", "");
			u.udid = q.s("udid");
			u.lastIp = q.ip;
			return ok("已登录", user(u, true));
		case "user/isExist":
			return byTele(aes(q.s("tele"))) != null ? no("此手机号已经注册过好马") : ok("此手机号没有注册过好马", null);
		case "user/resetPsd":
			if ((u = byTele(aes(q.s("tele")))) == null)
				return no("此手机号没有注册过好马");
			u.password = q.s("psd");
			accounts.changePassword(jid(u), u.password);
			return ok("密码重置成功", null);
		case "user/contact/get": {
			JSONArray in = new JSONArray(q.s("json")), hm = new JSONArray(), no = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject c = in.getJSONObject(i);
				String t = c.optString("tele");
				u = byTele(t);
				(u == null ? no : hm).put(new JSONObject().put("f_userid", u == null ? 0 : u.id).put("phone_name", c.optString("phone_name"))
						.put("f_username", u == null ? t : u.username).put("f_nikename", u == null ? "" : u.nikename).put("f_tele", t)
						.put("f_avator", u == null ? "" : u.avator).put("f_udid", u == null ? "" : u.udid));
			}
			return ok("", new JSONObject().put("hm", hm).put("no", no));
		}
		case "user/info": // another user's page opens without log in
			// userid wins over username; with neither, the caller's own page is given, and only
			// that one carries the token.
			u = q.has("userid") ? byId(q.i("userid")) : q.has("username") ? byName(q.s("username")) : me;
			return u == null ? no(me == null ? "请先登录" : "用户不存在") : ok("", user(u, u == me));
		case "shiguang/backgroundimg": {
			JSONArray tree = new JSONArray();
			for (String[] c : BG) {
				JSONArray two = new JSONArray();
				for (int i = 1; i < c.length; i += 3) {
					JSONArray three = new JSONArray();
					for (int j = i + 1; j < i + 3; j++) {
						String url = "images/bg/" + c[j].split(":")[0] + ".png";
						three.put(new JSONObject().put("name", c[j].split(":")[1]).put("url", url).put("img", url));
					}
					two.put(bg(c[i], three));
				}
				tree.put(bg(c[0], two));
			}
			return ok("", tree);
		}
		case "shiguang/randomimg": {
			// Picks one of the four colour entries at indexes 2, 3, 5 and 6 of a random BG row.
			String[] c = BG[new Random().nextInt(BG.length)];
			return ok("", "images/bg/" + c[new int[] { 2, 3, 5, 6 }[new Random().nextInt(4)]].split(":")[0] + ".png");
		}
		case "shiguang/list": { // 1 此时, 2 此地, 3 mine, 4 friends', 5 collected, 6 one user's (userId)
			// page counts from 0, so page 2 with perpage 10 gives items 20 to 29; with no perpage
			// the list is empty.
			int type = q.i("type"), per = q.i("perpage"), from = Math.max(0, q.i("page")) * per;
			if (type >= 3 && type <= 5 && me == null)
				return no("请先登录");
			List<Time> l = new ArrayList<>();
			// Walking backwards lists the newest first; type 2 is then sorted again by distance
			// from lon, lat.
			for (int i = times.size() - 1; i >= 0; i--) {
				Time s = times.get(i);
				if (!s.deleted && (type == 1 || type == 2 && dist(s.lon, s.lat, q.d("lon"), q.d("lat")) <= NEAR || type == 3 && s.u == me
						|| type == 4 && roster(me, s.u) != null || type == 5 && s.collect.contains(me) || type == 6 && s.u.id == q.i("userId")))
					l.add(s);
			}
			if (type == 2)
				l.sort(Comparator.comparingDouble(s -> dist(s.lon, s.lat, q.d("lon"), q.d("lat"))));
			JSONArray list = new JSONArray();
			for (int i = from; i < Math.min(l.size(), from + per); i++)
				list.put(time(l.get(i)));
			return ok("", new JSONObject().put("list", list));
		}
		case "shiguang/info": {
			Time s = one(times, t -> t.id == q.i("shiguangId") && !t.deleted);
			if (s == null)
				return no("时光不存在");
			JSONArray pl = new JSONArray(), dz = new JSONArray();
			for (Comment c : comments)
				if (c.sg == s && !c.deleted)
					pl.put(new JSONObject().put("id", c.id).put("shiguang_id", s.id).put("userid", c.u.id).put("comments", c.text)
							.put("sdatetime", c.time).put("deleteflag", 0).put("username", c.u.username).put("avator", c.u.avator)
							.put("parent_userid", c.parent.id).put("pavator", c.parent.avator).put("pusername", c.parent.username)
							.put("nikename", c.u.nikename).put("pnikename", c.parent.nikename));
			for (User p : s.praise)
				dz.put(new JSONObject().put("userid", p.id).put("avator", p.avator).put("username", p.username).put("nikename", p.nikename));
			return ok("", new JSONObject().put("sg", time(s)).put("pl", pl).put("dz", dz).put("sc", s.collect.contains(me) ? 1 : 0)
					.put("isdz", s.praise.contains(me) ? 1 : 0));
		}
		}
		if (me == null)
			return no("请先登录");
		if (a.startsWith("user/") || a.startsWith("message/"))
			return user(a, q, me);
		if (a.startsWith("friend/"))
			return friend(a, q, me);
		if (a.startsWith("zhaoji/"))
			return convene(a, q, me);
		if (a.startsWith("shiguang/"))
			return time(a, q, me);
		return no("没有这个接口");
	}

	static JSONObject user(String a, Req q, User me) throws Exception {
		Msg m;
		switch (a) {
		case "user/update":
			for (String[] f : q.files)
				me.avator = "/" + store("images/avator/", f);
			if (q.has("sex"))
				me.sex = q.i("sex");
			if (q.has("nikename"))
				me.nikename = q.s("nikename");
			if (q.has("tele"))
				me.tele = q.s("tele");
			if (q.has("province"))
				me.province = q.s("province");
			if (q.has("city"))
				me.city = q.s("city");
			if (q.has("area"))
				me.area = q.s("area");
			return ok("修改成功", user(me, true));
		case "user/bindtele":
			User o = byTele(q.s("tele"));
			if (o != null && o != me)
				return no("此手机号已绑定其他账号");
			me.tele = q.s("tele");
			return ok("绑定成功", user(me, true));
		case "user/Logout":
			me.token = "";
			return ok("已退出", null);
		case "user/set/update":
			if (q.i("key") < 0 || q.i("key") > 3)
				return no("设置失败");
			me.sw[q.i("key")] = q.i("value");
			return ok("设置成功", null);
		case "user/search": {
			JSONArray r = new JSONArray();
			for (User u : users)
				if (u != me && (u.nikename.contains(q.s("key")) || u.tele.equals(q.s("key"))))
					r.put(user(u, false));
			return ok("", r);
		}
		case "user/yijian/add":
			feedback.add(me.username + ": " + q.s("text"));
			return ok("感谢您的反馈", null);
		case "message/get": {
			JSONArray r = new JSONArray();
			for (int i = msgs.size() - 1; i >= 0; i--)
				if ((m = msgs.get(i)).to == me && m.flag != 1)
					r.put(new JSONObject().put("id", m.id).put("type", m.type).put("conveneID", m.conveneID).put("flag", m.flag)
							.put("add_time", m.time).put("remark", m.remark).put("from_username", m.from == null ? "" : m.from.username)
							.put("from_id", m.from == null ? 0 : m.from.id).put("from_nikename", m.from == null ? "好马" : m.from.nikename)
							.put("to_username", me.username).put("to_id", me.id).put("to_nikename", me.nikename));
			return ok("", r);
		}
		case "message/add":
			User to = byName(q.s("toUsername"));
			if (to == null)
				return no("用户不存在");
			msg(q.i("type"), me, to, q.i("conveneID"), 0, q.s("remark"));
			return ok("发送成功", null);
		case "message/change":
			if ((m = myMsg(me, q.i("msgID"))) == null)
				return no("消息不存在");
			m.flag = q.i("flag");
			return ok("修改成功", null);
		}
		return no("没有这个接口");
	}

	static JSONObject friend(String a, Req q, User me) throws Exception {
		User t = byName(q.s(a.equals("friend/getsetting") ? "username" : "toUsername"));
		Msg m;
		Roster r;
		switch (a) {
		case "friend/request":
			if (t == null || t == me)
				return no(t == null ? "用户不存在" : "不能添加自己为好友");
			if (roster(me, t) != null)
				return no("你们已经是好友");
			msg(2, me, t, 0, 0, "");
			return ok("好友申请已发送", null);
		case "friend/accept":
		case "friend/reject":
			if (t == null)
				return no("用户不存在");
			boolean yes = a.endsWith("accept");
			if ((m = myMsg(me, q.i("msgid"))) != null)
				m.flag = yes ? 2 : 3;
			if (yes && roster(me, t) == null) {
				ro(me, t);
				ro(t, me);
			}
			msg(4, me, t, 0, yes ? 2 : 3, "");
			return ok(yes ? "已添加好友" : "已拒绝", null);
		case "friend/getFriends": {
			List<String> gs = new ArrayList<>(me.groups);
			for (Roster x : rosters)
				if (x.owner == me && !gs.contains(x.group))
					gs.add(x.group);
			JSONArray out = new JSONArray();
			for (String g : gs) {
				JSONArray ch = new JSONArray();
				for (Roster x : rosters)
					if (x.owner == me && x.group.equals(g))
						ch.put(new JSONObject().put("rosterID", x.id).put("userid", me.id).put("f_id", x.f.id).put("f_username", x.f.username)
								.put("f_avator", x.f.avator).put("f_nikename", x.f.nikename).put("groupname", g).put("f_udid", x.f.udid)
								.put("f_remarkname", x.remark.isEmpty() ? x.f.nikename : x.remark)
								.put("isBlackList", me.black.contains(x.f.username) ? 1 : 0).put("isMsgShield", me.mute.contains(x.f.username) ? 1 : 0));
				out.put(new JSONObject().put("groupname", g).put("children", ch));
			}
			return ok("", out);
		}
		case "friend/delete":
			rosters.removeIf(x -> x.owner == me && x.f == t || x.owner == t && x.f == me);
			return ok("删除成功", null);
		case "friend/group/add":
			if (me.groups.contains(q.s("groupname")))
				return no("分组已存在");
			me.groups.add(q.s("groupname"));
			return ok("添加成功", null);
		case "friend/group/update": {
			String old = q.s("group"), nw = q.s("new_group");
			if (me.groups.contains(nw))
				me.groups.remove(old);
			else if (me.groups.contains(old))
				me.groups.set(me.groups.indexOf(old), nw);
			else
				me.groups.add(nw);
			for (Roster x : rosters)
				if (x.owner == me && x.group.equals(old))
					x.group = nw;
			return ok("修改成功", null);
		}
		case "friend/updateSetting":
			if ((r = one(rosters, x -> x.owner == me && x.id == q.i("rosterID"))) == null)
				return no("此人不是你好友");
			r.remark = q.s("remarkname");
			if (!q.s("groupname").isEmpty())
				r.group = q.s("groupname");
			if (!me.groups.contains(r.group))
				me.groups.add(r.group);
			flag(me.black, r.f.username, q.i("isBlackList"));
			flag(me.mute, r.f.username, q.i("isMsgShield"));
			return ok("设置成功", null);
		case "friend/getsetting":
			if ((r = roster(me, t)) == null)
				return no("此人不是你好友");
			return ok("", new JSONObject().put("rosterID", r.id).put("remarkname", r.remark.isEmpty() ? t.nikename : r.remark)
					.put("isMsgShield", me.mute.contains(t.username) ? 1 : 0).put("isBlackList", me.black.contains(t.username) ? 1 : 0)
					.put("groupname", r.group));
		}
		return no("没有这个接口");
	}

	static JSONObject convene(String a, Req q, User me) throws Exception {
		Convene c = one(convenes, x -> x.id == q.i("conveneID") && !x.deleted);
		Member m = c == null ? null : mem(c, me);
		switch (a) {
		case "zhaoji/add":
			c = new Convene();
			c.id = ++seq;
			// The group chat id: convene 7 gets 100007, and its IM conversation is "tribe:100007".
			c.mucid = 100000L + c.id;
			c.host = me;
			c.title = q.s("title");
			c.lon = q.d("lon");
			c.lat = q.d("lat");
			c.place = q.s("location_name");
			c.endTime = q.s("end_time");
			c.remark = q.s("remark");
			c.addTime = now();
			for (String i : q.s("imgs").split(";"))
				if (!i.isEmpty())
					c.imgs.add("/images/convene/" + i);
			// The host joins first with flag 2, so the invite below skips them even when listed in
			// friends.
			m = invite(c, me, me);
			m.flag = 2;
			m.lon = q.d("self_lon");
			m.lat = q.d("self_lat");
			convenes.add(c);
			invite(c, me, q.s("friends"));
			return ok("召集已发出", c.id);
		case "zhaoji/array":
		case "zhaoji/simplelist": {
			JSONArray r = new JSONArray();
			for (int i = convenes.size() - 1; i >= 0; i--)
				if (!(c = convenes.get(i)).deleted && (m = mem(c, me)) != null && m.flag == 2)
					r.put(convene(c));
			return ok("", r);
		}
		}
		if (c == null)
			return no("召集不存在");
		switch (a) {
		case "zhaoji/get":
			return ok("", convene(c));
		case "zhaoji/info":
			return ok("", info(c, m));
		case "zhaoji/update":
			if (c.host != me)
				return no("只有召集人可以修改");
			if (q.i("flag") == 0)
				c.endTime = q.s("end_time");
			else {
				c.place = q.s("location_name");
				c.lon = q.d("lon");
				c.lat = q.d("lat");
			}
			return ok("修改成功", null);
		case "zhaoji/member/add":
			if (c.host != me)
				return no("只有召集人可以邀请");
			invite(c, me, q.s("friends"));
			return ok("邀请已发送", null);
		case "zhaoji/member/update":
			if (m == null)
				return no("你不在此召集中");
			m.lon = q.d("lon");
			m.lat = q.d("lat");
			m.last = now();
			return ok("", info(c, m));
		case "zhaoji/member/delete": {
			User t = byName(q.s("username"));
			Member x = t == null ? null : mem(c, t);
			if (x == null || t != me && c.host != me)
				return no("不能移除此成员");
			x.flag = t == me ? 1 : 4;
			return ok(t == me ? "已退出召集" : "已踢出成员", null);
		}
		case "zhaoji/accept":
		case "zhaoji/reject":
			if (m == null)
				return no("你没有被邀请");
			boolean yes = a.endsWith("accept");
			m.flag = yes ? 2 : 3;
			if (yes) {
				m.lon = q.d("lon");
				m.lat = q.d("lat");
				m.last = now();
			}
			Msg msg = myMsg(me, q.i("msgid"));
			if (msg != null)
				msg.flag = yes ? 2 : 3;
			return ok(yes ? "已加入召集" : "已拒绝召集", null);
		case "zhaoji/timing": // the convenor's phone reports 15 minutes left (15) or time up (0)
			if (c.host != me)
				return no("只有召集人可以计时");
			c.timing = q.i("type");
			return ok("", null);
		case "zhaoji/reach":
			if (m == null)
				return no("你不在此召集中");
			m.reach = q.i("type");
			return ok("", null);
		case "zhaoji/delete": // the convenor deletes it, a member leaves it
			if (c.host == me)
				c.deleted = true;
			else if (m != null)
				m.flag = 1;
			return ok("删除成功", null);
		}
		return no("没有这个接口");
	}

	static JSONObject time(String a, Req q, User me) throws Exception {
		Time s = one(times, x -> x.id == q.i("shiguangid") && !x.deleted);
		switch (a) {
		case "shiguang/writeShiguang":
			if (q.files.isEmpty())
				return no("没有图片");
			s = new Time();
			s.id = ++seq;
			s.u = me;
			s.url = "/" + store("images/time/", q.files.get(0));
			s.lon = q.d("lon");
			s.lat = q.d("lat");
			s.time = now();
			times.add(s);
			return ok("发布成功", null);
		case "shiguang/praiseShiguang":
		case "shiguang/collectionShiguang":
			if (s == null)
				return no("时光不存在");
			boolean praise = a.contains("praise");
			Set<User> set = praise ? s.praise : s.collect;
			if (set.remove(me))
				return ok(praise ? "已取消点赞" : "已取消收藏", null);
			set.add(me);
			return ok(praise ? "点赞成功" : "收藏成功", null);
		case "shiguang/writePinglun":
			if (s == null)
				return no("时光不存在");
			Comment p = new Comment();
			p.id = ++seq;
			p.sg = s;
			p.u = me;
			p.parent = byId(q.i("parent_userid"));
			if (p.parent == null)
				p.parent = me;
			p.text = q.s("comments");
			p.time = now();
			comments.add(p);
			return ok("评论成功", null);
		case "shiguang/deletePinglun":
			Comment c = one(comments, x -> x.id == q.i("pinglunId") && !x.deleted);
			if (c == null || c.u != me)
				return no("不能删除此评论");
			c.deleted = true;
			return ok("删除成功", null);
		case "shiguang/deleteShiguang":
			s = one(times, x -> x.id == q.i("shiguangId") && !x.deleted);
			if (s == null || s.u != me)
				return no("不能删除此时光");
			s.deleted = true;
			return ok("删除成功", null);
		}
		return no("没有这个接口");
	}

	// ---- IM ----

	static JSONObject im(String a, Req q) throws Exception {
		User me = byName(q.s("uid"));
		// register2 and resetPsd store the password as sent, so the app must send there the MD5
		// hex of the password it gives here; bind stores the MD5 of the decrypted id.
		if (me == null || !me.password.equals(md5(q.s("password"))))
			return no("用户名或密码错误");
		Map<String, Chat> mine = chats.computeIfAbsent(me, k -> new HashMap<>());
		String cid = q.s("cid");
		boolean tribe = cid.startsWith("tribe:");
		long mucid = tribe ? Long.parseLong(cid.substring(6)) : 0;
		switch (a) {
		case "login":
			return ok("登录成功", null);
		case "list": {
			List<JSONObject> l = new ArrayList<>();
			for (Map.Entry<String, Chat> e : mine.entrySet())
				if (e.getKey().startsWith("p2p:"))
					l.add(conv(e.getKey(), e.getValue(), e.getValue().msgs));
			for (Convene c : convenes)
				if (!c.deleted && mem(c, me) != null && mem(c, me).flag == 2) {
					Chat ch = chat(me, "tribe:" + c.mucid);
					if (!ch.gone)
						l.add(conv("tribe:" + c.mucid, ch, tribe(c.mucid)));
				}
			// Conversations with the newest last message come first; an empty one carries time 0
			// and sorts last.
			l.sort((x, y) -> Long.compare(y.optLong("time"), x.optLong("time")));
			return ok("", new JSONArray(l));
		}
		case "messages": {
			Chat ch = tribe ? chat(me, cid) : mine.get(cid);
			if (ch != null)
				ch.unread = 0;
			return ok("", new JSONArray(tribe ? tribe(mucid) : ch == null ? new ArrayList<JSONObject>() : ch.msgs));
		}
		case "send": {
			JSONObject m = new JSONObject().put("from", me.username).put("content", q.s("content")).put("time", System.currentTimeMillis());
			if (tribe) {
				Convene c = one(convenes, x -> x.mucid == mucid && !x.deleted);
				if (c == null || mem(c, me) == null || mem(c, me).flag != 2)
					return no("你不在此群中");
				tribe(mucid).add(m);
				for (Member x : c.members)
					if (x.flag == 2) {
						Chat ch = chat(x.u, cid);
						ch.gone = false;
						if (x.u != me)
							ch.unread++;
					}
			} else {
				User o = byName(cid.substring(4));
				if (o == null)
					return no("用户不存在");
				chat(me, cid).msgs.add(m);
				// When the sender is on the receiver's blacklist, the message is kept only in the
				// sender's own chat.
				if (!o.black.contains(me.username)) {
					Chat ch = chat(o, "p2p:" + me.username);
					ch.msgs.add(m);
					ch.unread++;
				}
			}
			return ok("", null);
		}
		case "delete":
			if (tribe) {
				chat(me, cid).gone = true;
				chat(me, cid).unread = 0;
			} else
				mine.remove(cid);
			return ok("", null);
		case "black":
		case "mute":
			flag(a.equals("black") ? me.black : me.mute, q.s("contact"), q.i("on"));
			return ok("", null);
		}
		return no("没有这个接口");
	}

	static Chat chat(User u, String cid) {
		return chats.computeIfAbsent(u, k -> new HashMap<>()).computeIfAbsent(cid, k -> new Chat());
	}

	static List<JSONObject> tribe(long mucid) {
		return tribes.computeIfAbsent(mucid, k -> new ArrayList<>());
	}

	static JSONObject conv(String cid, Chat ch, List<JSONObject> ms) throws JSONException {
		JSONObject last = ms.isEmpty() ? new JSONObject().put("content", "").put("time", 0) : ms.get(ms.size() - 1);
		JSONObject o = new JSONObject().put("cid", cid).put("unread", ch.unread).put("content", last.get("content")).put("time", last.get("time"));
		return cid.startsWith("p2p:") ? o.put("type", "P2P").put("contact", cid.substring(4))
				: o.put("type", "Tribe").put("tribeId", Long.parseLong(cid.substring(6)));
	}

	// ---- data helpers ----

	static <T> T one(List<T> l, java.util.function.Predicate<T> p) {
		for (T t : l)
			if (p.test(t))
				return t;
		return null;
	}

	static User byName(String n) {
		return one(users, u -> u.username.equals(n));
	}

	static User byTele(String t) {
		return t.isEmpty() ? null : one(users, u -> u.tele.equals(t));
	}

	static User byId(int id) {
		return one(users, u -> u.id == id);
	}

	static Roster roster(User owner, User f) {
		return one(rosters, r -> r.owner == owner && r.f == f);
	}

	static Member mem(Convene c, User u) {
		return one(c.members, m -> m.u == u);
	}

	static Msg myMsg(User me, int id) {
		return one(msgs, m -> m.id == id && m.to == me);
	}

	static void flag(Set<String> s, String name, int on) {
		if (on != 0)
			s.add(name);
		else
			s.remove(name);
	}

	static User newUser(String name, String password, int sex, String tele, String nike, Req q) throws Exception {
		User u = new User();
		u.id = ++seq;
		u.username = name;
		u.password = password;
		u.sex = sex;
		u.tele = tele;
		u.nikename = nike;
		u.regIp = q.ip;
		users.add(u);
		accounts.addUser(jid(u), password); // the XMPP account: username@haoma, the MD5 password
		msg(1, null, u, 0, 0, "欢迎您注册成为好马用户");
		return u;
	}

	static void ro(User owner, User f) {
		Roster r = new Roster();
		r.id = ++seq;
		r.owner = owner;
		r.f = f;
		rosters.add(r);
	}

	static void msg(int type, User from, User to, int conveneID, int flag, String remark) {
		Msg m = new Msg();
		m.id = ++seq;
		m.type = type;
		m.from = from;
		m.to = to;
		m.conveneID = conveneID;
		m.flag = flag;
		m.remark = remark;
		m.time = now();
		msgs.add(m);
	}

	/** Invites the users named in "a;b;" with a type 3 message each. */
	static void invite(Convene c, User me, String names) {
		for (String n : names.split(";")) {
			User f = byName(n);
			// Members who declined, left or were removed are invited again, with flag back to 0
			// and a new type 3 message; members who joined are skipped.
			if (f != null && f != me && (mem(c, f) == null || mem(c, f).flag != 2)) {
				invite(c, me, f).flag = 0;
				msg(3, me, f, c.id, 0, c.title);
			}
		}
	}

	static Member invite(Convene c, User me, User f) {
		Member m = mem(c, f);
		if (m == null) {
			c.members.add(m = new Member());
			m.id = ++seq;
			m.u = f;
			m.last = now();
		}
		return m;
	}

	static JSONObject bg(String name, JSONArray children) throws JSONException {
		return new JSONObject().put("name", name).put("url", "images/bg/on.png").put("img", "images/bg/off.png").put("chirldren", children);
	}

	static JSONObject user(User u, boolean self) throws JSONException {
		return new JSONObject().put("id", u.id).put("username", u.username).put("nikename", u.nikename).put("tele", u.tele).put("email", "")
				.put("avator", u.avator).put("reg_ip", u.regIp).put("reg_lon", "").put("reg_lat", "").put("last_login_ip", u.lastIp)
				.put("last_login_lon", "").put("last_login_lat", "").put("token", self ? u.token : "").put("sex", u.sex)
				.put("province", u.province).put("city", u.city).put("area", u.area).put("logintype", u.logintype).put("deviceid", u.udid)
				.put("udid", u.udid).put("msg_friend", u.sw[0]).put("msg_convene", u.sw[1]).put("msg_apply", u.sw[2])
				.put("msg_time", u.sw[3]).put("time_privae", 0);
	}

	static JSONObject time(Time s) throws JSONException {
		return new JSONObject().put("id", s.id).put("title", "").put("url", s.url).put("comments", "").put("userid", s.u.id).put("lon", s.lon)
				.put("lat", s.lat).put("addtime", s.time).put("deleteflag", 0).put("username", s.u.username).put("avator", s.u.avator)
				.put("nikename", s.u.nikename);
	}

	static JSONObject convene(Convene c) throws JSONException {
		return new JSONObject().put("conveneID", c.id).put("title", c.title).put("end_time", c.endTime).put("location_name", c.place)
				.put("mucid", c.mucid).put("lon", c.lon).put("lat", c.lat).put("userid", c.host.id).put("remark", c.remark)
				.put("imgs", new JSONArray(c.imgs));
	}

	/** The convene with its members; distances from the asking member (0 when not one). */
	static JSONObject info(Convene c, Member me) throws JSONException {
		JSONArray ms = new JSONArray();
		int online = 0;
		for (Member m : c.members) {
			// onLineNum sums reach over joined members only; reach is whatever zhaoji/reach last
			// sent.
			online += m.flag == 2 ? m.reach : 0;
			ms.put(new JSONObject().put("id", m.id).put("convenceid", c.id).put("userid", m.u.id).put("lon", m.lon).put("lat", m.lat)
					.put("last_time", m.last).put("host", m.u == c.host ? 1 : 0).put("username", m.u.username).put("avator", m.u.avator)
					.put("distance", me == null ? 0 : Math.round(dist(me.lon, me.lat, m.lon, m.lat))).put("nikename", m.u.nikename)
					.put("tele", m.u.tele).put("flag", m.flag));
		}
		return convene(c).put("id", c.id).put("add_time", c.addTime).put("convenor", c.host.id).put("flag", 0).put("onLineNum", online)
				.put("member", ms);
	}

	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	static double dist(double lon1, double lat1, double lon2, double lat2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
		// Haversine formula: 12742000 is twice the Earth radius of 6371 km, so the result is in
		// metres.
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	static String md5(String s) throws Exception {
		// %032x keeps the leading zeros that BigInteger drops, giving the usual 32-character hex.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
	}

	/** Reads back what com.travel.haoma.aes.AES.Encrypt gave. */
	static String aes(String hex) throws Exception {
		// Two hex digits make one byte; an odd last digit is ignored.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
		return new String(c.doFinal(b), UTF_8);
	}
}
