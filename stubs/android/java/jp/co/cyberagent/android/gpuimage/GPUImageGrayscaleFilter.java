package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's grayscale filter, as a colour matrix. */
public class GPUImageGrayscaleFilter extends GPUImageFilter {
	public GPUImageGrayscaleFilter() {
		matrix.setSaturation(0);
	}
}
