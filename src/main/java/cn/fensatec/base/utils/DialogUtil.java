/*
 * Returns a bare Dialog bound to the activity, with no content or settings applied.
 */
package cn.fensatec.base.utils;

import android.app.Activity;
import android.app.Dialog;

public class DialogUtil {

	public static Dialog getLoadingDialog(Activity activity) {
		Dialog dialog = new Dialog(activity);
		return dialog;
	}
}
