/*
 * Friend rows describe a user's contacts. They are parsed from server JSON or read through DbUtil,
 * and static helpers look them up or update them by friend id or by username. getSortFriend builds
 * a sorted map in which each group header (an entry made by Friend(true)) is followed by that
 * group's friends, and groups that have no friends still get a header. The selection and enabled
 * flags are held in memory only and are set before display. The raw SQL here names each column as
 * the field name with a leading underscore.
 */
package com.travel.haoma.bean;

import android.database.Cursor;

import cn.fensatec.base.sql.DbUtil;
import cn.fensatec.base.sql.SqlField;
import cn.fensatec.base.sql.SqlField.SqlType;

import com.travel.haoma.common.Config;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend implements Serializable {
	@SqlField(type = SqlType.IGNORE)
	private final boolean isGroup;
	@SqlField(type = SqlType.IGNORE)
	public static final String TABLE_NAME = DbUtil.getTableName(Friend.class);
	@SqlField(type = SqlType.IGNORE)
	private boolean isSelect;
	@SqlField(type = SqlType.IGNORE)
	private boolean isAble = true;
	@SqlField(type = SqlType.DEFAULT)
	private int rosterID, id;
	@SqlField(type = SqlType.PRIMARY_KEY)
	private int f_id;
	@SqlField(type = SqlType.DEFAULT)
	private String f_username, f_avator, f_nikename;
	@SqlField(type = SqlType.DEFAULT)
	private String groupname, f_udid, f_remarkname;
	/**
	 * These are stored as ints. IsBlackList and IsMsgShield treat any non-zero value as set.
	 */
	@SqlField(type = SqlType.DEFAULT)
	private int isBlackList, isMsgShield;

	public void setIsAble(boolean isAble) {
		this.isAble = isAble;
	}

	public boolean getIsAble() {
		return isAble;
	}

	public Friend() {
		this.isGroup = false;
	}

	public Friend(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public Friend(int rosterID, int id, int f_id, String f_username,
			String f_avator, String f_nikename, String groupname, String udid,
			String f_remarkname, int isBlackList, int isMsgShield) {
		this.rosterID = rosterID;
		this.id = id;
		this.f_id = f_id;
		this.f_username = f_username;
		this.f_avator = f_avator;
		this.f_nikename = f_nikename;
		this.groupname = groupname;
		this.f_udid = udid;
		this.f_remarkname = f_remarkname;
		this.isGroup = false;
		this.isBlackList = isBlackList;
		this.isMsgShield = isMsgShield;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	
	public String getF_remarkname() {
		// Falls back to the nickname only when the remark is null. An empty remark is returned
		// unchanged.
		return f_remarkname == null ? f_nikename : f_remarkname;
	}

	public void setF_remarkname(String f_remarkname) {
		this.f_remarkname = f_remarkname;
	}

	public String getUdid() {
		return f_udid;
	}

	public void setUdid(String udid) {
		f_udid = udid;
	}

	public int getRosterID() {
		return rosterID;
	}

	public void setRosterID(int rosterID) {
		this.rosterID = rosterID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getF_id() {
		return f_id;
	}

	public void setF_id(int f_id) {
		this.f_id = f_id;
	}

	public String getF_username() {
		return f_username;
	}

	public void setF_username(String f_username) {
		this.f_username = f_username;
	}

	public String getF_avator() {
		// Returns the stored value after it passes through Config.getImageUrl, while toString
		// prints the raw field.
		return Config.getImageUrl(f_avator);
	}

	public void setF_avator(String f_avator) {
		this.f_avator = f_avator;
	}

	public String getF_nikename() {
		return f_nikename;
	}

	public void setF_nikename(String f_nikename) {
		this.f_nikename = f_nikename;
	}

	public String getGroup() {
		return groupname;
	}

	public void setGroup(String groupname) {
		this.groupname = groupname;
	}

	public int getIsBlackList() {
		return isBlackList;
	}

	public int getIsMsgShield() {
		return isMsgShield;
	}

	public void setIsBlackList(int isBlackList) {
		this.isBlackList = isBlackList;
	}

	public void setIsMsgShield(int isMsgShield) {
		this.isMsgShield = isMsgShield;
	}

	public boolean IsBlackList() {
		return isBlackList != 0;
	}

	public boolean IsMsgShield() {
		return isMsgShield != 0;
	}

	public static Friend newInstance(JSONObject jb) throws JSONException {
		// The JSON key userid fills id. Any missing key makes getInt or getString throw
		// JSONException.
		return new Friend(jb.getInt("rosterID"), jb.getInt("userid"),
				jb.getInt("f_id"), jb.getString("f_username"),
				jb.getString("f_avator"), jb.getString("f_nikename"),
				jb.getString("groupname"), jb.getString("f_udid"),
				jb.getString("f_remarkname"), jb.getInt("isBlackList"),
				jb.getInt("isMsgShield"));
	}

	public static List<Friend> getFriendList(JSONArray ja) throws JSONException {

		LinkedList<Friend> friendLists = new LinkedList<>();
		int n = ja.length();
		// One bad element throws and stops the loop, so no partial list is returned.
		for (int i = 0; i < n; i++) {
			friendLists.add(newInstance(ja.getJSONObject(i)));

		}

		return friendLists;
	}

	@Override
	public String toString() {
		return "Friend [ id=" + id + ", f_id=" + f_id + ", f_username="
				+ f_username + ", f_avator=" + f_avator + ", f_nikename="
				+ f_nikename + ", groupname=" + groupname + ", f_udid="
				+ f_udid + "]";
	}

	public static String getName(int f_id, String f_name) {
		// Falls back to f_name when no row has this f_id, and also when the stored remark is null,
		// because getName(int) reads the column without the nickname fallback.
		String name = getName(f_id);
		return name == null ? f_name : name;
	}

	public static String getName(int f_id) {
		Cursor c = DbUtil.getDb().rawQuery(
				"select " + "_f_remarkname" + " from " + TABLE_NAME
						+ " where " + "_f_id" + "=?", new String[] { f_id + "" });
		String name = null;
		// The cursor is closed on both branches. If several rows match, only the first is read.
		if (c != null && c.getCount() != 0) {
			c.moveToFirst();
			name = c.getString(0);
			c.close();
		} else if (c != null) {
			c.close();
		}
		return name;
	}

	public static Friend getFriendByName(String name) {
		Friend friend = null;
		try {
			// Single quotes are doubled so the quoted literal stays intact, and COLLATE NOCASE
			// makes the match ignore case.
			List<Friend> lists = DbUtil.getList(Friend.class, "where "
					+ "_f_username" + "='" + String.valueOf(name).replace("'", "''") + "' COLLATE NOCASE");
			// An empty result throws IndexOutOfBoundsException, which leaves friend null. A caught
			// NullPointerException also yields null.
			friend = lists.get(0);
		} catch (IndexOutOfBoundsException e) {

		} catch (NullPointerException e) {

		}

		return friend;
	}

	public static boolean save(String f_username, String f_remarkname,
			String groupname,int isMsgShield, int isBlackList) {
		try {
			// Rows are matched by username and all four columns are overwritten, so callers must
			// pass current values for the fields they keep.
			DbUtil.getDb()
					.execSQL(
							"update "
									+ TABLE_NAME
									+ " set _f_remarkname=?,_groupname=?,_isMsgShield=?,_isBlackList=? where _f_username=?",
							new String[] { f_remarkname, groupname, isMsgShield+"",
									isBlackList + "",f_username });
		} catch (Exception e) {
			return false;
		}
		// True means only that no exception was thrown. execSQL reports no row count, so an
		// unknown username still returns true.
		return true;
	}

	// 对好友进行分组
	public static TreeMap<String, Friend> getSortFriend() {
		List<Friend> fs = DbUtil.getList(Friend.class, 0);
		// Keys are the group name, an underscore and a number. The header gets 0, and each friend
		// gets the map size at the moment it is added. That size is at least 1 and grows with
		// every put, so keys never collide. For friends in groups B, A, B the keys are B_0, B_1,
		// A_0, A_3, B_4, sorted as A_0, A_3, B_0, B_1, B_4. Suffixes compare as text, so B_10
		// sorts before B_4.
		TreeMap<String, Friend> tm = new TreeMap<String, Friend>();
		HashSet<String> hs = new HashSet<String>();
		for (Friend f : fs) {
			if (!hs.contains(f.getGroup())) {
				hs.add(f.getGroup());
				tm.put(f.getGroup() + "_0", new Friend(true));// 添加组名
			}
			tm.put(f.getGroup() + "_" + tm.size(), f);
		}
		// Groups from the group table that have no friends still get a header, with nothing after
		// it.
		List<Group> gs = Group.getGroups();
		for (Group g : gs) {
			if (!hs.contains(g.toString())) {
				hs.add(g.toString());
				tm.put(g.toString() + "_0", new Friend(true));
			}
		}
		return tm;
	}

	// 对好友进行分组
	public static TreeMap<String, Friend> getSortFriend(
			HashSet<String> otherSelect, boolean isLock) {
		List<Friend> fs = DbUtil.getList(Friend.class, 0);
		TreeMap<String, Friend> tm = new TreeMap<String, Friend>();
		HashSet<String> hs = new HashSet<String>();
		for (Friend f : fs) {
			if (!hs.contains(f.getGroup())) {
				hs.add(f.getGroup());
				tm.put(f.getGroup() + "_0", new Friend(true));// 添加组名
			}
			// Selection is reset from otherSelect on every call, matched by username. otherSelect
			// must not be null.
			f.setIsSelect(otherSelect.contains(f.f_username));
			if (f.getIsSelect()) {
				// Unselected friends keep whatever enabled flag they already had.
				f.setIsAble(isLock);
			}
			tm.put(f.getGroup() + "_" + tm.size(), f);
		}
		List<Group> gs = Group.getGroups();
		for (Group g : gs) {
			if (!hs.contains(g.toString())) {
				hs.add(g.toString());
				tm.put(g.toString() + "_0", new Friend(true));
			}
		}
		return tm;
	}
}
