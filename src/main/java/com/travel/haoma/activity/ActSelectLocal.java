/*
 * Lets the user pick a place on a map and returns it to the caller as lon, lat and address extras.
 * Each finished camera move records the map centre in ll and, unless a search result is pending,
 * starts a reverse geocode; its callback writes the address into the label and keeps the first
 * city code seen. The search screen is opened with that city code. Its chosen place moves the map
 * and sets address, which suppresses the next reverse geocode so the searched name stays on the
 * label.
 */
package com.travel.haoma.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.travel.haoma.R;
import com.travel.haoma.utils.MapUtil;

@LayoutId(R.layout.act_select_local)
public class ActSelectLocal extends BaseActivity implements AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener{
	@Id(R.id.mv)
	private MapView mv;
	@Id(R.id.select_local_name)
	private TextView local_name;
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	private PendingIntent pi ;
	private AMap am;
	private GeocodeSearch geocoderSearch;
	private LatLng ll;
	private String address;
	public static final int SEARCH_LOCAL=101;
	private String city;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
	}
	private void init(Bundle b){
		// The MapView needs its Bundle before getMap is called, and the lifecycle methods below
		// forward onResume, onPause and onDestroy to it.
		mv.onCreate(b);
		am = mv.getMap();
		pi = PendingIntent.getBroadcast(this, 0, new Intent(GEOFENCE_BROADCAST_ACTION), 0);
		am.setOnCameraChangeListener(this);  
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);  
		MapUtil.moveMap(am);
	}
	public void onClick(View view){
		super.onClick(view);
		switch(view.getId()){
		case R.id.title_right:
			// ll stays null until the first camera move finishes; until then there is no place to
			// return and the tap does nothing. The address returned is whatever the label shows.
			if(ll==null)break;
			setResult(RESULT_OK, getIntent().putExtra("lon", ll.longitude).putExtra("lat",ll.latitude).putExtra("address", local_name.getText().toString()));
			finish();
			break;
		case R.id.select_local_self:
			MapUtil.moveMap(am);
			break;
		case R.id.select_local_search:
			startActivityForResult(new Intent(this, ActLocalSearch.class).putExtra("city", city), SEARCH_LOCAL);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mv.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mv.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mv.onDestroy();
	}
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		ll = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
		// a search result already set the address; skip one reverse geocode
		if(address!=null)address=null;
		else{
			geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(ll.latitude, ll.longitude), Integer.MAX_VALUE, "autonavi"));
		}
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if(result!=null){
			// Only the first successful result sets city, which later goes to the search screen as
			// its "city" extra.
			if(city==null)city = result.getRegeocodeAddress().getCityCode();
			// While a search result is pending, the label keeps the searched name instead of the
			// geocoded one.
			if(address==null)local_name.setText(result.getRegeocodeAddress().getFormatAddress());
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search leaves data unread; on success the search screen supplies address,
		// lon and lat, with 0 as the coordinate default.
		if(resultCode==RESULT_OK&&SEARCH_LOCAL==requestCode){
			String ad = data.getStringExtra("address");
			double lon = data.getDoubleExtra("lon", 0);
			double lat = data.getDoubleExtra("lat", 0);
			MapUtil.moveMap(am,lat,lon);
			// Setting address here marks the next finished camera move as caused by this search.
			local_name.setText(address=ad);
		}
	}
}
