// Stand-in for AMap's geocoding search (com.amap.api.services.geocoder), whose servers can't be
// had: reverse geocoding by Android's Geocoder (standin.Geo), answered on the main thread; rCode 0
// with the nearest address, or a null result and 1 when the geocoder found none or failed.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;

import java.util.List;

import standin.Geo;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Context con;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context con) {
		this.con = con;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery q) {
		Geo.ask(con, null, q.point.getLatitude(), q.point.getLongitude(), 1, new Geo.Answer() {
			@Override
			public void on(List<Address> as) {
				boolean found = as != null && !as.isEmpty();
				if (listener != null)
					listener.onRegeocodeSearched(found ? new RegeocodeResult(new RegeocodeAddress(as.get(0))) : null, found ? 0 : 1);
			}
		});
	}
}
