/*
 * Wraps one AMap location client in static state. init starts high-accuracy updates every 30
 * seconds with addresses. Each update stores the coordinates, address and full fix for the static
 * getters. When a real login token exists, each update also reports the member position through
 * Dao using the convene id and Handler set beforehand. Before the first fix, lat and lon read as 0
 * and the address and fix are null.
 */
package com.travel.haoma.common;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class Location {
	private static AMapLocationClient locationClient;
	private static AMapLocationClientOption locationOption;
	private static double lon, lat;
	private static AMapLocation mapLocation;
	private static String selfAddress;
	/**
	 * Read on every fix, so setConveneID and setLocationHandle should be called before position
	 * updates are needed.
	 */
	private static int conveneID;
	private static Handler infoH;
	
	/**
	 * 定位
	 * 
	 * @param con
	 */
	public static void init(Context con) {
		locationClient = new AMapLocationClient(con);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(30 * 1000);
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置定位监听
		locationClient.setLocationListener(listener);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		locationClient.startLocation();// 启动定位
	}
	
	public static void setConveneID(int cid) {
		Location.conveneID = cid;
	}

	public static void setLocationHandle(Handler h) {
		Location.infoH = h;
	}

	private static final AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				lon = location.getLongitude();
				lat = location.getLatitude();
				selfAddress = location.getAddress();
				mapLocation=location;
				// The default token "abcdef" has 6 characters, so no update is sent before a real
				// token is saved.
				if(Config.getUserToken().length()>10){
					Dao.updateMember(conveneID, infoH);
				}
			}
		}
	};

	/** 销毁定位服务 */
	public static void destroy() {
		// Stops and drops the client and the handler but keeps the last coordinates and fix, so
		// getters still return them.
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
			infoH=null;
		}
	}
	
	public static double getLat(){
		return lat;
	}
	
	public static double getLon(){
		return lon;
	}
	/** 获取自己地址 */
	public static String getSelfAddress() {
		return selfAddress;
	}

	public static LatLng getLatLng() {
		return new LatLng(lat, lon);
	}

	public static LatLonPoint getLatLonPoint() {
		return new LatLonPoint(lat, lon);
	}
	
	public static AMapLocation getMapLocation(){
		return mapLocation;
	}

	private Location() {
	}

}
