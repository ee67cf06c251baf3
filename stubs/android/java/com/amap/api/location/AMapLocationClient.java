// Stand-in for AMap's location client (com.amap.api.location), a device: every interval it takes
// the position from Android's LocationManager (last known GPS fix) and, if asked, the address from
// Android's Geocoder (standin.Geo), and calls the listener on the main thread. No fix: no call.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import standin.Geo;

public class AMapLocationClient {
	private final Context con;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			locate();
			main.postDelayed(this, option.interval);
		}
	};

	public AMapLocationClient(Context con) {
		this.con = con.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		main.removeCallbacks(tick);
		main.post(tick);
	}

	public void onDestroy() {
		main.removeCallbacks(tick);
		listener = null;
	}

	private void locate() {
		Location l;
		try {
			l = ((LocationManager) con.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {// no location permission: no fix
			return;
		}
		if (l == null) return;
		final AMapLocation al = new AMapLocation(l);
		if (!option.needAddress) deliver(al);
		else Geo.ask(con, null, l.getLatitude(), l.getLongitude(), 1, new Geo.Answer() {
			@Override
			public void on(List<Address> as) {
				if (as != null && !as.isEmpty()) al.setAddress(as.get(0));
				deliver(al);
			}
		});
	}

	private void deliver(AMapLocation al) {
		if (listener != null) listener.onLocationChanged(al);
	}
}
