// Stand-in for AMap's place search (com.amap.api.services.poisearch), whose servers can't be had:
// a name search of Android's Geocoder (standin.Geo) for the keyword in the query's city (a city
// name: see geocoder.RegeocodeAddress.getCityCode), up to the page size, answered on the main
// thread. rCode 0 when the geocoder answered (maybe nothing), 1 when it failed (no places).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import standin.Geo;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String query, city;
		private int pageSize = 20;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		/** Geocoder has no pages: the first page is the one answered. */
		public void setPageNum(int pageNum) {
		}
	}

	private final Context con;
	private final Query q;
	private OnPoiSearchListener listener;

	public PoiSearch(Context con, Query q) {
		this.con = con;
		this.q = q;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		String name = q.city == null || q.city.isEmpty() ? q.query : q.city + " " + q.query;
		Geo.ask(con, name, 0, 0, q.pageSize, new Geo.Answer() {
			@Override
			public void on(List<Address> as) {
				ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				if (as != null) for (Address a : as) {
					String t = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
					pois.add(new PoiItem(new LatLonPoint(a.getLatitude(), a.getLongitude()), t));
				}
				if (listener != null) listener.onPoiSearched(new PoiResult(pois), as == null ? 1 : 0);
			}
		});
	}
}
