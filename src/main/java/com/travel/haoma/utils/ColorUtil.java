/*
 * Fixed interface colours as packed ARGB ints: a dark grey, white, a blue, and a green and a red
 * at half opacity (alpha 128).
 */
package com.travel.haoma.utils;

import android.graphics.Color;

/**
 * 界面用色
 */
public class ColorUtil {
	public static int getBlack() {
		return Color.rgb(51, 51, 51);
	}

	public static int getWhite() {
		return Color.WHITE;
	}

	public static int getBlue() {
		return Color.rgb(57, 151, 230);
	}

	/** 半透明绿 */
	public static int getHalf_green() {
		return Color.argb(128, 76, 175, 80);
	}

	/** 半透明红 */
	public static int getHalf_red() {
		return Color.argb(128, 229, 57, 53);
	}
}
