/*
 * Keeps one shared list of GPUImage filters where a filter's number is its index in the list, and
 * getFilter hands out the filter at that index.
 */
package com.travel.haoma.utils;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * 滤镜列表：下标即滤镜编号，0为原图
 */
public class FilterUtil {
	/**
	 * The order fixes each number: 0 plain, 1 grayscale, 2 sepia, 3 saturation 1.8, 4 contrast
	 * 1.5, 5 brightness +0.2, 6 colour invert; every call returns these same instances.
	 */
	private static final List<GPUImageFilter> mfilters = Arrays.asList(
			new GPUImageFilter(),
			new GPUImageGrayscaleFilter(),
			new GPUImageSepiaFilter(),
			new GPUImageSaturationFilter(1.8f),
			new GPUImageContrastFilter(1.5f),
			new GPUImageBrightnessFilter(0.2f),
			new GPUImageColorInvertFilter());

	public static List<GPUImageFilter> getMfilters() {
		return mfilters;
	}

	public static GPUImageFilter getFilter(int index) {
		// An index outside 0..6 throws IndexOutOfBoundsException.
		return mfilters.get(index);
	}
}
