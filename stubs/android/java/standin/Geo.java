// Part of the AMap location and search stand-ins: they all ask one Android Geocoder (so a run under
// Robolectric sets its answers through the ShadowGeocoder of Geo.get(context)), by its Android 13+
// calls, and get the answer on the main thread.
package standin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class Geo {
	public interface Answer {
		/** addresses found, null when the geocoder failed */
		void on(List<Address> as);
	}

	private static Context app;
	private static Geocoder geocoder;

	public static synchronized Geocoder get(Context con) {
		if (app != con.getApplicationContext()) geocoder = new Geocoder(app = con.getApplicationContext());
		return geocoder;
	}

	/** Reverse geocoding of lat, lon when name is null, else a search by name; max results. */
	public static void ask(Context con, String name, double lat, double lon, int max, final Answer a) {
		final Handler main = new Handler(Looper.getMainLooper());
		Geocoder.GeocodeListener l = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(final List<Address> as) {
				post(as);
			}

			@Override
			public void onError(String msg) {
				post(null);
			}

			private void post(final List<Address> as) {
				main.post(new Runnable() {
					@Override
					public void run() {
						a.on(as);
					}
				});
			}
		};
		if (name == null) get(con).getFromLocation(lat, lon, max, l);
		else get(con).getFromLocationName(name, max, l);
	}

	private Geo() {
	}
}
