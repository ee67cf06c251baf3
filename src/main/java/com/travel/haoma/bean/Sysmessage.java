/*
 * Models one system message, such as a friend request or a convene notice, that arrives from a
 * server as JSON. getMessage builds one instance from a JSON object, and getMessages maps each
 * element of an array through it, so a missing or ill-typed key in any element aborts the whole
 * list with a JSONException. getDataByM turns a message's type and flag into an icon resource, a
 * title, body text and a time string, all held in Data.
 */
package com.travel.haoma.bean;

import com.travel.haoma.R;
import com.travel.haoma.utils.TimeUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class Sysmessage implements Serializable
{
	
	/**
	 * 消息状态标志
	 */
	public static final int UNREAD = 0;
	public static final int DELETE = 1;
	public static final int OK = 2;
	public static final int NO = 3;
	public static final int READ = 4;

	private int id;
	private int type;
	private int conveneID;  //召集id
	/**
	 * Holds one of the status constants above; getDataByM replaces the time text with a fixed
	 * label when the flag is OK or NO.
	 */
	private int flag;  

	private String add_time = "";
	private String remark = "";
	
	private String from_username = "";
	private int from_id;
	private String from_nikename = "";

	private String to_username = "";
	private int to_id;
	private String to_nikename = "";
	
	public Sysmessage(){}

	/**
	 * Every field is stored as given except the sender nickname, which is first passed through
	 * Friend.getName together with from_id.
	 */
	public Sysmessage(int id, int type, int conveneID, int flag,
			String add_time, String remark, String from_username, int from_id,
			String from_nikename, String to_username, int to_id,
			String to_nikename) {
		this.id = id;
		this.type = type;
		this.conveneID = conveneID;
		this.flag = flag;
		this.add_time = add_time;
		this.remark = remark;
		this.from_username = from_username;
		this.from_id = from_id;
		this.from_nikename = Friend.getName(from_id, from_nikename);
		this.to_username = to_username;
		this.to_id = to_id;
		this.to_nikename = to_nikename;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAdd_time()
	{
		return add_time;
	}

	public void setAdd_time(String add_time)
	{
		this.add_time = add_time;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getConveneID() {
		return conveneID;
	}

	public void setConveneID(int conveneID) {
		this.conveneID = conveneID;
	}

	public String getFrom_username()
	{
		return from_username;
	}

	public void setFrom_username(String from_username)
	{
		this.from_username = from_username;
	}

	public int getFrom_id()
	{
		return from_id;
	}

	public void setFrom_id(int from_id)
	{
		this.from_id = from_id;
	}

	public String getFrom_nikename()
	{
		return from_nikename;
	}

	public void setFrom_nikename(String from_nikename)
	{
		this.from_nikename = from_nikename;
	}

	public String getTo_username()
	{
		return to_username;
	}

	public void setTo_username(String to_username)
	{
		this.to_username = to_username;
	}

	public int getTo_id()
	{
		return to_id;
	}

	public void setTo_id(int to_id)
	{
		this.to_id = to_id;
	}

	public String getTo_nikename()
	{
		return to_nikename;
	}

	public void setTo_nikename(String to_nikename)
	{
		this.to_nikename = to_nikename;
	}
	
	@Override
	public String toString()
	{
		return "VMessage [id=" + id + ", type=" + type + ", conveneID="
				+ conveneID + ", add_time=" + add_time + ", remark=" + remark
				+ ", from_username=" + from_username + ", from_id=" + from_id
				+ ", from_nikename=" + from_nikename + ", to_username="
				+ to_username + ", to_id=" + to_id + ", to_nikename="
				+ to_nikename + "]";
	}

	/**
	 * 获取Message 通过json对象
	 * @param jo  json对象
	 * @return 返回Message
	 * @throws JSONException 
	 */
	public static Sysmessage getMessage(JSONObject jo) throws JSONException
	{
		// Every key is read with getInt or getString, so a missing key throws JSONException
		// instead of leaving the field's default.
		return new Sysmessage(jo.getInt("id"), jo.getInt("type"),  jo.getInt("conveneID"), jo.getInt("flag"), jo.getString("add_time"),
				jo.getString("remark"), jo.getString("from_username"),
				jo.getInt("from_id"), jo.getString("from_nikename"),
				jo.getString("to_username"), jo.getInt("to_id"),
				jo.getString("to_nikename"));
	}

	/**
	 * 获取Message集合，通过json数组对象
	 * @param ja json数组对象
	 * @return  返回集合列表
	 * @throws JSONException
	 */
	public static List<Sysmessage> getMessages(JSONArray ja) throws JSONException
	{
		// An empty array yields an empty list, and elements keep the array's order.
		List<Sysmessage> list = new LinkedList<Sysmessage>();
		int size = ja.length();
		for (int i = 0; i < size; i++)
		{
			list.add(Sysmessage.getMessage(ja.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * Plain holder filled by getDataByM: an icon resource id, a title, body text and a time
	 * string.
	 */
	public static final class Data
	{
		public int mipmap;
		public String title;
		public String con;
		public String time;
	}
	public static Data getDataByM(Sysmessage m)
	{
		Data d = new Data();
		// The time text is chosen first because the type 4 branch below builds its body from it.
		if(m.getFlag() == OK)
		{
			d.time = "已接受";
		}
		else if(m.getFlag() == NO)
		{
			d.time = "已拒绝";
		}
		else 
		{
			// Any other flag, UNREAD and READ included, shows add_time as formatted by
			// TimeUtil.getAbleShowTime.
			d.time = TimeUtil.getAbleShowTime(m.getAdd_time());
		}
		// Types outside 1 to 4 leave mipmap at 0 and leave title and con null.
		if(m.getType() == 1)
		{
			d.mipmap = R.mipmap.xxlb;
			d.title = "系统通知";
			d.con = "欢迎您注册成为好马用户";
		}
		else if(m.getType() == 2)
		{
			d.mipmap = R.mipmap.xxadd;
			d.title = "申请好友";
			d.con = "申请添加您为好友";
		}
		else if(m.getType() == 3)
		{
			d.mipmap = R.mipmap.xxlocation;
			d.title = "召集通知";
			d.con ="发出的召集令";
		}
		else if(m.getType() == 4)
		{
			d.mipmap = R.mipmap.xxadd;
			d.title = "申请好友";
			// This reuses the label from the flag check, so with flag OK the body reads 已接受您的好友邀请.
			// Time is then reset to the formatted add time, whatever the flag was.
			d.con = d.time + "您的好友邀请";
			d.time = TimeUtil.getAbleShowTime(m.getAdd_time());
		}
		return d;
	}
}
