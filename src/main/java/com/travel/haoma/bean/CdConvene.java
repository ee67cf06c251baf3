/*
 * Serializable snapshot of a Convene, keeping its id, title, place, owner, chat id and end time as
 * epoch milliseconds. It is built only through getInstance, which parses the text end time. The
 * online flag is not a field: it lives in shared preferences under "convene" plus the id, read by
 * getIsonline and written by the static setIsonline.
 */
package com.travel.haoma.bean;

import android.content.SharedPreferences;

import com.amap.api.maps2d.model.LatLng;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;

public class CdConvene implements Serializable {
	private int id;
	private String title;
	private double lon;
	private double lat;
	private int userid;
	private String location_name;
	private long mucid;
	private long end_stamp;

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getId() {
		return id;
	}

	public int getIsonline() {
		// For id 42 the key is "convene42"; an id never written reads as 0.
		return Config.getSp().getInt("convene" + id, 0);
	}

	/**
	 * Static so a flag can be set by id without an instance; commit writes synchronously before
	 * returning.
	 */
	public static void setIsonline(int id, int isonline) {
		SharedPreferences.Editor p = Config.getSp().edit();
		p.putInt("convene" + id, isonline);
		p.commit();
	}

	public int getUserid() {
		return userid;
	}

	public long getEnd_stamp() {
		return end_stamp;
	}

	public long getMucid() {
		return mucid;
	}

	public String getLocation_name() {
		return location_name;
	}

	public String getTitle() {
		return title;
	}

	private CdConvene(int id, String title, double lon, double lat, int userid,
			long end_stamp, String location_name, long mucid) {
		super();
		this.id = id;
		this.title = title;
		this.lon = lon;
		this.lat = lat;
		this.userid = userid;
		this.location_name = location_name;
		this.mucid = mucid;
		this.end_stamp = end_stamp;
	}

	/**
	 * Throws ParseException when end_time cannot be parsed, so every snapshot carries a parsed end
	 * time.
	 */
	public static CdConvene getInstance(Convene c) throws ParseException {
		return new CdConvene(c.getId(), c.getTitle(), c.getLon(), c.getLat(),
				c.getUserid(), TimeUtil.conveneDateParse(c.getEnd_time())
						.getTime(), c.getLocation_name(), c.getMucid());
	}

	public LatLng getLatLng() {
		// LatLng takes latitude first, the reverse of the constructor's lon, lat order.
		return new LatLng(lat, lon);
	}
}
