// Stand-in for AMap's location options (com.amap.api.location): see AMapLocationClient.
package com.amap.api.location;

/**
 * Options the location client reads; the location mode is ignored here, unlike AMap, which applies
 * it.
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode { Hight_Accuracy }

	long interval = 2000;
	boolean needAddress = true;

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
