/*
 * Shows one image from a URL full screen in a zoomable view and closes when tapped.
 */
package com.travel.haoma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.mobileim.fundamental.widget.TouchImageView;
import com.travel.haoma.common.Config;

/**显示原图
 */
public class ActFullImage  extends Activity{
	/**
	 * The url extra is the only input, and Config.setImg loads it into the view.
	 */
	public static Intent newIntent(Context con,String url){
		return (new Intent(con,ActFullImage.class)).putExtra("url",url);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TouchImageView iv = new TouchImageView(this);
		setContentView(iv);
		Config.setImg(iv, getIntent().getStringExtra("url"));
		// Tapping the image is the only way to close the screen besides back.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
