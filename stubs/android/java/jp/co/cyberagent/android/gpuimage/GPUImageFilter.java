package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for GPUImage's filter (a GPU shader, not served here): a colour matrix applied on a
 * Canvas. This base filter leaves the colours as they are.
 */
public class GPUImageFilter {
	final ColorMatrix matrix = new ColorMatrix();

	/** A filtered copy of src. */
	Bitmap apply(Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, p);
		return out;
	}
}
