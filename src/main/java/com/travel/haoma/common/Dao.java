/*
 * Wraps each client call to the app's HTTP server as a static method. Each method fills a
 * RequestParams, posts it to a UrlR endpoint through HttpHelper, and reports the outcome to an
 * Android Handler as a Message. Most calls start from getTokenRP so the stored user token is sent;
 * isOnline, userBind, getContacts and randomBgimg build bare parameters instead. The private
 * callback factories at the end turn the raw reply into messages. Usually what 0 means success and
 * 1 means a network, parse or status failure, but getStatusHCB leaves the status to the caller and
 * some calls choose their own codes. getExecuteHCB and getAnyStatusHCB hand the success branch to
 * a small Exe that parses data and may update Config or the local database, and updateMember keeps
 * the last uploaded position in static fields to throttle uploads.
 */
package com.travel.haoma.common;

import android.os.Handler;

import cn.fensatec.base.http.HttpCallBack;
import cn.fensatec.base.http.HttpHelper;
import cn.fensatec.base.sql.DbUtil;
import cn.fensatec.base.utils.L;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.travel.haoma.bean.Contact;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.FriendSetting;
import com.travel.haoma.bean.Group;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.bean.Time;
import com.travel.haoma.bean.TimeInfo;
import com.travel.haoma.bean.User;
import com.travel.haoma.services.CountDown;
import com.travel.haoma.utils.Md5Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dao {
	/**
	 * Requests one page of times around the current position: Location's lon and lat are sent
	 * along with type, perpage and page, and the shared private overload handles the reply.
	 */
	public static void getTimeList(int type,int perpage,int page,Handler h){
		RequestParams rp = getTokenRP();
		rp.put("type", type);
		rp.put("perpage", perpage);
		rp.put("page", page);
		rp.put("lon", Location.getLon());
		rp.put("lat", Location.getLat());
		getTimeList(rp, page, h);
	}

	/**
	 * Same listing, but scoped by userId instead of position; no coordinates are sent.
	 */
	public static void getTimeList(int type, int perpage, int page, int userId,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("type", type);
		rp.put("perpage", perpage);
		rp.put("page", page);
		rp.put("userId", userId);
		getTimeList(rp, page, h);
	}

	/**
	 * Shared sender for both listings. On status 1 the handler gets what 0, the requested page in
	 * both arg1 and arg2, and obj holding the Time list built from data.list, so the receiver can
	 * tell which page the rows belong to.
	 */
	private static void getTimeList(RequestParams rp, final int page,
			final Handler h) {
		HttpHelper
				.executePost(
						UrlR.GET_TIME_LIST,
						rp,
						getExecuteHCB(h, new Exe() {

							@Override
							protected void Handle(JSONObject jo)
									throws JSONException {
								h.obtainMessage(
										0,
										page,
										page,
										Time.getTimes(jo.getJSONObject("data")
												.getJSONArray("list")))
										.sendToTarget();
							}
						}));
	}

	/**
	 * Fetches one time's details; obj is the TimeInfo built from the data object.
	 */
	public static void getTimeInfo(int TimeId, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("shiguangId", TimeId);
		HttpHelper.executePost(UrlR.GET_TIME_INFO, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.sendMessage(h.obtainMessage(0,
								TimeInfo.newInstance(jo.getJSONObject("data"))));
					}
				}));
	}

	/**
	 * Checks the saved login with the server using username and device UDID instead of a token.
	 */
	public static void isOnline(final Handler h) {
		RequestParams rp = new RequestParams();
		rp.put("username", Config.getUserName());
		rp.put("udid", Config.getUDID());
		// Registers the username as the signed-in profile with Umeng analytics before the request
		// is made, whatever its outcome.
		MobclickAgent.onProfileSignIn(Config.getUserName());
		HttpHelper.executePost(UrlR.USER_IsOnLine, rp,
				getAnyStatusHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						// getAnyStatusHCB runs this for any server status, so the decision rests
						// only on the token inside data. A non-empty token stores the whole User
						// in Config and reports Tag.LOGIN with the user; otherwise Tag.NOT_LOGIN
						// is reported and Config is left alone. A reply without a data object
						// raises JSONException and becomes what 1.
						User u = User.getUser(jo.getJSONObject("data"));
						if (!"".equals(u.getToken())) {
							Config.setUser(u);
							// h can be null on this path because getAnyStatusHCB does not screen
							// it out, unlike getExecuteHCB.
							if (h != null) {
								h.obtainMessage(Tag.LOGIN, u)
										.sendToTarget();
							}
						} else {
							if (h != null) {
								h.obtainMessage(Tag.NOT_LOGIN)
										.sendToTarget();
							}
						}
					}
				}));

	}

	/**
	 * collectionTime, praiseTime and commentsTime send only ids and text and leave the reply to
	 * getMessageHCB: what 0 with the server msg on status 1, otherwise what 1.
	 */
	public static void collectionTime(int timeId, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("shiguangid", timeId);
		HttpHelper.executePost(UrlR.COLLECTION_TIME, rp,
				getMessageHCB(h));
	}

	public static void praiseTime(int timeId, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("shiguangid", timeId);
		HttpHelper.executePost(UrlR.PRAISE_TIME, rp,
				getMessageHCB(h));
	}

	public static void commentsTime(int shiguangid, int parent_userid,
			String comments, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("shiguangid", shiguangid);
		rp.put("parent_userid", parent_userid);
		rp.put("comments", comments);
		HttpHelper.executePost(UrlR.COMMENTS_TIME, rp,
				getMessageHCB(h));
	}

	/**
	 * Posts with no parameters at all, not even the token; obj is the raw JSONArray from data,
	 * left for the caller to parse.
	 */
	public static void getBgImg(Handler h) {
		HttpHelper.executePost(UrlR.GET_BACKGROUND_IMG,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								jo.getJSONArray("data")).sendToTarget();
					}
				}));
	}

	/**
	 * Uploads a time image tagged with the current position. If the file cannot be opened for the
	 * request, what 1 is sent at once and nothing is posted.
	 */
	public static void upTime(File sgFileImg, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("lat", Location.getLat());
		rp.put("lon", Location.getLon());
		try {
			rp.put("sgFileImg", sgFileImg);
		} catch (FileNotFoundException e) {
			h.obtainMessage(1).sendToTarget();
			return;
		}
		HttpHelper.executePost(UrlR.UP_TIME, rp,
				getMessageHCB(h));
	}

	/**
	 * Profile update carrying only an optional image; with a null file the request holds just the
	 * token.
	 */
	public static void upUser(File sgFileImg, Handler h) {
		RequestParams rp = getTokenRP();
		if (sgFileImg != null) {
			try {
				rp.put("sgFileImg", sgFileImg);
			} catch (FileNotFoundException e) {
				h.obtainMessage(1).sendToTarget();
				return;
			}
		}
		upUser(rp, h);
	}

	/**
	 * Profile update carrying the text fields; both public overloads meet in the private upUser.
	 */
	public static void upUser(int sex, String nikename, String tele,
			String province, String city, String area, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("sex", sex);
		rp.put("nikename", nikename);
		rp.put("tele", tele);
		rp.put("province", province);
		rp.put("city", city);
		rp.put("area", area);
		upUser(rp, h);
	}

	/**
	 * On status 1 the returned simple user replaces the one in Config before the handler sees the
	 * server msg, so code reacting to what 0 already reads the new profile.
	 */
	private static void upUser(RequestParams rp, final Handler h) {
		HttpHelper.executePost(UrlR.UP_USER, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						Config.setSimpleUser(User.getSimpleUser(jo
								.getJSONObject("data")));
						h.obtainMessage(0,
								jo.getString("msg")).sendToTarget();
					}
				}));
	}

	/**
	 * Looks a user up by username; the int overload below hits the same endpoint by userid, and
	 * both return User.getSimpleUser of data.
	 */
	public static void getUserInfo(String username, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("username", username);
		HttpHelper.executePost(UrlR.GET_USER_INFO, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								User.getSimpleUser(jo.getJSONObject("data")))
								.sendToTarget();
					}
				}));
	}

	public static void getUserInfo(int userid, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("userid", userid);
		HttpHelper.executePost(UrlR.GET_USER_INFO, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								User.getSimpleUser(jo.getJSONObject("data")))
								.sendToTarget();
					}
				}));
	}

	/**
	 * Gets convenes through getExecuteHCB, so only status 1 produces a list; conveneList posts to
	 * the same endpoint but parses whatever status comes back.
	 */
	public static void getConveneList(Handler h) {
		HttpHelper.executePost(UrlR.CONVENE_LIST, getTokenRP(),
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(
								0,
								Convene.getSimpleConveneList(jo
										.getJSONArray("data"))).sendToTarget();
					}
				}));
	}

	/**
	 * Rebuilds the local friend store from the server's list of groups, each with its children.
	 */
	public static void getFriends(Handler h) {
		HttpHelper.executePost(UrlR.GET_FRIENDS,
				getTokenRP(), getAnyStatusHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						// data is read before the tables are cleared, so a reply without a data
						// array leaves the stored friends and groups untouched and yields what 1.
						JSONArray ja = jo.getJSONArray("data");
						// Both tables are emptied and refilled on every call, so the database
						// mirrors only the latest reply. Each element adds its Group row at once,
						// while the children are gathered and written in one batch after the loop;
						// an exception inside the loop therefore leaves the groups saved so far
						// without any friends.
						DbUtil.clearTable(Friend.class, Group.class);
						List<Friend> list = new ArrayList<>();
						int n = ja.length();
						for (int i = 0; i < n; i++) {
							JSONObject jsonObject = ja.getJSONObject(i);
							DbUtil.insert(new Group(jsonObject
									.getString("groupname")));
							list.addAll(Friend.getFriendList(jsonObject
									.getJSONArray("children")));
						}
						DbUtil.insertList(list);
						// The list sent is Friend.getSortFriend read after the insert, not the
						// parsed list. The database work above runs even when the handler is null.
						if (h != null) {
							h.obtainMessage(0,
									Friend.getSortFriend()).sendToTarget();
						}
					}
				}));
	}

	/**
	 * Creates a convene with target coordinates lon/lat plus the creator's own position from
	 * Location as self_lon/self_lat. On status 1 the handler gets what 0, arg1 set to the integer
	 * in data, and obj holding the server msg.
	 */
	public static void addConvene(String title, String friends, double lon,
			double lat, String end_time, String location_name, String tokens,
			String imgs, String remark, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("title", title);
		rp.put("friends", friends);
		rp.put("lon", lon);
		rp.put("lat", lat);
		rp.put("location_name", location_name);
		rp.put("end_time", end_time);
		rp.put("tokens", tokens);
		rp.put("self_lon", Location.getLon());
		rp.put("self_lat", Location.getLat());
		rp.put("imgs", imgs);
		rp.put("remark", remark);
		HttpHelper.executePost(UrlR.ADD_CONVENE, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								jo.getInt("data"), 0, jo.getString("msg"))
								.sendToTarget();

					}
				}));
	}

	/**
	 * Adds members to an existing convene; friends and tokens are sent exactly as the caller
	 * formatted them.
	 */
	public static void ivMember(int conveneID, String friends, String tokens,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("friends", friends);
		rp.put("tokens", tokens);
		HttpHelper
				.executePost(UrlR.ADD_MEMBER, rp, getMessageHCB(h));
	}

	public static void deleteComment(int pinglunId, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("pinglunId", pinglunId);
		HttpHelper.executePost(UrlR.DELETE_COMMENT, rp,
				getMessageHCB(h));
	}

	public static void deleteTime(int shiguangId, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("shiguangId", shiguangId);
		HttpHelper.executePost(UrlR.DELETE_TIME,
				rp, getMessageHCB(h));
	}

	/**
	 * Accepting sends the current position along with the ids, so the server receives where the
	 * member was when joining.
	 */
	public static void acceptConvene(int conveneID, int msgid, long mucid,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("lon", Location.getLon());
		rp.put("lat", Location.getLat());
		rp.put("mucid", mucid);
		rp.put("msgid", msgid);
		HttpHelper.executePost(UrlR.ACCEPT_CONVENE, rp,
				getMessageHCB(h));
	}

	/**
	 * Sends the edited end time, place name and coordinates together with flag; the reply is
	 * handled by getMessageHCB.
	 */
	public static void updateConvene(int conveneID, String end_time,
			String location_name, double lon, double lat, int flag, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("end_time", end_time);
		rp.put("location_name", location_name);
		rp.put("flag", flag);
		rp.put("lon", lon);
		rp.put("lat", lat);
		HttpHelper.executePost(UrlR.UPDATE_CONVENE, rp,
				getMessageHCB(h));
	}

	/**
	 * Position of the last upload whose reply parsed in updateMember. Both stay 0 until then, and
	 * a nonzero preLon is read as proof that an earlier upload exists.
	 */
	private static double preLon = 0, preLat = 0;

	/**
	 * Throttled position upload for one convene. Nothing is sent while Location reports 0 for both
	 * lon and lat, or when an earlier upload exists and the new point lies within 5 metres of it.
	 * Example: after an upload at point A, a call 3 m from A returns silently, while one 8 m away
	 * posts.
	 */
	public static void updateMember(int conveneID, final Handler h) {
		if (Location.getLon() != 0 || Location.getLat() != 0) {// 已获取定位
			if (preLon != 0) {// 已定位过
				if (AMapUtils.calculateLineDistance(Location.getLatLng(),
						getPreLatLon()) <= 5) {// 5米内不上传数据
					return;
				}
			}
		} else {
			return;
		}
		RequestParams rp = getTokenRP();
		rp.put("lon", Location.getLon());
		rp.put("lat", Location.getLat());
		rp.put("conveneID", conveneID);
		HttpHelper.executePost(UrlR.UPDATE_MEMBER, rp,
				getAnyStatusHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						// This runs for any status, so the handler is checked here. A reply
						// without a data object throws before the position update below and is
						// reported as what 1.
						if (h != null) {
							h.obtainMessage(
									0,
									Convene.getConvene(jo.getJSONObject("data")))
									.sendToTarget();
						}
						// The reference point moves only after a reply parses, so a failed post
						// keeps comparing against the older point and the next call retries.
						// Location is read again here, so the stored point is the position at
						// reply time, which can differ from the one posted. CountDown.checkLatLng
						// follows each parsed reply.
						preLon = Location.getLon();
						preLat = Location.getLat();
						CountDown.checkLatLng();
					}
				}));
	}

	/**
	 * LatLng takes latitude first, so the stored pair is passed in that order here.
	 */
	private static final LatLng getPreLatLon() {
		return new LatLng(preLat, preLon);
	}

	/**
	 * obj is the Sysmessage list parsed from data.
	 */
	public static void getMessage(Handler h) {
		HttpHelper.executePost(UrlR.GET_MESSAGE, getTokenRP(),
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(
								0,
								Sysmessage.getMessages(jo
										.getJSONArray("data"))).sendToTarget();
					}
				}));
	}

	/**
	 * Returns the simple form of a convene, whereas conveneInfo returns the full Convene for the
	 * same id.
	 */
	public static void getConvene(int conveneID, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		HttpHelper.executePost(UrlR.GET_CONVENE, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								Convene.getSimpleConvene(jo.getJSONObject("data")))
								.sendToTarget();
					}
				}));

	}

	/**
	 * Sends a message of the given type to toUsername about a convene; remark is always the
	 * literal add.
	 */
	public static void addMessage(int type, String toUsername, int conveneID,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("type", type);
		rp.put("toUsername", toUsername);
		rp.put("remark", "add");
		rp.put("conveneID", conveneID);
		HttpHelper.executePost(UrlR.ADD_MESSAGE, rp,
				getMessageHCB(h));
	}

	/**
	 * position is not sent to the server. It only comes back in arg1, with arg2 set to -1, so the
	 * caller can find the list row that changed.
	 */
	public static void changeMessage(int msgID, int flag, int position,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("flag", flag);
		rp.put("msgID", msgID);
		HttpHelper.executePost(UrlR.CHANGE_MESSAGE, rp,
				getParamHCB(position, -1, h));
	}

	/**
	 * Variant for callers without a row; arg1 comes back as -1.
	 */
	public static void changeMessage(int msgID, int flag, Handler h) {
		changeMessage(msgID, flag, -1, h);
	}

	/**
	 * The upload reply body is ignored. On any successful response obj is the file name followed
	 * by a semicolon.
	 */
	public static void postTimeImage(File f, Handler h) {
		HttpHelper.executePostFile(UrlR.TIME_IMG_URL, f,
				getPostFileHCB(h, f.getName()));
	}

	public static void postAvatorImage(File f, Handler h) {
		HttpHelper.executePostFile(UrlR.AVATOR_IMG_URL, f,
				getPostFileHCB(h, f.getName()));
	}

	/**
	 * Names are collected in argument order before posting, so obj lists them as a;b; in that
	 * order. With no files the array is empty and obj is an empty string.
	 */
	public static void postConveneImages(Handler h, File... fs) {
		String[] ss = new String[fs.length];
		for (int i = 0; i < fs.length; i++) {
			ss[i] = fs[i].getName();
		}
		HttpHelper.executePostFiles(UrlR.CONVENE_IMG_URL,
				fs, getPostFileHCB(h, ss));
	}

	/**
	 * Sent without a token. Binds an account by username, nickname, avatar, login type and sex.
	 */
	public static void userBind(String username, String nikename, String avator,
			int logintype, int sex, Handler h) {
		RequestParams rp = new RequestParams();
		rp.put("username", username);
		rp.put("nikename", nikename);
		rp.put("avator", avator);
		rp.put("logintype", logintype);
		rp.put("sex", sex);
		HttpHelper
				.executePost(UrlR.USER_BIND, rp, getMessageHCB(h));
	}

	/**
	 * Sends free text; the reply is handled by getMessageHCB.
	 */
	public static void addYijian(String text, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("text", text);
		HttpHelper.executePost(UrlR.ADD_YIJIAN, rp,
				getMessageHCB(h));
	}

	/**
	 * The reply goes through getStatusHCB: what 0 and obj holding the server status as an Integer,
	 * so the caller decides what each status means.
	 */
	public static void userIsExist(String tele, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("tele", tele);
		HttpHelper.executePost(UrlR.USER_IsEXIST, rp,
				getStatusHCB(h));
	}

	/**
	 * Row-aware variant: what carries the server status itself and arg1 the position, for any
	 * status.
	 */
	public static void userIsExist(String tele, final int position,
			final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("tele", tele);
		HttpHelper.executePost(UrlR.USER_IsEXIST, rp,
				getAnyStatusHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(jo.getInt("status"), position, -1)
								.sendToTarget();
					}
				}));
	}

	/**
	 * Deletes a convene, sending its mucid along with the id.
	 */
	public static void deleteConvene(int conveneID, long mucid,
			final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("mucid", mucid);
		HttpHelper.executePost(UrlR.DELETE_CONVENE, rp,
				getMessageHCB(h));
	}

	/**
	 * obj is the list built by User.getUsers over data.
	 */
	public static void searchUser(String key, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("key", key);
		HttpHelper.executePost(UrlR.SEARCH_USER, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								User.getUsers(jo.getJSONArray("data")))
								.sendToTarget();
					}
				}));
	}

	/**
	 * Saves the remark name, group, and shield and blacklist flags for one roster entry.
	 */
	public static void friendSetting(int rosterID, String remarkname,
			String groupname, int isMsgShield, int isBlackList, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("rosterID", rosterID);
		rp.put("remarkname", remarkname);
		rp.put("isMsgShield", isMsgShield);
		rp.put("isBlackList", isBlackList);
		rp.put("groupname", groupname);
		HttpHelper.executePost(UrlR.FRIEND_SETTING, rp,
				getMessageHCB(h));
	}

	/**
	 * Same name, different endpoint: reads the settings for username and returns a FriendSetting.
	 */
	public static void friendSetting(String username, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("username", username);
		HttpHelper.executePost(UrlR.GET_FRIEND_SET, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(
								0,
								FriendSetting.getFriendSetting(jo
										.getJSONObject("data"))).sendToTarget();
					}
				}));
	}

	/**
	 * No token is sent; obj is the string in data.
	 */
	public static void randomBgimg(final Handler h) {
		HttpHelper.executePost(UrlR.RANDOM_BGIMG,
				new RequestParams(), getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								jo.getString("data")).sendToTarget();
					}
				}));
	}

	/**
	 * The password is passed through Md5Util.getMD5 before it is added, so the plain text is not
	 * put in the request; resetPsd does the same.
	 */
	public static void regist(String username, String password, int sex,
			Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("username", username);
		rp.put("password", Md5Util.getMD5(password));
		rp.put("sex", sex);
		HttpHelper.executePost(UrlR.REGIST, rp,
				getMessageHCB(h));
	}

	public static void resetPsd(String tele, String psd, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("tele", tele);
		rp.put("psd", Md5Util.getMD5(psd));
		HttpHelper.executePost(UrlR.RESET_PSD, rp,
				getMessageHCB(h));
	}

	/**
	 * Removes username from a convene. position comes back in arg1, with arg2 set to -1, through
	 * getParamHCB.
	 */
	public static void deleteMember(int conveneID, String username,
			int position, long mucid, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("username", username);
		rp.put("mucid", mucid);
		HttpHelper.executePost(UrlR.DELETE_MEMBER, rp,
				getParamHCB(position, -1, h));
	}

	/**
	 * key and value are echoed back in arg1 and arg2 on success, so the handler can apply the
	 * setting it asked for.
	 */
	public static void updateUserQtsz(final int key, final int value,
			final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("key", key);
		rp.put("value", value);
		HttpHelper.executePost(UrlR.UPDATE_USER_QTSZ, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0, key, value,
								jo.getString("msg")).sendToTarget();
					}
				}));
	}

	public static void rejectConvene(int conveneID, int msgid, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("msgid", msgid);
		HttpHelper.executePost(UrlR.REJECT_CONVENE, rp,
				getMessageHCB(h));
	}

	/**
	 * Unlike getConveneList, the list is parsed whatever status the server returns.
	 */
	public static void conveneList(final Handler h) {
		HttpHelper.executePost(UrlR.CONVENE_LIST, getTokenRP(),
				getAnyStatusHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(
								0,
								Convene.getSimpleConveneList(jo
										.getJSONArray("data"))).sendToTarget();
					}
				}));
	}

	/**
	 * Full convene record for one id.
	 */
	public static void conveneInfo(int conveneID, final Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("conveneID", conveneID);
		HttpHelper.executePost(UrlR.CONVENE_INFO, rp,
				getExecuteHCB(h, new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						h.obtainMessage(0,
								Convene.getConvene(jo.getJSONObject("data")))
								.sendToTarget();
					}
				}));
	}

	/**
	 * No token is sent. obj is an Object[2]: the Contact list from data.hm first and the one from
	 * data.no second.
	 */
	public static void getContacts(String json, Handler h) {
		RequestParams rp = new RequestParams();
		rp.put("json", json);
		HttpHelper.executePost(UrlR.GET_CONTACT, rp,
				getExecuteHCB(h,new Exe() {
					@Override
					protected void Handle(JSONObject jo) throws JSONException {
						JSONObject data=jo.getJSONObject("data");
						h.obtainMessage(0, new Object[]{
								Contact.getContacts(data.getJSONArray("hm")),
								Contact.getContacts(data.getJSONArray("no"))
						}).sendToTarget();
					}
				}));
	}
	
	/**
	 * The friend request, accept, reject and delete calls, logout, and the group rename and add
	 * calls all use getStatusHCB. Success means only that the reply parsed, and obj holds the
	 * status.
	 */
	public static void request_friend(String toUsername,Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("toUsername", toUsername);
		HttpHelper.executePost(UrlR.FRIEND_REQUEST, rp, getStatusHCB(h));
	}
	
	public static void acceptFriend(String toUsername,int msgid,Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("toUsername", toUsername);
		rp.put("msgid", msgid);
		HttpHelper.executePost(UrlR.ACCEPT_FRIEND, rp, getStatusHCB(h));
	}
	
	public static void rejectFriend(String toUsername,int msgid,Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("toUsername", toUsername);
		rp.put("msgid", msgid);
		HttpHelper.executePost(UrlR.REJECT_FRIEND, rp, getStatusHCB(h));
	}

	public static void userLogout(Handler h) {
		HttpHelper.executePost(UrlR.USER_LOGOUT, getTokenRP(), getStatusHCB(h));
	}
	
	public static void deleteFriend(String toUsername,Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("toUsername", toUsername);
		HttpHelper.executePost(UrlR.DELETE_FRIEND, rp, getStatusHCB(h));
	}
	
	/**
	 * The old group name is sent under the key group.
	 */
	public static void updateFriendGroup(String old_group, String new_group, Handler h) {
		RequestParams rp = getTokenRP();
		rp.put("group", old_group);
		rp.put("new_group", new_group);
		HttpHelper.executePost(UrlR.UPDATE_FRIEND_GROUP, rp, getStatusHCB(h));
	}

	public static void addGroup(String groupname, Handler h) {
		RequestParams rp=getTokenRP();
		rp.put("groupname", groupname);
		HttpHelper.executePost(UrlR.ADD_GROUP, rp, getStatusHCB(h));
	}

	/**
	 * Like upUser, stores the returned simple user in Config before reporting msg.
	 */
	public static void bindTele(String phone,final Handler h) {
		RequestParams rp=getTokenRP();		
		rp.put("tele",phone);
		HttpHelper.executePost(UrlR.BIND_TELE, rp, getExecuteHCB(h, new Exe() {
			@Override
			protected void Handle(JSONObject jo) throws JSONException {
				Config.setSimpleUser(User.getSimpleUser(jo.getJSONObject("data")));
				h.obtainMessage(0, jo.getString("msg")).sendToTarget();
			}
		}));
	}

	/**
	 * Uses a separate endpoint from getConveneList but parses the reply the same way.
	 */
	public static void getSimpleConveneList(final Handler h) {
		HttpHelper.executePost(UrlR.GET_SIMPLE_CONVENE_LIST, getTokenRP(), getExecuteHCB(h, new Exe() {
			@Override
			protected void Handle(JSONObject jo) throws JSONException {
				h.obtainMessage(0, Convene.getSimpleConveneList(jo.getJSONArray("data"))).sendToTarget();
			}
		}));
	}

	/**
	 * conveneTiming reports only the status; conveneReach below echoes conveneID and type back in
	 * arg1 and arg2.
	 */
	public static void conveneTiming(int conveneID, int type, Handler h) {
		RequestParams rp=getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("type", type);
		HttpHelper.executePost(UrlR.CONVENE_TIMING, rp, getStatusHCB(h));
	}

	public static void conveneReach(int conveneID, int type, Handler h) {
		RequestParams rp=getTokenRP();
		rp.put("conveneID", conveneID);
		rp.put("type", type);
		HttpHelper.executePost(UrlR.CONVENE_REACH, rp, getParamHCB(conveneID, type, h));
	}

	/**
	 * Base for most requests: a fresh RequestParams holding the current Config token. The token is
	 * read at call time, so a login that changes it affects only later calls.
	 */
	private static RequestParams getTokenRP() {
		RequestParams rp = new RequestParams();
		rp.put("token", Config.getUserToken());
		return rp;
	}

	/**
	 * 
	 * @param h
	 *            （成功时）message.obj:服务器返回msg
	 * 
	 */
	private static HttpCallBack getMessageHCB(final Handler h) {
		// obj is null on a network or parse failure but holds msg when the server answered with a
		// status other than 1, so handlers must not assume obj is set when what is 1.
		return new HttpCallBack() {
			@Override
			public void onNetError() {
				if (h != null) {
					h.obtainMessage(1).sendToTarget();
				}
			}

			@Override
			public void onSucceed(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					if (h != null) {
						h.obtainMessage(
								jo.getInt("status") == 1 ? 0
										: 1,
								jo.getString("msg")).sendToTarget();
					}
				} catch (JSONException e) {
					L.saveToLog(e);
					if (h != null) {
						h.obtainMessage(1)
								.sendToTarget();
					}
				}
			}
		};
	}

	/**
	 * 
	 * @param h
	 * @param filenames
	 * @return （成功时）message.obj:String 文件名列表
	 */
	private static HttpCallBack getPostFileHCB(final Handler h,
			final String... filenames) {
		return new HttpCallBack() {
			@Override
			public void onNetError() {
				if (h != null) {
					h.obtainMessage(1).sendToTarget();
				}
			}

			@Override
			public void onSucceed(String data) {
				try {
					if (h != null) {
						// data is never read; any successful response counts as an uploaded file,
						// and the names come from the local files. Example: a.jpg and b.jpg give
						// a.jpg;b.jpg; with a trailing separator.
						String imgs = "";
						for (String img : filenames) {
							imgs += img + ";";
						}
						h.obtainMessage(0, imgs)
								.sendToTarget();
					}
				} catch (Exception e) {
					L.saveToLog(e);
					if (h != null) {
						h.obtainMessage(1)
								.sendToTarget();
					}
				}
			}
		};
	}

	/**
	 * 
	 * @param first
	 *            被读取参数first
	 * @param second
	 *            被读取参数second
	 * @param h
	 *            （成功时）message.obj:提示语，message.arg1:被读取参数first，message.arg2:被读取参数second
	 *            server.status=1时message.what为0，否则为1
	 */
	private static HttpCallBack getParamHCB(final int first, final int second,
			final Handler h) {
		// Same shape as getMessageHCB, but every message, including failures, carries first and
		// second so the handler can route it.
		return new HttpCallBack() {
			@Override
			public void onNetError() {
				if (h != null) {
					h.obtainMessage(1, first, second)
							.sendToTarget();
				}
			}

			@Override
			public void onSucceed(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					if (h != null) {
						h.obtainMessage(
								jo.getInt("status") == 1 ? 0
										: 1, first,
								second, jo.getString("msg")).sendToTarget();
					}
				} catch (JSONException e) {
					L.saveToLog(e);
					if (h != null) {
						h.obtainMessage(1, first, second)
								.sendToTarget();
					}
				}
			}
		};
	}
	
	/**
	 * 
	 * @param h
	 *            （成功时）message.obj:server.status
	 */
	private static HttpCallBack getStatusHCB(final Handler h) {
		// Unlike the other factories, what is 0 for every parsed reply, whatever the status.
		return new HttpCallBack() {
			@Override
			public void onNetError() {
				if (h != null) {
					h.obtainMessage(1).sendToTarget();
				}
			}

			@Override
			public void onSucceed(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					if (h != null) {
						h.obtainMessage(0, jo.getInt("status")).sendToTarget();
					}
				} catch (JSONException e) {
					L.saveToLog(e);
					if (h != null) {
						h.obtainMessage(1).sendToTarget();
					}
				}
			}
		};
	}
	
	/**
	 * Success-branch callback. A JSONException thrown inside is caught by the factory that runs it
	 * and turned into what 1.
	 */
	private static abstract class Exe{
		protected abstract void Handle(JSONObject jo) throws JSONException;
	}
	
	/**
	 * Handle runs only for status 1 and only with a non-null handler, so the Handle bodies passed
	 * here can use h directly. With a null handler the reply is not even parsed.
	 */
	private static HttpCallBack getExecuteHCB(final Handler h,final Exe e){
		return new HttpCallBack() {
			
			@Override
			public void onNetError() {
				if(h!=null){
					h.obtainMessage(1).sendToTarget();
				}
			}
			
			@Override
			public void onSucceed(String data) {
				if(h!=null){
					try{
						JSONObject jo=new JSONObject(data);
						if(jo.getInt("status")==1){
							e.Handle(jo);
						}else{
							h.obtainMessage(1).sendToTarget();
						}
					}catch (JSONException e) {
						L.saveToLog(e);
						h.obtainMessage(1).sendToTarget();
					}
				}
			}
		};
	}
	
	/**
	 * Handle runs for any status and even with a null handler, so it must judge the body itself.
	 * Only parse failures become what 1, and only when h is set.
	 */
	private static HttpCallBack getAnyStatusHCB(final Handler h,final Exe e){
		return new HttpCallBack() {
			
			@Override
			public void onNetError() {
				if(h!=null){
					h.obtainMessage(1).sendToTarget();
				}
			}
			
			@Override
			public void onSucceed(String data) {
				try {
					e.Handle(new JSONObject(data));
				} catch (JSONException e1) {
					L.saveToLog(e1);
					if (h != null) {
						h.obtainMessage(1).sendToTarget();
					}
				}
			}
		};
	}
	/**
	 * 获取自己信息
	 * @param h
	 */
	public static void getUserInfo(Handler h) {
		// Sends only the token; obj is the full User from User.getUser rather than the simple form
		// the other overloads return.
		HttpHelper.executePost(UrlR.GET_USER_INFO, getTokenRP(), getExecuteHCB(h, new Exe() {
			
			@Override
			protected void Handle(JSONObject jo) throws JSONException {
				h.obtainMessage(0, User.getUser(jo.getJSONObject("data"))).sendToTarget();
			}
		}));
	}
}
