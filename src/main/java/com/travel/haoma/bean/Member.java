/*
 * Describes one participant in a convene: position, distance from the phone, contact number and a
 * status flag, all parsed from server JSON. The constructor replaces the server nickname with the
 * local remark name when the friend table has one. Members sort by distance, then by user id. The
 * navigation URI is built separately from a Convene once one is available.
 */
package com.travel.haoma.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Member implements Serializable, Comparable<Member> {


    /**
     * Five status labels kept alongside the int flag. This class never indexes into them.
     */
    public static final String[] FLAGS = {"已发送", "已退出", "已接受", "已拒绝", "已踢出"};
    private int id, convenceid, userid /* 队员id */,
            host;
    private double lon, lat;
    private String last_time /*上次更新时间*/, username, avator, nikename, tele;
    //手机到队员的距离
    private long distance;
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConvenceid() {
        return convenceid;
    }

    public void setConvenceid(int convenceid) {
        this.convenceid = convenceid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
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

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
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

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public boolean hasTele() {
        // Both null and the empty string count as having no number.
        return tele != null && !"".equals(tele);
    }

    public String toString() {
        return "Member [id=" + id + ", convenceid=" + convenceid + ", userid="
                + userid + ", lon=" + lon + ", lat=" + lat + ", last_time="
                + last_time + ", host=" + host + ", username=" + username
                + ", avator=" + avator + ", distance=" + distance + "]";
    }

    @Override
    public int compareTo(Member another) {
        // Sorting is ascending by distance.
        int i = Double.compare(this.distance, another.distance);
        // Equal distances order by user id, so TreeSet and TreeMap keep both members.
        i = (i == 0 ? Integer.compare(this.userid, another.userid) : i);// 距离相同时按队员id
        return i;
    }

    /**
     * Stays null until setNavigationUri is called.
     */
    private String navigationUri;

    public void setNavigationUri(Convene convene) {
        // Builds a geo URI from the convene's lat, lon and place name. For example, lat 30.5, lon
        // 114.3 and name Park give geo:30.5,114.3?q=Park.
        navigationUri = "geo:" + convene.getLat() + "," + convene.getLon() + "?q=" + convene.getLocation_name();
    }

    public String getNavigationUri() {
        return navigationUri;
    }

    public Member(int id, int convenceid, int userid, double lon, double lat,
                  String last_time, int host, String username, String avator,
                  long distance, String nikename, String tele, int flag) {
        this.id = id;
        this.convenceid = convenceid;
        this.userid = userid;
        this.lon = lon;
        this.lat = lat;
        this.last_time = last_time;
        this.host = host;
        this.username = username;
        this.avator = avator;
        this.distance = distance;
        // Friend.getName runs one database query per member, so the shown name is the local remark
        // when one is stored, otherwise the server nickname.
        this.nikename = Friend.getName(userid, nikename);
        this.tele = tele;
        this.flag = flag;
    }

    public static Member getMember(JSONObject jo) throws JSONException {
        // All thirteen keys are required, and a missing one throws JSONException. distance is read
        // as a long.
        return new Member(jo.getInt("id"), jo.getInt("convenceid"), jo
                .getInt("userid"), jo.getDouble("lon"), jo.getDouble("lat"), jo
                .getString("last_time"), jo.getInt("host"), jo
                .getString("username"), jo.getString("avator"), jo
                .getLong("distance"), jo.getString("nikename"), jo
                .getString("tele"), jo.getInt("flag"));
    }

    public static ArrayList<Member> getMemberes(JSONArray ja) throws JSONException {
        // Keeps the array's order. One bad element throws, and no list is returned.
        ArrayList<Member> memberes = new ArrayList<Member>();
        int n = ja.length();
        for (int i = 0; i < n; i++) {
            memberes.add(getMember(ja.getJSONObject(i)));
        }
        return memberes;
    }
}
