/*
 * Phone-book contact matched against registered users. getContacts walks a JSON array and builds
 * each entry through getContact and the constructor. The constructor decides once whether the
 * matched user is a friend and, if so, shows the friend remark in place of the server nickname.
 */
package com.travel.haoma.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {
	/**
	 * Not set by the constructor; stays 0 until setUserid is called.
	 */
	private int userid;
	private String phone_name;
	private int f_userid;
	private String f_username;
	private String f_nikename;
	private String f_tele;
	private String f_avator;
	private String f_udid;
	/**
	 * Fixed at construction; setF_userid does not recompute it.
	 */
	public final boolean isFriend;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPhone_name() {
		return phone_name;
	}

	public void setPhone_name(String phone_name) {
		this.phone_name = phone_name;
	}

	public int getF_userid() {
		return f_userid;
	}

	public void setF_userid(int f_userid) {
		this.f_userid = f_userid;
	}

	public String getF_username() {
		return f_username;
	}

	public void setF_username(String f_username) {
		this.f_username = f_username;
	}

	public String getF_nikename() {
		return f_nikename;
	}

	public void setF_nikename(String f_nikename) {
		this.f_nikename = f_nikename;
	}

	public String getF_tele() {
		return f_tele;
	}

	public void setF_tele(String f_tele) {
		this.f_tele = f_tele;
	}

	public String getF_avator() {
		return f_avator;
	}

	public void setF_avator(String f_avator) {
		this.f_avator = f_avator;
	}

	public String getF_udid() {
		return f_udid;
	}

	public void setF_udid(String f_udid) {
		this.f_udid = f_udid;
	}

	public Contact(int f_userid, String phone_name, String f_username,
			String f_nikename, String f_tele, String f_avator, String f_udid) {
		super();
		this.f_userid = f_userid;
		this.phone_name = phone_name;
		this.f_username = f_username;
		// An f_userid of 0 skips the lookup: the contact is not a friend and keeps the nickname as
		// given.
		if (f_userid == 0) {
			this.isFriend = false;
			this.f_nikename = f_nikename;
		} else {
			// A null result means no friend record. A non-null remark for user 7 makes isFriend
			// true and replaces f_nikename with that remark.
			String remark = Friend.getName(f_userid);
			this.isFriend = remark == null ? false : true;
			this.f_nikename = isFriend ? remark : f_nikename;
		}
		this.f_tele = f_tele;
		this.f_avator = f_avator;
		this.f_udid = f_udid;
	}

	public static Contact getContact(JSONObject o) throws JSONException {
		return new Contact(o.getInt("f_userid"), o.getString("phone_name"),
				o.getString("f_username"), o.getString("f_nikename"),
				o.getString("f_tele"), o.getString("f_avator"),
				o.getString("f_udid"));
	}

	/**
	 * Keeps the array's order and gives an empty list for an empty array. One bad element throws,
	 * so no partial list is returned.
	 */
	public static LinkedList<Contact> getContacts(JSONArray ja)
			throws JSONException {
		LinkedList<Contact> contacts = new LinkedList<Contact>();
		for (int i = 0, len = ja.length(); i < len; i++) {
			contacts.add(Contact.getContact(ja.getJSONObject(i)));
		}
		return contacts;
	}
}
