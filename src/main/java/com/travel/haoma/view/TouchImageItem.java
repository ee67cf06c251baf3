/*
 * Keeps one bitmap's placement as a matrix and changes it from the touch events its owner passes
 * on. actionDown starts a drag and actionPointerDown starts a pinch. actionMove rebuilds the
 * matrix from the copy saved at the start of the gesture plus the whole movement since then, so
 * small errors do not build up from move to move. actionPointerUp turns a pinch back into a drag
 * and actionUp ends the gesture. draw paints through the same matrix, and isInView tests hits
 * against it.
 */
package com.travel.haoma.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A bitmap drawn through a matrix: at (0,0) in its own size at first, then dragged with one
 * finger and pinch-scaled with two. Its scaled width stays between a fifth and three times the
 * screen width.
 */
public class TouchImageItem {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private final Bitmap bitmap;
	private final Point screenp;
	private final Matrix matrix = new Matrix();
	/**
	 * The matrix as it was when the current gesture (or its last change of mode) began.
	 */
	private final Matrix saved = new Matrix();
	private final PointF start = new PointF();
	/**
	 * Finger spacing at the start of the pinch; the > 0 check in actionMove keeps the scale from
	 * dividing by zero.
	 */
	private float startDist;
	private int mode = NONE;

	public TouchImageItem(Bitmap bitmap, Point screenp) {
		this.bitmap = bitmap;
		this.screenp = screenp;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public boolean isInView(PointF p) {
		return isInView(p.x, p.y);
	}

	public boolean isInView(float x, float y) {
		// mapRect gives the axis-aligned bounds of the transformed bitmap in view coordinates.
		RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(r);
		return r.contains(x, y);
	}

	public void actionDown(MotionEvent event) {
		saved.set(matrix);
		start.set(event.getX(), event.getY());
		mode = DRAG;
	}

	public void actionPointerDown(MotionEvent event) {
		saved.set(matrix);
		startDist = distance(event);
		start.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		mode = ZOOM;
	}

	public void actionMove(MotionEvent event) {
		if (mode == DRAG) {
			matrix.set(saved);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
		} else if (mode == ZOOM && event.getPointerCount() >= 2 && startDist > 0) {
			// Example: a 200 px bitmap at saved scale 1, fingers spreading from 100 to 300 px on a
			// 1080 px screen: w = 600 lies within 216..3240, so s = 3. If they pinch to 20 px
			// instead, w = 40 is raised to 216, so s = 1.08.
			float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
			float[] v = new float[9];
			saved.getValues(v);
			float w = bitmap.getWidth() * v[Matrix.MSCALE_X] * distance(event) / startDist;
			w = Math.max(screenp.x / 5f, Math.min(w, screenp.x * 3f));
			float s = w / (bitmap.getWidth() * v[Matrix.MSCALE_X]);
			matrix.set(saved);
			// Scales about the midpoint where the pinch began, then shifts by how far that
			// midpoint has moved, so one gesture both zooms and pans.
			matrix.postScale(s, s, start.x, start.y);
			matrix.postTranslate(mx - start.x, my - start.y);
		}
	}

	/** The finger left on the image goes on dragging it. */
	public void actionPointerUp(MotionEvent event) {
		// The index that stays down: if pointer 0 lifts, pointer 1 remains, and otherwise pointer
		// 0 does.
		int rest = event.getActionIndex() == 0 ? 1 : 0;
		// Saving the zoomed matrix makes the drag carry on from it without a jump.
		saved.set(matrix);
		start.set(event.getX(rest), event.getY(rest));
		mode = DRAG;
	}

	public void actionUp(MotionEvent event) {
		mode = NONE;
	}

	public void destory() {
		// After recycle the bitmap can't be drawn, so draw must not be called on this item again.
		bitmap.recycle();
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
