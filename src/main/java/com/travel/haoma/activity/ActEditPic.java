/*
 * Shows a picture loaded from a path the caller passes and lets the user crop it or filter it
 * before returning the resulting path. Each edit runs as a child screen started for a result, and
 * each result replaces the shared bitmap and path fields, so confirming returns the latest
 * version. A crop result is reloaded from the path the crop screen sends back. A filter is applied
 * here to the in-memory bitmap, which is then saved through ImgUtil.getFileByBitMap to get a new
 * path.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.utils.FilterUtil;
import com.travel.haoma.utils.ImgUtil;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@LayoutId(R.layout.act_edit_pic)
public class ActEditPic extends BaseActivity{
	@Id(R.id.edit_img) private ImageView editImageView;
	/**
	 * Path of the current image version, sent to both child screens and returned on confirm.
	 */
	private String path;
	private Bitmap bitmap;

	public static Intent newIntent(Context con,String path,int num){
		return (new Intent(con,ActEditPic.class)).putExtra("path",path).putExtra("num",num);
	}

	/**
	 * Request codes that tell onActivityResult which child screen answered.
	 */
	public static final int EDIT_OK = 202;
	public static final int FILTER_OK = 203;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editImageView.setImageBitmap(bitmap = ImgUtil.getImgMarkBitmap(path = getIntent().getStringExtra("path"),getScreenPoint()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right:
				// The incoming intent is reused, so the caller gets back its own extras plus
				// AbsolutePath.
				setResult(RESULT_OK,getIntent().putExtra("AbsolutePath",path));
				finish();
				break;
			case R.id.bt_filter:
				startActivityForResult(ActImgFilter.newIntent(this,path),FILTER_OK);
				break;
			case R.id.bt_edit://修改
				startActivityForResult(ActCutImg.newIntent(this,path),EDIT_OK);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == EDIT_OK){
				// Frees the old version's pixels before the field is pointed at the reloaded one.
				bitmapRecycle();
				bitmap = ImgUtil.getImgMarkBitmap(path = data.getStringExtra("path"),getScreenPoint());
				editImageView.setImageBitmap(bitmap);
			}else if(requestCode == FILTER_OK){
				// Falls back to index 0 when no index was sent; the same FilterUtil index the
				// filter screen previewed picks the filter here.
				int filterindex = data.getIntExtra("filterindex",0);
				GPUImage gpuImage = new GPUImage(getApplicationContext());
				gpuImage.setImage(bitmap);
				gpuImage.setFilter(FilterUtil.getFilter(filterindex));
				editImageView.setImageBitmap(bitmap = gpuImage.getBitmapWithFilterApplied());
				path = ImgUtil.getFileByBitMap(bitmap).getAbsolutePath();
				gpuImage.deleteImage();
			}
		}
	}

	private void bitmapRecycle(){
		if (bitmap!=null) {
			bitmap.recycle();
		}
	}
	@Override
	protected void onDestroy() {
		bitmapRecycle();
		super.onDestroy();
	}
}
