/*
 * Holds a user account record parsed from JSON. It covers profile fields, registration and
 * last-login data, a token and four message setting ints. Three constructors fill different
 * subsets: getUser uses the full one for a complete record, while getSimpleUser and getUsers use
 * the ten-argument one, which stores only profile fields and udid. Most string getters map null to
 * an empty string, so fields a smaller constructor left unset read as empty rather than null.
 */
package com.travel.haoma.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/**
	 * 消息提醒设置
	 */
	private int msg_friend = 1;
	/**
	 * These four setting fields start at 1. Objects built by the no-argument or shorter
	 * constructors keep 1 unless a setter changes it; only the full constructor overwrites them.
	 */
	private int msg_convene = 1;
	private int msg_apply = 1;
	private int msg_time = 1; //好友时光的设置

	private int id;
	private String username;
	private String nikename;
	private String tele;
	private String avator;
	private int    sex;
	private String province; //"省",
	private String city; //"市",
	private String area; //"区",
	private String udid;
	private String email;//邮箱地址
	private String reg_ip; //注册ip
	private String reg_lon;//注册经度
	private String reg_lat;//注册纬度
	private String last_login_ip;//最后登录的ip
	private String last_login_lon;//最后登录经度
	private String last_login_lat;//最后登录纬度
	private String token;//访问口令 
	private int logintype;//登录类型
	private String deviceid; // 设备号
	/**
	 * Read from the time_privae key, and set only by the full constructor or its setter.
	 */
	private int time_privae;
	/**
	 * Leaves every string null and the message settings at 1.
	 */
	public User() {
		super();
	}
	
	/**
	 * Stores every argument as given, nickname included, without passing it through
	 * Friend.getName.
	 */
	public User(int id, String username, String nikename, String tele,
			String avator, int sex, String province, String city, String area) {
		super();
		this.id = id;
		this.username = username;
		this.nikename = nikename;
		this.tele = tele;
		this.avator = avator;
		this.sex = sex;
		this.province = province;
		this.city = city;
		this.area = area;
	}

	/**
	 * Unlike the nine-argument form, this passes the nickname through Friend.getName with the id
	 * and also stores udid; every other field keeps its default.
	 */
	public User(int id, String username, String nikename, String tele,
			String avator, int sex, String province, String city, String area, String udid) {
		super();
		this.id = id;
		this.username = username;
		this.nikename = Friend.getName(id, nikename);
		this.tele = tele;
		this.avator = avator;
		this.sex = sex;
		this.province = province;
		this.city = city;
		this.area = area;
		this.udid = udid;
	}

	/**
	 * Assigns every field directly; here too the nickname is not passed through Friend.getName.
	 */
	public User(int id, String username, String nikename, String tele,
			String email, String avator, String reg_ip, String reg_lon,
			String reg_lat, String last_login_ip, String last_login_lon,
			String last_login_lat, String token, int sex, String province,
			String city, String area, int logintype, String deviceid, String udid,
			int msg_friend, int msg_convene, int msg_apply, int msg_time, int time_privae) {
		super();
		this.id = id;
		this.username = username;
		this.nikename = nikename;
		this.tele = tele;
		this.email = email;
		this.avator = avator;
		this.reg_ip = reg_ip;
		this.reg_lon = reg_lon;
		this.reg_lat = reg_lat;
		this.last_login_ip = last_login_ip;
		this.last_login_lon = last_login_lon;
		this.last_login_lat = last_login_lat;
		this.token = token;
		this.sex = sex;
		this.province = province;
		this.city = city;
		this.area = area;
		this.logintype = logintype;
		this.deviceid = deviceid;
		this.udid = udid;
		this.msg_friend = msg_friend;
		this.msg_convene = msg_convene;
		this.msg_apply = msg_apply;
		this.msg_time = msg_time;
		this.time_privae = time_privae;
	}

	
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvator(String avator) {
		this.avator = avator;
	}

	public void setReg_ip(String reg_ip) {
		this.reg_ip = reg_ip;
	}

	public void setReg_lon(String reg_lon) {
		this.reg_lon = reg_lon;
	}

	public void setReg_lat(String reg_lat) {
		this.reg_lat = reg_lat;
	}

	public void setLast_login_ip(String last_login_ip) {
		this.last_login_ip = last_login_ip;
	}

	public void setLast_login_lon(String last_login_lon) {
		this.last_login_lon = last_login_lon;
	}

	public void setLast_login_lat(String last_login_lat) {
		this.last_login_lat = last_login_lat;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public int getId() {
		return id;
	}

	public String getUsername() {
		// A null field reads back as an empty string. The other account string getters follow the
		// same rule, but province, city and area do not.
		return username == null ? "" : username;
	}

	public String getNikename() {
		return nikename == null ? "" : nikename;
	}

	public String getTele() {
		return tele == null ? "" : tele;
	}

	public String getEmail() {
		return email == null ? "" : email;
	}

	public String getAvator() {
		return avator == null ? "" : avator;
	}

	public String getReg_ip() {
		return reg_ip == null ? "" : reg_ip;
	}

	public String getReg_lon() {
		return reg_lon == null ? "" : reg_lon;
	}

	public String getReg_lat() {
		return reg_lat == null ? "" : reg_lat;
	}

	public String getLast_login_ip() {
		return last_login_ip == null ? "" : last_login_ip;
	}

	public String getLast_login_lon() {
		return last_login_lon == null ? "" : last_login_lon;
	}

	public String getLast_login_lat() {
		return last_login_lat == null ? "" : last_login_lat;
	}

	public String getToken() {
		return token == null ? "" : token;
	}
	
	public int getLogintype() {
		return logintype;
	}

	public void setLogintype(int logintype) {
		this.logintype = logintype;
	}

	public String getDeviceid() {
		return deviceid == null ? "" : deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	
	public String getUdid() {
		return udid == null ? "" : udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
	
	/**
	 * 获取当前用户的地区
	 */
	public String getPlace(){
		// The check compares each part with an empty string, so it fires only when all three are
		// empty strings. Otherwise the parts are joined with two tabs between each: province P,
		// city C and an empty area give P, two tabs, C, two tabs.
		if("".equals(province) && "".equals(city) && "".equals(area)){
			return "";
		}else{
			return province + "\t\t" + city + "\t\t" + area;
		}
	}

	public int getMsg_friend() {
		return msg_friend;
	}

	public void setMsg_friend(int msg_friend) {
		this.msg_friend = msg_friend;
	}

	public int getMsg_convene() {
		return msg_convene;
	}

	public void setMsg_convene(int msg_convene) {
		this.msg_convene = msg_convene;
	}

	public int getMsg_apply() {
		return msg_apply;
	}

	public void setMsg_apply(int msg_apply) {
		this.msg_apply = msg_apply;
	}
	
	public int getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(int msg_time) {
		this.msg_time = msg_time;
	}

	public int getTime_privae() {
		return time_privae;
	}

	public void setTime_privae(int time_privae) {
		this.time_privae = time_privae;
	}

	/**
	 * 获取User 通过json对象
	 * 
	 * @param jo
	 * @return
	 * @throws JSONException
	 */
	public static User getUser(JSONObject jo) throws JSONException {
		// Every key, all four message settings and time_privae included, must be present, or
		// JSONException is thrown. Province, city and area are passed in that order after sex.
		return new User(jo.getInt("id"), jo.getString("username"),
				jo.getString("nikename"), jo.getString("tele"),
				jo.getString("email"), jo.getString("avator"),
				jo.getString("reg_ip"), jo.getString("reg_lon"),
				jo.getString("reg_lat"), jo.getString("last_login_ip"),
				jo.getString("last_login_lon"), jo.getString("last_login_lat"),
				jo.getString("token"), jo.getInt("sex"),jo.getString("province"),jo.getString("city"),jo.getString("area"),
				jo.getInt("logintype"), jo.getString("deviceid"), jo.getString("udid"),
				jo.getInt("msg_friend"), jo.getInt("msg_convene"), jo.getInt("msg_apply"), 
				jo.getInt("msg_time"), jo.getInt("time_privae"));
	}

	/**
	 * 获取一个简单的已经使用昵称策略的用户对象
	 * @param d
	 * @return
	 * @throws JSONException
	 */
	public static User getSimpleUser(JSONObject d) throws JSONException {
		// Reads only ten keys, so email, token, login data and deviceid stay null and their
		// getters return empty strings. The message settings keep their default of 1.
		return new User(d.getInt("id"), d.getString("username"),
				d.getString("nikename"), d.getString("tele"),
				d.getString("avator"), d.getInt("sex"), d.getString("province"),
				d.getString("city"), d.getString("area"), d.getString("udid"));
	}

	/**
	 * 从Json数组中获取用户对象集合
	 * 
	 * @param ja
	 * @return
	 * @throws JSONException
	 */
	public static LinkedList<User> getUsers(JSONArray ja) throws JSONException {
		// Each element goes through getSimpleUser, so the list holds the reduced form. An empty
		// array gives an empty list, and one bad element makes the call throw for the whole array.
		LinkedList<User> list = new LinkedList<User>();
		int size = ja.length();
		for (int i = 0; i < size; i++) {
			list.add(User.getSimpleUser(ja.getJSONObject(i)));
		}
		return list;
	}
}
