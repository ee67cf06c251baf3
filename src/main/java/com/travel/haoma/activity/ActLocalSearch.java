/*
 * Lets the user search for places by keyword within a city and pick one, returning its address and
 * coordinates. The adapter has two modes. With no object set, it shows the saved history from
 * Local. Once a search result arrives, setObject switches it to the returned PoiItem list. A
 * picked row's text and the LatLonPoint in its tag are saved to history and sent back as address,
 * lon and lat.
 */
package com.travel.haoma.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.fensatec.base.sql.DbUtil;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.travel.haoma.R;
import com.travel.haoma.bean.Local;
import com.travel.haoma.common.Tag;

import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.act_local_search)
public class ActLocalSearch extends BaseActivity implements PoiSearch.OnPoiSearchListener{
	@Id(R.id.search_local) private EditText local;
	@Id(R.id.search_local_list)private PullToRefreshSwipeMenuListView lv;
	private XAdapter adapter;
	/**
	 * The city comes from the caller's intent extra and limits the search query.
	 */
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		city = getIntent().getStringExtra("city");
		adapter = new XAdapter<Local>(Local.getList(),getApplicationContext()) {
			// Scratch values filled for each row before they go into the row's text and tag.
			private String address;
			private LatLonPoint llp;
			@Override
			public void setObject(Object object) {
				super.setObject(object);
				notifyDataSetChanged();
			}
			@Override
			public int getCount() {
				// In search mode, the count comes from the PoiItem list rather than the history
				// list passed in.
				return getObject()==null?super.getCount():((List)getObject()).size();
			}
			@SuppressWarnings("unchecked")
			@Override
			protected View initData(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, R.layout.item_search_loacl, position);
				convertView = holder.getConvertView();
				if(getObject() == null){
					Local l = (Local) getItem(position);
					address = getItem(position).toString();
					llp = l.getLatLonPoint();
				}else{
					PoiItem p = ((List<PoiItem>)getObject()).get(position);
					address = p.toString();
					llp = p.getLatLonPoint();
				}
				TextView tv = (TextView) holder.getView(R.id.search_local_text);
				tv.setText(address);
				// The point travels in the tag, so the click handler can read the coordinates in
				// either mode.
				tv.setTag(llp);
				return convertView;
			}
		};
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				TextView tv = (TextView) f(R.id.search_local_text,view);
				LatLonPoint llp = (LatLonPoint) tv.getTag();
				String address = tv.getText().toString();
				// Local.insert is called on every pick, including picks from history rows.
				Local.insert(address, llp.getLongitude(), llp.getLatitude());
				setResult(RESULT_OK,getIntent().putExtra("address",address)
						.putExtra("lon",llp.getLongitude())
						.putExtra("lat",llp.getLatitude()));
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.search_local_submit:
				String address = local.getText().toString().trim();
				if("".equals(address)){
					toast("请填写正确的信息");
					return;
				}
				PoiSearch.Query q = new PoiSearch.Query(address, "", city);
				// Only the first page is requested, with up to 20 results.
				q.setPageSize(20);
				q.setPageNum(0);
				PoiSearch poiSearch = new PoiSearch(this,q);
				poiSearch.setOnPoiSearchListener(this);
				poiSearch.searchPOIAsyn();
				break;
			case R.id.search_local_clear:
				// Clearing runs only while non-empty history is shown, so search results are never
				// cleared this way.
				if(adapter.getObject() == null && adapter.getCount() > 0){
					DbUtil.clearTable(Local.class);
					adapter.setList(new ArrayList<Local>());
				}
				break;
		}
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int i) {
		// A failed search (no result or a non-zero code) keeps the history view and says so.
		if (poiResult == null || i != 0) {
			toast(Tag.STRINGS[1]);
			return;
		}
		// The object is not reset in this class, so once set the adapter stays in search mode for
		// later searches.
		adapter.setObject(poiResult.getPois());
	}
}
