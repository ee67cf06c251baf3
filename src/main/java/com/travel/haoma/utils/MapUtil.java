package com.travel.haoma.utils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Member;
import com.travel.haoma.common.Location;

/**
 * 地图工具: moving the map, the convene's marker and the view of a whole convene.
 */
public class MapUtil {
	/** street level */
	private static final float ZOOM = 16;

	/** 移到自己的位置 */
	public static void moveMap(AMap am) {
		moveMap(am, Location.getLat(), Location.getLon());
	}

	public static void moveMap(AMap am, double lat, double lon) {
		am.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), ZOOM));
	}

	/** The convene's place as a red marker carrying the Convene (its tap opens the members). */
	public static void addRedPoint(Convene c, AMap am, LatLngBounds.Builder bounds) {
		LatLng ll = new LatLng(c.getLat(), c.getLon());
		am.addMarker(new MarkerOptions().position(ll).title(c.getTitle())
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))).setObject(c);
		bounds.include(ll);
	}

	/** The view that shows the convene's place and its members on the map (those with flag 2) on a screen of that size. */
	public static Point AnalysisConvene(android.graphics.Point screen, Convene c) {
		LatLngBounds.Builder b = new LatLngBounds.Builder().include(new LatLng(c.getLat(), c.getLon()));
		for (Member m : c.memberes)
			if (m.getFlag() == 2) b.include(new LatLng(m.getLat(), m.getLon()));
		return new Point(b.build(), screen.x, screen.y);
	}

	public static class Point {
		private final LatLngBounds bounds;
		private final int width, height;

		private Point(LatLngBounds bounds, int width, int height) {
			this.bounds = bounds;
			this.width = width;
			this.height = height;
		}

		/** Frames the bounds, a margin of an eighth of the width kept for the avatars. */
		public void move(AMap am) {
			am.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, width / 8));
		}
	}
}
