package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/** Stand-in for the IM SDK's image view: fits the image, zooms by pinch (1-4x), pans when zoomed; a tap clicks. */
public class TouchImageView extends ImageView {
	private final ScaleGestureDetector scaler;
	private final int slop;
	private float downX, downY, lastX, lastY;
	private boolean moved;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector d) {
				float s = Math.max(1f, Math.min(4f, getScaleX() * d.getScaleFactor()));
				setScaleX(s);
				setScaleY(s);
				if (s == 1f) {
					setTranslationX(0);
					setTranslationY(0);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		scaler.onTouchEvent(e);
		// Raw coordinates: the view itself moves and scales under the finger.
		float x = e.getRawX(), y = e.getRawY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Pointer 0 may change: the next move only takes its place.
			moved = true;
			lastX = Float.NaN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop)
				moved = true;
			if (e.getPointerCount() == 1 && getScaleX() > 1f && !Float.isNaN(lastX)) {
				setTranslationX(getTranslationX() + x - lastX);
				setTranslationY(getTranslationY() + y - lastY);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				performClick();
			break;
		}
		return true;
	}
}
