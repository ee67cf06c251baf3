/*
 * Compound item view for one Time entry: its picture, plus the poster's nickname and avatar on a
 * coloured bar. init binds the data and the click handling. Tapping the picture opens ActTimeInfo
 * for that entry and position. Tapping the bar opens ActUserTime for the poster, unless the poster
 * is the signed-in user, who gets a toast instead. The listener reads t and position at click
 * time, so it follows the latest init.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fensatec.base.utils.ToastUtil;

import com.travel.haoma.R;
import com.travel.haoma.activity.ActTimeInfo;
import com.travel.haoma.activity.ActUserTime;
import com.travel.haoma.bean.Time;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.RandomUtil;

public class TimeView extends RelativeLayout {
	private final ShowView img;
	private final TextView tv;
	private final AvatorView ava;
	private final RelativeLayout rl;
	private final Context mContext;
	private Time t;
	private int position;

	/**
	 * Seven bar colours; getRandomColor picks one on each fresh bind.
	 */
	private static final int[] colors = new int[] { Color.rgb(188, 142, 170),/*
																			 * 深粉
																			 */
	Color.rgb(204, 135, 127),
	Color.rgb(127, 158, 204),/* 蓝 */
	Color.rgb(160, 204, 127),/* 绿 */
	Color.rgb(127, 204, 192),/* 水绿 */
	Color.rgb(182, 204, 127),/* 浅绿 */
	Color.rgb(100, 100, 250) };

	public TimeView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_time, this, true);
		ava = (AvatorView) findViewById(R.id.view_time_ava);
		img = (ShowView) findViewById(R.id.view_time_iv);
		tv = (TextView) findViewById(R.id.view_time_name);
		rl = (RelativeLayout) findViewById(R.id.view_time_rl);
		mContext = context;
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_time, this, true);
		ava = (AvatorView) findViewById(R.id.view_time_ava);
		img = (ShowView) findViewById(R.id.view_time_iv);
		tv = (TextView) findViewById(R.id.view_time_name);
		rl = (RelativeLayout) findViewById(R.id.view_time_rl);
		mContext = context;
	}

	public Time getTime() {
		return t;
	}

	public void init(Time t, int position, boolean isDisplayUser) {
		this.position = position;
		// Rebinding is skipped when an equal Time is passed again, so the image is not reloaded
		// and the bar keeps its colour; only position is updated. isDisplayUser is applied only
		// inside this rebinding branch.
		if (this.t == null || !this.t.equals(t)) {
			this.t = t;
			Config.setImg(img, this.t.getUrl());
			tv.setText(t.getNikename());
			ava.setAvator(t.getAvator());
			img.setOnClickListener(listener);
			rl.setOnClickListener(listener);
			rl.setBackgroundColor(getRandomColor());
			if(isDisplayUser)
				rl.setVisibility(View.GONE);
		}
	}

	private final OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 展示时间图片数据，View
			if (v == img) {
				Intent it = ActTimeInfo.newIntent(mContext, t, position);
				mContext.startActivity(it);
			} else if (v == rl) {
				// For the user's own entries a toast is shown and nothing opens.
				if (t.getUserid() == Config.getUserID()) {
					ToastUtil.showShortToast(mContext, "此人是你自己呦");
					return;
				}
				Intent it = ActUserTime.newIntent(mContext, t.getUserid(),false);
				mContext.startActivity(it);
			}
		}
	};

	/**
	 * 返回一个随机颜色
	 */
	public static final int getRandomColor() {
		// The index comes from RandomUtil.uniform, given 0 and the array length as bounds.
		return colors[RandomUtil.uniform(0, colors.length)];
	}
}
