/*
 * Holds one menu button's width, title text, size, colour and background. newView builds a fresh
 * TextView from them on each call, and the list lays that view out at the stored width and the
 * full row height.
 */
package cn.pelnevex.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/** One button of a swipe menu: its width in pixels, title and background. */
public class SwipeMenuItem {
	private final Context context;
	/**
	 * width defaults to 0, which adds nothing to the menu width. A titleColor of 0 is fully
	 * transparent until set. titleSize is in scaled pixels, the unit TextView.setTextSize takes.
	 */
	private int width, titleSize = 16, titleColor;
	private String title;
	private Drawable background;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** The button's view, as the list shows it. */
	public TextView newView() {
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextSize(titleSize);
		tv.setTextColor(titleColor);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundDrawable(background);
		return tv;
	}
}
