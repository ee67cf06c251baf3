/*
 * Builds seven Typefaces once, when the class loads, one for each system font family. Remembers
 * the one last picked with getFont as the default for later text watermarks.
 */
package com.travel.haoma.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体：设备自带的字体族。getFont选中的字体即之后文字水印所用的默认字体
 */
public class FontUtil {
	private static final String[] FAMILIES = { "sans-serif", "sans-serif-light", "sans-serif-condensed",
			"serif", "monospace", "casual", "cursive" };
	private static final List<Typeface> fonts = new ArrayList<>();
	private static Typeface defautFont;

	static {
		for (String f : FAMILIES)
			fonts.add(Typeface.create(f, Typeface.NORMAL));
	}

	public static List<Typeface> getTypeFace(Context con) {
		return fonts;
	}

	/** 选中第index个字体并返回 */
	public static Typeface getFont(int index) {
		// The index follows the FAMILIES order; an index outside 0..6 throws and leaves the
		// default unchanged.
		return defautFont = fonts.get(index);
	}

	/** 最近选中的字体，未选过为null */
	public static Typeface getDefautFont() {
		return defautFont;
	}
}
