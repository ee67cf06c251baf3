package com.travel.haoma.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * A marker (picture or text bitmap) on ActTimePieces' AbsoluteLayout. A touch puts it in edit
 * state: a frame with a delete button (top left) and an edit button (top right); dragging moves
 * it within the screen; a second tap within 300 ms is a double click.
 */
public class MarkItemView extends View {
	private Bitmap bitmap;
	private String str;
	private int num, screen_W, screen_H;
	private boolean editState = true;
	private float lastX, lastY;
	private long lastDown = -1000;
	private OnCallbackListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnCallbackListener {
		void onTouchThis();

		void onEditClick();

		void onDeleted();

		void onDoubleClick();
	}

	public MarkItemView(Context context) {
		super(context);
	}

	public void setScreen_W(int w) {
		screen_W = w;
	}

	public void setScreen_H(int h) {
		screen_H = h;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setCallbackListener(OnCallbackListener l) {
		listener = l;
	}

	/** Draws bm stretched over rect, which becomes the marker's place and size in its parent. */
	public void setImageBitmap(Bitmap bm, Rect rect) {
		bitmap = bm;
		setLayoutParams(new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top));
		invalidate();
	}

	public void setEditState(boolean edit) {
		editState = edit;
		invalidate();
	}

	public void destory() {
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
	}

	/** Side of the square buttons in the top corners. */
	private int button() {
		return Math.min(60, Math.min(getWidth(), getHeight()) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), b = button();
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), null);
		if (!editState)
			return;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
		canvas.drawRect(1, 1, w - 1, h - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawCircle(b / 2f, b / 2f, b / 2f, paint);
		paint.setColor(Color.rgb(127, 158, 204));
		canvas.drawCircle(w - b / 2f, b / 2f, b / 2f, paint);
		paint.setColor(Color.WHITE);
		// An X on the delete button, a pencil stroke on the edit button.
		float q = b / 4f;
		canvas.drawLine(q, q, b - q, b - q, paint);
		canvas.drawLine(b - q, q, q, b - q, paint);
		canvas.drawLine(w - b + q, b - q, w - q, q, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX(), y = event.getY();
			int b = button();
			if (editState && y < b && x < b) {
				((ViewGroup) getParent()).removeView(this);
				destory();
				listener.onDeleted();
				return true;
			}
			if (editState && y < b && x >= getWidth() - b) {
				listener.onEditClick();
				return true;
			}
			setEditState(true);
			listener.onTouchThis();
			long now = SystemClock.uptimeMillis();
			if (now - lastDown < 300) {
				lastDown = -1000;
				listener.onDoubleClick();
			} else {
				lastDown = now;
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			// Raw coordinates: the view moves under the finger, so its own would drift.
			lp.x = Math.max(0, Math.min(screen_W - getWidth(), lp.x + (int) (event.getRawX() - lastX)));
			lp.y = Math.max(0, Math.min(screen_H - getHeight(), lp.y + (int) (event.getRawY() - lastY)));
			lastX = event.getRawX();
			lastY = event.getRawY();
			setLayoutParams(lp);
			break;
		}
		return true;
	}
}
