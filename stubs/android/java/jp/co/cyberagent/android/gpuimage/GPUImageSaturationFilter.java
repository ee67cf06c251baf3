package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's saturation filter (0 grey, 1 unchanged, 2 double), as a colour matrix. */
public class GPUImageSaturationFilter extends GPUImageFilter {
	public GPUImageSaturationFilter(float saturation) {
		matrix.setSaturation(saturation);
	}
}
