/*
 * Previews one image file under a chosen filter and returns the chosen filter's index. The
 * horizontal list shows one thumbnail per FilterUtil entry, each made by filtering a bundled
 * sample picture. Tapping a thumbnail applies that filter to the large view and records its
 * position. The caller rebuilds the filter from this index with FilterUtil.getFilter, so the list
 * order and the filter indices must match.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.travel.haoma.R;
import com.travel.haoma.utils.FilterUtil;
import com.travel.haoma.view.HorizontalListView;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@LayoutId(R.layout.act_img_filter)
public class ActImgFilter extends BaseActivity{
	@Id(R.id.filter_iv)private GPUImageView iv;
	@Id(R.id.filter_lv)private HorizontalListView lv;
	/**
	 * Stays 0 until a thumbnail is tapped, so confirming without a choice returns index 0.
	 */
	private int currselectfilterindex;
	public static Intent newIntent(Context con,String absolutePath){
		return (new Intent(con,ActImgFilter.class)).putExtra("path",absolutePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		iv.setImage(new File(getIntent().getStringExtra("path")));
		iv.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
		lv.setAdapter(new XAdapter<GPUImageFilter>(FilterUtil.getMfilters(),this) {
			@Override
			protected View initData(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, R.layout.item_img_filter, position);
				convertView = holder.getConvertView();

				// Thumbnails come from the sample resource, not the user's image, and are decoded
				// and filtered again each time a row is bound.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qiqq);
				GPUImage gpuImage = new GPUImage(getContext());
				gpuImage.setImage(bitmap);
				// The row position serves as the filter index, in the same order as getMfilters.
				gpuImage.setFilter(FilterUtil.getFilter(position));
				bitmap = gpuImage.getBitmapWithFilterApplied();

				((ImageView) holder.getView(R.id.item_img_filter_iv)).setImageBitmap(bitmap);
				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				iv.setFilter(FilterUtil.getFilter(currselectfilterindex = i));
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(R.id.title_right == v.getId()){
			// The incoming intent, path included, goes back with filterindex added.
			setResult(RESULT_OK,getIntent().putExtra("filterindex",currselectfilterindex));
			finish();
		}
	}
}
