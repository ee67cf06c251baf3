/*
 * An ImageView for a user's avatar: setAvator loads the picture from a URL through Config, and
 * setOnclick makes a tap open ActUserTime for the given user id, with the flag false.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.travel.haoma.activity.ActUserTime;
import com.travel.haoma.common.Config;

/**
 * A user's avatar; setOnclick makes a tap open that user's times.
 */
public class AvatorView extends ImageView {
	public AvatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAvator(String url) {
		Config.setImg(this, url);
	}

	/**
	 * Replaces any click listener set earlier.
	 */
	public void setOnclick(final Context con, final int userid) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				con.startActivity(ActUserTime.newIntent(con, userid, false));
			}
		});
	}
}
