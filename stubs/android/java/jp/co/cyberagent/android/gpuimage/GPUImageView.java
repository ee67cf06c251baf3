/*
 * Each setImage or setFilter call refilters the whole image on the CPU, and nothing is shown until
 * an image decodes.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/** Stand-in for GPUImage's view (GL rendering, not served here): shows the image filtered on a Canvas. */
public class GPUImageView extends ImageView {
	private Bitmap image;
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(File file) {
		image = BitmapFactory.decodeFile(file.getAbsolutePath());
		show();
	}

	public void setFilter(GPUImageFilter f) {
		filter = f;
		show();
	}

	public void setScaleType(GPUImage.ScaleType t) {
		setScaleType(t == GPUImage.ScaleType.CENTER_CROP ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
	}

	private void show() {
		if (image != null)
			setImageBitmap(filter.apply(image));
	}
}
