// Stand-in for AMap search's reverse geocoding query (com.amap.api.services.geocoder): see
// GeocodeSearch. The radius and the coordinate type do not apply to Android's Geocoder.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
