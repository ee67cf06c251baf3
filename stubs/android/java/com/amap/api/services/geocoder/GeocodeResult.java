// Stand-in for AMap search's geocoding result (com.amap.api.services.geocoder): only named by the
// listener; the app asks no forward geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
