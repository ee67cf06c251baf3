/*
 * Holds one record parsed from JSON, with a title, a url, comment text, an author and a location.
 * Instances come only from newInstance, because the constructor is private. getTimes maps every
 * element of a JSON array through newInstance, so one bad element makes the whole call throw
 * JSONException.
 */
package com.travel.haoma.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Time
{
	private int id; //id
	private String title; //标题
	private String url; //地址
	private String comments; //评论
	private int userid; //用户id
	private double lon; //经度
	private double lat; //纬度
	private String addtime; //添加时间
	/**
	 * Stored and returned as an int; nothing in this class interprets it.
	 */
	private int deleteflag; //删除标志
	private String username; //用户名
	private String avator;  // 头像
	private String nikename; //昵称
	
	/**
	 * The nickname is passed through Friend.getName with userid before it is stored; the other
	 * arguments are kept as given.
	 */
	private Time(int id, String title, String url, String comments,
			int userid, double lon, double lat, String addtime, int deleteflag,
			String username, String avator, String nikename) {
		super();
		this.id = id;
		this.title = title;
		this.url = url;
		this.comments = comments;
		this.userid = userid;
		this.lon = lon;
		this.lat = lat;
		this.addtime = addtime;
		this.deleteflag = deleteflag;
		this.username = username;
		this.avator = avator;
		this.nikename = Friend.getName(userid, nikename);
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public int getId() {
		return id;
	}

	/**
	 * Title and url are the only getters here that turn null into an empty string; the rest return
	 * their fields as stored.
	 */
	public String getTitle() {
		return title == null ? "" : title;
	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	public String getComments() {
		return comments;
	}

	public int getUserid() {
		return userid;
	}

	public double getLon() {
		return lon;
	}

	public double getLat() {
		return lat;
	}

	public String getAddtime() {
		return addtime;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public String getAvator() {
		return avator;
	}

	public String getNikename() {
		return nikename;
	}

	public String getUsername() {
		return username;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Two records are equal when their ids match, whatever their other fields hold; a null or
	 * non-Time argument gives false.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof Time && ((Time) o).getId() == this.id;
	}

	@Override
	public String toString() {
		return "Time [id=" + id + ", title=" + title + ", url=" + url
				+ ", comments=" + comments + ", userid=" + userid + ", lon="
				+ lon + ", lat=" + lat + ", addtime=" + addtime
				+ ", deleteflag=" + deleteflag + "]";
	}
	
	/**
	 * 生成好友时光对象
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	public static Time newInstance(JSONObject json) throws JSONException
	{
		// All twelve keys must be present, or JSONException is thrown. lon and lat are read as
		// doubles.
		return new Time(json.getInt("id"), json.getString("title"), json.getString("url"), 
				json.getString("comments"), json.getInt("userid"), json.getDouble("lon"), json.getDouble("lat"), 
				json.getString("addtime"), json.getInt("deleteflag"), json.getString("username"), 
				json.getString("avator"), json.getString("nikename"));
	}
	/**
	 * 生成好友时光对象列表
	 * @param ja
	 * @return
	 * @throws JSONException 
	 */
	public static LinkedList<Time> getTimes(JSONArray ja) throws JSONException
	{
		// Returns a LinkedList in array order; an empty array gives an empty list.
		LinkedList<Time> list = new LinkedList<Time>();
		int size = ja.length();
		for (int i = 0; i < size; i++)
		{
			list.add(Time.newInstance(ja.getJSONObject(i)));
		}
		return list;
	}
}
