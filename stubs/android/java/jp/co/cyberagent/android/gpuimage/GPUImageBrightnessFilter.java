package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's brightness filter (-1 to 1, 0 unchanged), as a colour matrix. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
	public GPUImageBrightnessFilter(float brightness) {
		float o = 255 * brightness;
		matrix.set(new float[] {
				1, 0, 0, 0, o,
				0, 1, 0, 0, o,
				0, 0, 1, 0, o,
				0, 0, 0, 1, 0 });
	}
}
