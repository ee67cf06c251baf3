/*
 * A square view, half the screen's shorter side, showing a colour ring drawn by a sweep gradient
 * through nine stops around a filled centre disc. A touch outside the disc turns its angle into a
 * position along the same stops, blends the two neighbouring colours, shows the result in the disc
 * and reports it to the listener.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of colours around a disc showing the chosen one; touching the ring picks the colour
 * under the finger.
 */
public class ColorPicker extends View {
	/**
	 * RED sits at both ends so the ring closes without a seam; eight equal segments lie between
	 * the stops.
	 */
	private static final int[] COLORS = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.WHITE, Color.BLACK, Color.RED };
	private final int size;
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint center = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnChangeListener mListener;

	public interface OnChangeListener {
		void colorChanged(int color);
	}

	public ColorPicker(Context context, Point screen) {
		super(context);
		// Half the shorter side of the screen.
		size = Math.min(screen.x, screen.y) / 2;
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(size / 8f);
		ring.setShader(new SweepGradient(size / 2f, size / 2f, COLORS, null));
	}

	public void setCenterColor(int color) {
		center.setColor(color);
		invalidate();
	}

	public void setmListener(OnChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float c = size / 2f;
		// The radius is pulled in by half the stroke width (size/16), so the ring is not clipped
		// at the view's edge.
		canvas.drawCircle(c, c, c - size / 16f, ring);
		canvas.drawCircle(c, c, size / 5f, center);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - size / 2f, y = event.getY() - size / 2f;
		// Touches on the centre disc pick nothing.
		if (Math.hypot(x, y) > size / 5f) {
			// The same spacing as the ring's gradient: clockwise from the right.
			float u = (float) (Math.atan2(y, x) / (2 * Math.PI));
			if (u < 0)
				u += 1;
			// Example: a touch straight below the centre has angle pi/2, so u is 0.25, p is 2.0
			// and i is 2, which gives pure GREEN.
			float p = u * (COLORS.length - 1);
			// If u rounds to 1.0, p is 8; the min keeps i at 7, so i + 1 stays inside the array.
			int i = Math.min((int) p, COLORS.length - 2);
			int color = blend(COLORS[i], COLORS[i + 1], p - i);
			setCenterColor(color);
			if (mListener != null)
				mListener.colorChanged(color);
		}
		return true;
	}

	private static int blend(int a, int b, float f) {
		return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * f),
				Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * f),
				Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * f));
	}
}
