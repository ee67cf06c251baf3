package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for GPUImage (a GPU renderer, not served here): filters a bitmap on a Canvas. */
public class GPUImage {
	public enum ScaleType {
		CENTER_INSIDE, CENTER_CROP
	}

	private Bitmap image;
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setFilter(GPUImageFilter f) {
		filter = f;
	}

	/** A filtered copy of the image; the image itself stays as it is. */
	public Bitmap getBitmapWithFilterApplied() {
		return filter.apply(image);
	}

	public void deleteImage() {
		image = null;
	}
}
