/*
 * Builds wheel item views that show text. getItem makes a view when none is passed in: a padded,
 * centred, one-line TextView when itemResource is NO_RESOURCE, otherwise an inflated item layout.
 * It then finds the text view, which is the view itself when the text id is NO_RESOURCE, and sets
 * on it the subclass's getItemText with the current colour and size. The setters affect only views
 * bound after they are called. Observers are only registered in the DataSetObservable; this class
 * never notifies them.
 */
package com.travel.haoma.view.wheelcity.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show a text: in the text view of an item layout, or, with
 * NO_RESOURCE, in a plain TextView. The text colour and size apply to that text view.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int NO_RESOURCE = 0;
	protected final Context context;
	private final int itemResource;
	private int itemTextResource;
	/**
	 * textSize goes to TextView.setTextSize(float), so it is in sp.
	 */
	private int textColor = 0xFF585858, textSize = 18;
	private final DataSetObservable observable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (itemResource == NO_RESOURCE) {
				TextView tv = new TextView(context);
				// 10 dp of padding; at density 2 that is 20 px.
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				convertView = tv;
			} else
				convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		// With an item layout but no text id, the layout's root must itself be a TextView, or the
		// cast fails.
		TextView tv = (TextView) (itemTextResource == NO_RESOURCE ? convertView
				: convertView.findViewById(itemTextResource));
		tv.setText(getItemText(index));
		tv.setTextColor(textColor);
		tv.setTextSize(textSize);
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty positions get a blank View.
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
