/*
 * Comment model holding the author's fields and, prefixed with p, those of the user being replied
 * to. newIntance reads one JSON object into the full constructor. That constructor swaps each
 * nickname for the friend remark when one exists. The no-argument constructor and the setters
 * store values directly, with no such swap.
 */
package com.travel.haoma.bean;

import com.travel.haoma.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	private int id, shiguang_id, userid;
	private String comments, sdatetime;
	private int deleteflag;
	private String username;
	private String avator;
	private int parent_userid;
	private String pavator;
	private String pusername;
	private String nikename, pnikename;

	/**
	 * Leaves every field at its default: 0 for numbers, null for strings.
	 */
	public Comment() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShiguang_id() {
		return shiguang_id;
	}

	public void setShiguang_id(int shiguangid) {
		this.shiguang_id = shiguangid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * Display form of sdatetime produced by TimeUtil; getSdatetime returns the raw server text.
	 */
	public String showDateTime() {
		return TimeUtil.getAbleShowTime(sdatetime);
	}

	public String getSdatetime() {
		return sdatetime;
	}

	public void setSdatetime(String sdatetime) {
		this.sdatetime = sdatetime;
	}

	public int getDeleteflag() {
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvator() {
		return avator;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public int getParent_userid() {
		return parent_userid;
	}

	public void setParent_userid(int parentUserid) {
		this.parent_userid = parentUserid;
	}

	public String getPavator() {
		return pavator;
	}

	public void setPavator(String pavator) {
		this.pavator = pavator;
	}

	public String getPusername() {
		return pusername;
	}

	public void setPusername(String pusername) {
		this.pusername = pusername;
	}

	public String getNikename() {
		return nikename;
	}

	/**
	 * Stores the value as given; remark substitution happens only in the full constructor.
	 */
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getPnikename() {
		return pnikename;
	}

	public void setPnikename(String pnikename) {
		this.pnikename = pnikename;
	}

	public Comment(int id, int shiguangid, int userid, String comments,
			String sdatetime, int deleteflag, String username, String avator,
			int parentUserid, String pavator, String pusername, String nikename,
			String pnikename) {
		super();
		this.id = id;
		this.shiguang_id = shiguangid;
		this.userid = userid;
		this.comments = comments;
		this.sdatetime = sdatetime;
		this.deleteflag = deleteflag;
		this.username = username;
		this.avator = avator;
		this.parent_userid = parentUserid;
		this.pavator = pavator;
		this.pusername = pusername;
		// Looked up with the author's userid, while the next line uses parentUserid, so each name
		// is checked against the friend list on its own.
		this.nikename = Friend.getName(userid, nikename);
		this.pnikename = Friend.getName(parentUserid, pnikename);// 如果是好友 获取备注 否则原样返回
	}

	/**
	 * All thirteen keys must be present with usable values; otherwise JSONException is thrown and
	 * no Comment is returned. Names come back already resolved, since this goes through the full
	 * constructor.
	 */
	public static Comment newIntance(JSONObject jo) throws JSONException {
		return new Comment(jo.getInt("id"), jo.getInt("shiguang_id"),
				jo.getInt("userid"), jo.getString("comments"),
				jo.getString("sdatetime"), jo.getInt("deleteflag"),
				jo.getString("username"), jo.getString("avator"),
				jo.getInt("parent_userid"), jo.getString("pavator"),
				jo.getString("pusername"), jo.getString("nikename"),
				jo.getString("pnikename"));
	}
}
