/*
 * Shows short or long toasts, using the caller's context when one is given and otherwise the
 * application context stored by init.
 */
package cn.fensatec.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：init 后可用应用的 Context 显示
 */
public final class ToastUtil {

	private static Context appContext;

	private ToastUtil() {
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void showShortToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		// A null context works only after init has run; before that both are null.
		Toast.makeText(context != null ? context : appContext, msg, duration).show();
	}
}
