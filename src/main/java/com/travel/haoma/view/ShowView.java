package com.travel.haoma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * TimeView's image: as high as 183% of its width, the shape of the backgrounds a time is made on.
 */
public class ShowView extends ImageView {
	public ShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(w, w * 183 / 100);
	}
}
