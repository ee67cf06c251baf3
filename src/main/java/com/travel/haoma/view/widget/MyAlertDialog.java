/*
 * builder must run first: it creates the dialog and the title, content and button containers that
 * every setter writes into. Before builder those fields are null. The chained setters fill the
 * containers, and show displays the dialog. Each button runs its listener, if there is one, and
 * then dismisses the dialog.
 */
package com.travel.haoma.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A rounded white alert: title, a content view and a row of buttons (negative left, positive
 * right); a button calls its listener, then closes the dialog.
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView title;
	private FrameLayout content;
	private LinearLayout buttons;
	private int pad;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 12 dp of padding, shared by the title and all buttons.
		pad = (int) (12 * dm.density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dm.density);
		root.setBackgroundDrawable(bg);
		title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setPadding(pad, pad, pad, pad);
		// The title takes no space until setTitle makes it visible.
		title.setVisibility(View.GONE);
		root.addView(title);
		content = new FrameLayout(context);
		root.addView(content);
		buttons = new LinearLayout(context);
		root.addView(buttons);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The width is 85% of the screen; on a 1080 px screen that is 918 px.
		dialog.setContentView(root, new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A transparent window background lets only the rounded white shape show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public MyAlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		content.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// Index 0 puts the button first, so the negative button sits on the left even if it is
		// added after the positive one. -1 appends.
		addButton(text, listener, 0);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener, -1);
		return this;
	}

	private void addButton(String text, final View.OnClickListener listener, int index) {
		TextView b = new TextView(context);
		b.setText(text);
		b.setGravity(Gravity.CENTER);
		b.setTextSize(16);
		b.setTextColor(0xFF037BFF);
		b.setPadding(pad, pad, pad, pad);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(v);
				// The dialog closes after the listener has run, and also when the listener is
				// null.
				dialog.dismiss();
			}
		});
		// Width 0 with weight 1 gives every button an equal share of the row.
		buttons.addView(b, index, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void show() {
		dialog.show();
	}
}
