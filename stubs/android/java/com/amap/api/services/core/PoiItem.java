// Stand-in for AMap search's place (com.amap.api.services.core): see poisearch.PoiSearch.
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;
	private final String title;

	public PoiItem(LatLonPoint point, String title) {
		this.point = point;
		this.title = title;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	@Override
	public String toString() {
		return title;
	}
}
