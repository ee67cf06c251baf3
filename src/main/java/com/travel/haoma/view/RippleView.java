package com.travel.haoma.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that keep spreading out from the centre and fading, once set starts them.
 */
public class RippleView extends View {
	private static final int RINGS = 3, PERIOD = 3000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(127, 158, 204));
	}

	public static void set(RippleView v) {
		v.running = true;
		v.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running)
			return;
		float max = Math.min(getWidth(), getHeight()) / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < RINGS; i++) {
			// Each ring runs the same cycle, a third of a period behind the one before.
			float f = ((t + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
			paint.setAlpha((int) (160 * (1 - f)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
		}
		postInvalidateDelayed(40);
	}
}
