// Stand-in for AMap's located position (com.amap.api.location): an Android Location with the
// address parts Android's Geocoder gives ("" where it gives none). See AMapLocationClient.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private String address = "", province = "", city = "", district = "";

	AMapLocation(Location l) {
		super(l);
	}

	void setAddress(Address a) {
		address = a.getMaxAddressLineIndex() < 0 ? "" : s(a.getAddressLine(0));
		province = s(a.getAdminArea());
		city = s(a.getLocality());
		district = s(a.getSubLocality());
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
