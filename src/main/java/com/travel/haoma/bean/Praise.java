/*
 * Holds a user id and an avatar string, set once at construction, either directly or from a JSON
 * object.
 */
package com.travel.haoma.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞：点赞人的id与头像
 */
public class Praise {
	private int userid;
	private String avator;

	public Praise(int userid, String avator) {
		this.userid = userid;
		this.avator = avator;
	}

	public int getUserid() {
		return userid;
	}

	public String getAvator() {
		return avator;
	}

	// JSON keys: "userid" (int), "avator" (string)
	public static Praise newInstance(JSONObject jo) throws JSONException {
		// Throws JSONException when either key is missing or userid cannot be read as an int.
		return new Praise(jo.getInt("userid"), jo.getString("avator"));
	}
}
