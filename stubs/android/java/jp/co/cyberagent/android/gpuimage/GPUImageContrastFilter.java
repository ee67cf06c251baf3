package jp.co.cyberagent.android.gpuimage;

/** Stand-in for GPUImage's contrast filter (1 unchanged), as a colour matrix around mid grey. */
public class GPUImageContrastFilter extends GPUImageFilter {
	public GPUImageContrastFilter(float contrast) {
		float o = 128 * (1 - contrast);
		matrix.set(new float[] {
				contrast, 0, 0, 0, o,
				0, contrast, 0, 0, o,
				0, 0, contrast, 0, o,
				0, 0, 0, 1, 0 });
	}
}
