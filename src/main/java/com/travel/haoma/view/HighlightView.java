package com.travel.haoma.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.travel.haoma.bean.Frame;

/**
 * TouchImageView's overlay: the frame's shape over the crop rect, with the rest dimmed. The crop
 * rect keeps the shape's proportions, fills at most 80% of the view's width and height and sits
 * in its centre.
 */
public class HighlightView {
	private final View view;
	private final Point screenp;
	private final Paint paint = new Paint();
	private Bitmap shape;
	private boolean drawing = true;

	public HighlightView(View view, Point screenp) {
		this.view = view;
		this.screenp = screenp;
		paint.setColor(Color.parseColor("#88000000"));
	}

	public void setFrame(Frame frame, Resources res) {
		if (shape != null)
			shape.recycle();
		shape = BitmapFactory.decodeResource(res, frame.getRes());
		drawing = true;
	}

	/** The overlay is not drawn again until the next setFrame. */
	public void stopDraw() {
		drawing = false;
	}

	public RectF getCropRect() {
		// Before layout the view has no size yet, so the screen's is used.
		float w = view.getWidth() > 0 ? view.getWidth() : screenp.x;
		float h = view.getHeight() > 0 ? view.getHeight() : screenp.y;
		float sw = shape == null ? 1 : shape.getWidth(), sh = shape == null ? 1 : shape.getHeight();
		float s = Math.min(w * 0.8f / sw, h * 0.8f / sh);
		float cw = (float) Math.floor(sw * s), ch = (float) Math.floor(sh * s);
		float l = (float) Math.floor((w - cw) / 2), t = (float) Math.floor((h - ch) / 2);
		return new RectF(l, t, l + cw, t + ch);
	}

	public void draw(Canvas canvas) {
		if (!drawing || shape == null)
			return;
		RectF r = getCropRect();
		int w = view.getWidth(), h = view.getHeight();
		canvas.drawRect(0, 0, w, r.top, paint);
		canvas.drawRect(0, r.bottom, w, h, paint);
		canvas.drawRect(0, r.top, r.left, r.bottom, paint);
		canvas.drawRect(r.right, r.top, w, r.bottom, paint);
		canvas.drawBitmap(shape, null, r, null);
	}
}
