// Stand-in for AMap search's reverse geocoded address (com.amap.api.services.geocoder), from an
// Android Address. Android gives no city code: the city code here is the city's name, which
// PoiSearch.Query takes back as its city.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
	private final String formatAddress, cityCode;

	RegeocodeAddress(Address a) {
		formatAddress = a.getMaxAddressLineIndex() < 0 ? "" : a.getAddressLine(0);
		cityCode = a.getLocality();
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCityCode() {
		return cityCode;
	}
}
