/*
 * Compound LinearLayout inflated from view_bg_img, showing an image above a caption and holding
 * paths for a checked and an unchecked picture. setImage picks one path by its flag, prefixes "/",
 * loads it through Config.setImg, and colours the caption red or black. Several constructors size
 * the layout for different screens; the context-only and AttributeSet constructors leave both
 * paths null until setData is called. jo carries a caller-supplied JSON payload set through
 * setJSON.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.haoma.R;
import com.travel.haoma.common.Config;

import org.json.JSONObject;

public class BgimgView extends LinearLayout {
	private String checked;
	private String unchecked;
	private TextView tv;
	private ImageView iv;
	public JSONObject jo;

	public BgimgView(Context context, String checked, String unchecked,
			String text) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_bg_img, this, true);
		tv = (TextView) findViewById(R.id.view_bgimg_tv);
		iv = (ImageView) findViewById(R.id.view_bgimg_iv);
		this.checked = checked;
		this.unchecked = unchecked;
		tv.setText(text);
	}

	public BgimgView(Context context, String checked, String unchecked,
			int width) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_bg_img, this, true);
		LinearLayout layout = (LinearLayout) findViewById(R.id.view_bg_img_layout);
		tv = (TextView) findViewById(R.id.view_bgimg_tv);
		iv = (ImageView) findViewById(R.id.view_bgimg_iv);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		// Uses half the given width and a height 1.83 times that: width 720 gives 360 by 658
		// (360*183/100 with integer division). The same params object goes to both the image and
		// the layout, so they share one size.
		lp.width = width / 2;
		lp.height = lp.width * 183 / 100;
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		tv.setVisibility(GONE);
		layout.setLayoutParams(lp);
		this.checked = checked;
		this.unchecked = unchecked;

	}

	public BgimgView(Context context, int type, String checked, String unchecked) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_bg_img, this, true);
		LinearLayout layout = (LinearLayout) findViewById(R.id.view_bg_img_layout);
		tv = (TextView) findViewById(R.id.view_bgimg_tv);
		iv = (ImageView) findViewById(R.id.view_bgimg_iv);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// type 1 sets the layout to a quarter of the display width. type 2 keeps the inflated
		// size. type 3 hides the caption and sizes like the width constructor, starting from
		// display width minus 80: 1080 gives 500 by 915. Any other type changes nothing.
		if (type == 1) {
			// 表情组件的模式
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			lp.width = (wm.getDefaultDisplay().getWidth()) / 4;
			layout.setLayoutParams(lp);
		} else if (type == 2) {
			// 首页单个组件模式
		} else if (type == 3) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			lp.width = (wm.getDefaultDisplay().getWidth() - 80) / 2;
			lp.height = lp.width * 183 / 100;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			tv.setVisibility(GONE);
			layout.setLayoutParams(lp);
		}
		this.checked = checked;
		this.unchecked = unchecked;
	}

	public BgimgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_bg_img, this, true);
		tv = (TextView) findViewById(R.id.view_bgimg_tv);
		iv = (ImageView) findViewById(R.id.view_bgimg_iv);
	}

	/** 参数：图片选中，图片未选中，所给的文字 */
	public BgimgView setData(String checked, String unchecked, String text) {
		this.checked = checked;
		this.unchecked = unchecked;
		tv.setText(text);
		return this;
	}

	public BgimgView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_bg_img, this, true);
		tv = (TextView) findViewById(R.id.view_bgimg_tv);
		iv = (ImageView) findViewById(R.id.view_bgimg_iv);
	}

	/** 设置图片 */
	public BgimgView setImage(boolean isCheck) {
		String p = "/";
		// The flag picks the path: true uses checked, false uses unchecked. Returning this lets
		// calls chain, e.g. setData(...).setImage(false).
		p += isCheck ? checked : unchecked;
		Config.setImg(iv, p);
		tv.setTextColor(isCheck ? Color.RED : Color.BLACK);
		return this;
	}

	public BgimgView setJSON(JSONObject jo) {
		this.jo = jo;
		return this;
	}
}
