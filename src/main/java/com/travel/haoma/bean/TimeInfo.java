/*
 * Bundles one post with its comment list and its praise list, plus two int markers read from the
 * enclosing JSON. newInstance expects an object holding an sg object for the post and pl and dz
 * arrays. It builds Comment and Praise lists from the arrays, then calls the full constructor.
 * Both constructors leave pls and dzs as non-null lists, so callers can iterate them without a
 * null check unless a setter has passed null.
 */
package com.travel.haoma.bean;

import com.travel.haoma.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfo
{

	private int id;
  
	private String title;
	
	private String url;
	
	private String comments;
	
	private int userid;
	
	private double lon;
	
	private double lat;
	
	private String addtime;
	
	private int deleteflag;
	
	private String username;
	
	private String avator;
	
	/**
	 * Filled from the sc key of the outer JSON object rather than from sg; is_DZ likewise comes
	 * from isdz.
	 */
	private int is_SC;
	private String nikename; //昵称
	private int is_DZ;
	private List<Comment> pls ;
	private List<Praise> dzs;
	
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUrl()
	{
		return url == null ? "" : url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public double getLon()
	{
		return lon;
	}

	public void setLon(double lon)
	{
		this.lon = lon;
	}

	public double getLat()
	{
		return lat;
	}

	public void setLat(double lat)
	{
		this.lat = lat;
	}

	/**
	 * Formats addtime through TimeUtil.getAbleShowTime, while getAddtime returns the raw string.
	 */
	public String showTime(){
		return TimeUtil.getAbleShowTime(addtime);
	}
	
	public String getAddtime()
	{
		return addtime;
	}

	public void setAddtime(String addtime)
	{
		this.addtime = addtime;
	}

	public int getDeleteflag()
	{
		return deleteflag;
	}

	public void setDeleteflag(int deleteflag)
	{
		this.deleteflag = deleteflag;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	/**
	 * A null url or avator reads back as an empty string, while title, comments, username and
	 * nikename are returned as stored.
	 */
	public String getAvator()
	{
		return avator == null ? "" : avator;
	}

	public void setAvator(String avator)
	{
		this.avator = avator;
	}

	public int getIs_SC()
	{
		return is_SC;
	}

	public void setIs_SC(int is_SC)
	{
		this.is_SC = is_SC;
	}

	public List<Comment> getPls()
	{
		return pls;
	}

	public void setPls(List<Comment> pls)
	{
		this.pls = pls;
	}

	public List<Praise> getDzs()
	{
		return dzs;
	}

	public void setDzs(List<Praise> dzs)
	{
		this.dzs = dzs;
	}

	public String getNikename()
	{
		return nikename;
	}

	public void setNikename(String nikename)
	{
		this.nikename = nikename;
	}

	public int getIs_DZ()
	{
		return is_DZ;
	}

	public void setIs_DZ(int is_DZ)
	{
		this.is_DZ = is_DZ;
	}

	
	/**
	 * Starts with empty, mutable lists, so pls and dzs are not null after construction.
	 */
	public TimeInfo() {
		pls = new ArrayList<Comment>() ;
		dzs = new ArrayList<Praise>() ;
	}

	public TimeInfo(int id, String title, String url, String comments,
			int userid, double lon, double lat, String addtime,
			int deleteflag, String username, String avator, int is_SC, int is_DZ,
			String nikename, List<Comment> pls, List<Praise> dzs)
	{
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
		this.is_SC = is_SC;
		// The nickname goes through Friend.getName with userid before it is stored.
		this.nikename = Friend.getName(userid, nikename);
		this.is_DZ = is_DZ;
		// A null list argument is replaced by a new empty ArrayList. A non-null list is kept by
		// reference, so later changes the caller makes to it show up here.
		this.pls = pls == null ? new ArrayList<Comment>() : pls; 
		this.dzs = dzs == null ? new ArrayList<Praise>() : dzs;
	}

	@Override
	public String toString()
	{
		return "TimeInfo [id=" + id + ", title=" + title + ", url=" + url
				+ ", comments=" + comments + ", userid=" + userid + ", lon="
				+ lon + ", lat=" + lat + ", addtime=" + addtime
				+ ", deleteflag=" + deleteflag + ", username=" + username
				+ ", avator=" + avator + ", is_SC=" + is_SC + ", pls=" + pls
				+ ", dzs=" + dzs + "]";
	}

	/**
	 * 通过json对象获取时光实例
	 * @param data
	 * @return
	 * @throws JSONException 
	 */
	public static TimeInfo newInstance(JSONObject data) throws JSONException
	{
		// getJSONArray and getJSONObject throw JSONException if any of the three keys is absent or
		// of the wrong kind, so no partial object is built.
		JSONArray dz = data.getJSONArray("dz");
		JSONArray pl = data.getJSONArray("pl");
		JSONObject sg = data.getJSONObject("sg");
		
		ArrayList<Comment> pls = new ArrayList<Comment>() ;
		// Comments and praises keep the order of their arrays, and an empty array gives an empty
		// list.
		for(int i = 0, size = pl.length(); i < size; i++){
			pls.add(Comment.newIntance(pl.getJSONObject(i)));
		}
		ArrayList<Praise> dzs = new ArrayList<Praise>() ;
		for(int i = 0, size = dz.length(); i < size; i++){
			dzs.add(Praise.newInstance(dz.getJSONObject(i)));
		}
		
		// Every post field, nikename included, must be present in sg, or this throws.
		return new TimeInfo(sg.getInt("id"), sg.getString("title"), sg.getString("url"), 
				sg.getString("comments"), sg.getInt("userid"), sg.getDouble("lon"), sg.getDouble("lat"), 
				sg.getString("addtime"), sg.getInt("deleteflag"), sg.getString("username"), 
				sg.getString("avator"), data.getInt("sc"), data.getInt("isdz"), sg.getString("nikename"), pls , dzs);
	}
	
}
