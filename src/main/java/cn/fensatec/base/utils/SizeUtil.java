/*
 * Reads the platform's internal status bar height resource through reflection, falling back to 75
 * pixels on any failure.
 */
package cn.fensatec.base.utils;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 自身大小相关获取工具
 */
public class SizeUtil {
	/**
	 * 获取状态栏的高度，失败时返回 75
	 * 
	 * @param con
	 */
	public static final int getStatusBarHeight(Context con) {
		int statusHeight = 75;
		try {
			Class<?> cs = Class.forName("com.android.internal.R$dimen");
			Object ob = cs.newInstance();

			Field field = cs.getField("status_bar_height");
			// The field holds a resource id; it is turned into an int through its string form.
			int id = Integer.parseInt(field.get(ob).toString());

			statusHeight = con.getResources().getDimensionPixelSize(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
}
