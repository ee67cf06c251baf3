package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's filter (a GPU shader, not served here): a colour matrix applied to each
 * pixel. This base filter leaves the colours as they are.
 */
public class GPUImageFilter {
	final ColorMatrix matrix = new ColorMatrix();

	/** A filtered copy of src. */
	Bitmap apply(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		float[] m = matrix.getArray();
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			px[i] = Color.argb(ch(m, 15, c), ch(m, 0, c), ch(m, 5, c), ch(m, 10, c));
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}

	/** The channel whose matrix row starts at m[o], for the colour c. */
	private static int ch(float[] m, int o, int c) {
		float v = m[o] * Color.red(c) + m[o + 1] * Color.green(c) + m[o + 2] * Color.blue(c) + m[o + 3] * Color.alpha(c) + m[o + 4];
		return Math.max(0, Math.min(255, Math.round(v)));
	}
}
