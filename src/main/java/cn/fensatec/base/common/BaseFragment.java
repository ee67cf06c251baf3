/*
 * Builds a fragment's view from its LayoutId annotation and fills every Id-annotated field with
 * the matching view by reflection. Without LayoutId the default Fragment view is used and no field
 * is filled. The toast and loading-dialog helpers forward to ToastUtil and to the host activity.
 */
package cn.fensatec.base.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.fensatec.base.utils.ToastUtil;

import java.lang.reflect.Field;

/**
 * fragment 基类，通过注解加载布局并绑定视图组件；点击由 BaseActivity 分发过来
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutId layout = getClass().getAnnotation(LayoutId.class);
		if (layout == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		View view = inflater.inflate(layout.value(), container, false);
		// Walks up from the concrete class, so fields declared in parent fragments are bound too.
		// A field whose id is not in the layout receives null.
		for (Class<?> clazz = getClass(); clazz != Fragment.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(Id.class)) {
					field.setAccessible(true);
					try {
						field.set(this, view.findViewById(field.getAnnotation(Id.class).value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return view;
	}

	public void onClick(View v) {
	}

	protected void toast(CharSequence str) {
		ToastUtil.showShortToast(getActivity(), str.toString());
	}

	/**
	 * The host activity must be a BaseActivity, or the cast throws ClassCastException; the same
	 * holds for cancelLoadingDialog.
	 */
	public Dialog showLoadingDialog() {
		return ((BaseActivity) getActivity()).showLoadingDialog();
	}

	public void cancelLoadingDialog() {
		((BaseActivity) getActivity()).cancelLoadingDialog();
	}
}
