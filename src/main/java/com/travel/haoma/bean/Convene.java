/*
 * Gathering model parsed from server JSON in two shapes. getConvene fills every field, including
 * images and members. getSimpleConvene reads the id from "conveneID" and leaves add_time,
 * convenor, flag, online count and members unset. getConveneList(ArrayList) trims a list to at
 * most three entries whose add_time, parsed through TimeUtil, falls within the last day or later.
 */
package com.travel.haoma.bean;

import com.travel.haoma.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Convene implements Serializable {
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, one day.
	 */
	public static final int H24 = 24 * 60 * 60 * 1000;
	private int id;
	private String title;
	private String add_time;
	private double lon;
	private double lat;
	private int userid;
	private String end_time;
	private int convenor;
	private int flag;
	private String location_name;
	private int onLineNum;
	/**
	 * Set only by the full constructor; the short one leaves it null, so getFriends and
	 * getSortedMember need a convene built by getConvene.
	 */
	public ArrayList<Member> memberes;
	private long mucid;
	private String remark;
	private String[] imgs;

	public int getId() {
		return id;
	}

	public String getRemark() {
		return remark;
	}

	public String[] getImgs() {
		return imgs;
	}

	/**
	 * The room name is the id as text: id 15 gives "15".
	 */
	public String getRoom() {
		return id + "";
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getConvenor() {
		return convenor;
	}

	public void setConvenor(int convenor) {
		this.convenor = convenor;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getLocation_name() {
		return location_name;
	}

	public void setLocation_name(String location_name) {
		this.location_name = location_name;
	}

	public int getOnLineNum() {
		return onLineNum;
	}

	public void setOnLineNum(int onLineNum) {
		this.onLineNum = onLineNum;
	}

	public long getMucid() {
		return mucid;
	}

	public void setMucid(long mucid) {
		this.mucid = mucid;
	}

	/**
	 * Joins the usernames of members whose flag is 2, each followed by ";". Members a and b give
	 * "a;b;", and none gives an empty string.
	 */
	public String getFriends() {
		String friends = "";
		for (Member m : memberes) {
			if (m.getFlag() == 2) {
				friends += m.getUsername() + ";";
			}
		}
		return friends;
	}

	/**
	 * Same flag 2 filter, ordered by Member's natural ordering. Of two members that compare equal,
	 * only the first added is kept. Member must be Comparable, or add throws ClassCastException.
	 */
	public TreeSet<Member> getSortedMember() {
		TreeSet<Member> ts = new TreeSet<Member>();
		for (Member m : memberes) {
			if (m.getFlag() == 2) {
				ts.add(m);
			}
		}
		return ts;
	}

	@Override
	public String toString() {
		// Omits mucid, remark, images and members.
		return "Convene [id=" + id + ", title=" + title + ", add_time="
				+ add_time + ", lon=" + lon + ", lat=" + lat + ", userid="
				+ userid + ", end_time=" + end_time + ", convenor=" + convenor
				+ ", flag=" + flag + ", location_name=" + location_name
				+ ", onLineNum=" + onLineNum + "]";
	}

	public Convene(int id, String title, String add_time, double lon,
			double lat, int userid, String end_time, int convenor, int flag,
			String location_name, int onLineNum, long mucid, String remark,
			String[] imgs, ArrayList<Member> memberes) {
		super();
		this.id = id;
		this.title = title;
		this.add_time = add_time;
		this.lon = lon;
		this.lat = lat;
		this.userid = userid;
		this.end_time = end_time;
		this.convenor = convenor;
		this.flag = flag;
		this.location_name = location_name;
		this.onLineNum = onLineNum;
		this.memberes = memberes;
		this.mucid = mucid;
		this.remark = remark;
		this.imgs = imgs;
	}

	/**
	 * Short form used by getSimpleConvene; fields it doesn't take stay at 0 or null.
	 */
	public Convene(int id, String title, String end_time, String location_name,
			long mucid, double lon, double lat, int userid, String remark,
			String[] imgs) {
		super();
		this.id = id;
		this.title = title;
		this.end_time = end_time;
		this.location_name = location_name;
		this.mucid = mucid;
		this.lon = lon;
		this.lat = lat;
		this.userid = userid;
		this.remark = remark;
		this.imgs = imgs;
	}

	/**
	 * Every key read here must be present, or JSONException is thrown.
	 */
	public static Convene getSimpleConvene(JSONObject o) throws JSONException {
		return new Convene(o.getInt("conveneID"), o.getString("title"),
				o.getString("end_time"), o.getString("location_name"),
				o.getLong("mucid"), o.getDouble("lon"), o.getDouble("lat"),
				o.getInt("userid"), o.getString("remark"),
				getImgs(o.getJSONArray("imgs")));
	}

	public static ArrayList<Convene> getSimpleConveneList(JSONArray ja)
			throws JSONException {
		ArrayList<Convene> conveneList = new ArrayList<Convene>();
		for (int i = 0, len = ja.length(); i < len; i++) {
			conveneList.add(getSimpleConvene(ja.getJSONObject(i)));
		}
		return conveneList;
	}

	/**
	 * Needs "imgs" and "member" arrays besides the plain keys; Member.getMemberes parses the
	 * members.
	 */
	public static Convene getConvene(JSONObject o) throws JSONException {
		return new Convene(o.getInt("id"), o.getString("title"),
				o.getString("add_time"), o.getDouble("lon"),
				o.getDouble("lat"), o.getInt("userid"),
				o.getString("end_time"), o.getInt("convenor"),
				o.getInt("flag"), o.getString("location_name"),
				o.getInt("onLineNum"), o.getLong("mucid"),
				o.getString("remark"), getImgs(o.getJSONArray("imgs")),
				Member.getMemberes(o.getJSONArray("member")));
	}

	public static ArrayList<Convene> getConveneList(JSONArray ja)
			throws JSONException {
		ArrayList<Convene> conveneList = new ArrayList<Convene>();
		for (int i = 0, len = ja.length(); i < len; i++) {
			conveneList.add(getConvene(ja.getJSONObject(i)));
		}
		return conveneList;
	}

	/**
	 * Scans in order and keeps convenes added less than 24 hours ago or with a future add_time,
	 * stopping at three. Added 23 hours ago, t minus now is -82,800,000, above -86,400,000, so it
	 * is kept. Added 25 hours ago gives -90,000,000, so it is skipped. Throws ParseException on an
	 * add_time that cannot be parsed.
	 */
	public static ArrayList<Convene> getConveneList(ArrayList<Convene> data)
			throws ParseException {
		ArrayList<Convene> _data = new ArrayList<Convene>();
		for (int i = 0, size = data.size(); i < size; i++) {
			Convene c = data.get(i);
			long t = TimeUtil.conveneDateParse(c.add_time).getTime();
			if (t - System.currentTimeMillis() > -Convene.H24) {
				_data.add(c);
				if (_data.size() == 3) {
					break;
				}
			}
		}
		return _data;
	}

	/**
	 * Each element is cast to String, so a number in the array throws ClassCastException; an empty
	 * array gives an empty result.
	 */
	public static String[] getImgs(JSONArray jsonArray) throws JSONException {
		String[] ss = new String[jsonArray.length()];
		for (int i = 0; i < ss.length; i++) {
			ss[i] = (String) jsonArray.get(i);
		}
		return ss;
	}
}
