package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's colour invert filter, as a colour matrix. */
public class GPUImageColorInvertFilter extends GPUImageFilter {
	public GPUImageColorInvertFilter() {
		matrix.set(new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 });
	}
}
