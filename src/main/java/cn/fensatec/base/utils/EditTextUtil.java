/*
 * Input-field helpers: a blank check that ignores surrounding whitespace, and a horizontal shake.
 */
package cn.fensatec.base.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * EditText 相关工具方法
 */
public class EditTextUtil {

	/**
	 * 判断EditText为空
	 * 
	 * @param et
	 */
	public static boolean checkNull(EditText et) {
		return et.getText().toString().trim().equals("");
	}

	/**
	 * 输入不合法时抖动
	 * 
	 * @param view
	 */
	public static void shakeView(View view) {
		// Each run takes 50 ms, and there are 11 runs in all, so the shake lasts about 550 ms.
		TranslateAnimation mediaAnimation = new TranslateAnimation(-10, 10, 0,
				0);
		mediaAnimation.setDuration(50);
		mediaAnimation.setRepeatCount(10);
		view.startAnimation(mediaAnimation);
	}
}
