/*
 * Base activity that, on creation, drops the window title and, if the runtime class carries
 * LayoutId, sets that layout and fills every Id-annotated field in the class chain with the
 * matching view. startActivity and finish are overridden to play slide transitions.
 * startActivityForResult blocks all touch dispatch until the next onResume, so taps during the
 * switch are dropped. Clicks sent to the activity are passed on to attached fragments that
 * implement OnClickListener. It also offers helpers for visibility, the soft keyboard, empty and
 * equality checks, toasts, one reusable loading dialog per activity and a screen size cached
 * across activities.
 */
package cn.fensatec.base.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import cn.fensatec.base.R;
import cn.fensatec.base.http.HttpHelper;
import cn.fensatec.base.utils.NullUtil;
import cn.fensatec.base.utils.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * activity 基类，完成activity切换时的过度动画，通过注解加载布局并绑定视图组件
 *
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Set to true by startActivityForResult and back to false in onResume; while true,
	 * dispatchTouchEvent drops every touch.
	 */
	private boolean blockTouchEvent;
	/**
	 * One handler shared by all instances, tied to the looper of the thread that first loads this
	 * class.
	 */
	public static final Handler handler = new Handler();
	public static final int REQUEST_CODE_FRESH_DATA = 888;
	/**
	 * ChoosePicActivity answers a RESULT_OK for this code by setting RESULT_OK itself and
	 * finishing, so the result passes back to its own caller.
	 */
	public static final int REQUEST_CODE_FINISH = 999;
	/**
	 * Static, so it is measured once per process and reused by every activity; once set it is
	 * never measured again, even after rotation.
	 */
	private static Point cachedScreenPoint;

	/**
	 * 在指定的view中根据id获取组件
	 * @param id
	 * @param v
	 */
	public <T extends View> T f(int id,View v) {
		// Unchecked cast: a wrong T shows up as a ClassCastException where the caller assigns the
		// result; null comes back if the id is not inside v.
		return (T) v.findViewById(id);
	}


	/**
	 * fragment 默认实现，可以用点击一个view，遍历所有attached fragment
	 * @param v
	 */
	public void onClick(View v) {
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		// Every attached fragment that implements OnClickListener receives the same view, so each
		// fragment must check the view id itself.
		if(! em(fragmentList)) {
			for(Fragment fragment : fragmentList) {
				if(fragment instanceof View.OnClickListener) {
					((View.OnClickListener) fragment).onClick(v);
				}
			}
		}
	}

	/**
	 * 当startActivityForResult时为阻挡页面点击
	 * @param intent
	 * @param requestCode
	 * @param options
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,Bundle options) {
		super.startActivityForResult(intent, requestCode,options);
		// The block is set after the launch and lifted in onResume when this activity comes back
		// to the front.
		blockTouchEvent(true);
	}


	/**
	 * 阻挡touch事件
	 * @param blockFlag
	 */
	protected final void blockTouchEvent(boolean blockFlag) {
		blockTouchEvent = blockFlag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false reports the event as unhandled and skips every child view.
		return blockTouchEvent ? false : super.dispatchTouchEvent(ev);
	}


	/**
	 * a convenient method to judge whether a string is blank
	 * @param str
	 */
	protected final boolean em(@Nullable String str) {
		return NullUtil.em(str);
	}

	protected final boolean em(@Nullable Map m){
		return NullUtil.em(m);
	}

	/**
	 * a convenient method to judge whether an object equals another
	 * @param obj1
	 * @param obj2
	 */
	protected final boolean eq(@Nullable Object obj1,@Nullable Object obj2) {
		return NullUtil.eq(obj1, obj2);
	}

	/**
	 *  a convenient method for toast
	 * @param str
	 */
    protected void toast(CharSequence str) {
        // str must not be null, since toString is called on it.
        ToastUtil.showShortToast(this, str.toString());
    }

	/**
	 *  切换上下文的动画效果
	 * @param intent
	 */
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Must follow the start call so the animation applies to this switch: pushes from the
		// right going forward, from the left in finish.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and loadView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		loadView();
	}

	/**
	 * 加载主界面的布局并绑定视图组件
	 */
	private void loadView() {
		// Only the runtime class is checked, and LayoutId is not marked @Inherited, so a subclass
		// without its own LayoutId gets no layout or binding even if its parent has one.
		if(getClass().isAnnotationPresent(LayoutId.class)) {
			setContentView(getClass().getAnnotation(LayoutId.class).value());
			List<Field> fieldList = new ArrayList<>();
			// Collects declared fields of every class up to but not including Object, so Id fields
			// declared in parent activities are bound too.
			for(Class<?> clazz = getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
				Field[] fields = clazz.getDeclaredFields();
				fieldList.addAll(Arrays.asList(fields));
			}
			Field f = null;
			try {
				for(Field field : fieldList) {
					if(field.isAnnotationPresent(Id.class)) { // 检查是否是想要绑定的ui组件
						f = field;
						field.setAccessible(true);
						// 为该ui组件赋值
						Object contentView = findViewById(field.getAnnotation(Id.class).value());
						// findViewById returns null for an id missing from the layout, and the
						// field is then set to null; a view whose type does not match the field
						// makes set throw IllegalArgumentException.
						field.set(this, contentView);
					}
				}
			}catch(ClassCastException | IllegalArgumentException e){
				// Logs the failing field's name and declared type, then stops creation with an
				// IllegalStateException.
				Log.e(BaseActivity.class.getName(),"ClassCastException : " + f.getName() + " is " + f.getType());
				throw new IllegalStateException();
			}catch (NullPointerException e) {
				// Any other failure is only logged, and fields after the failing one stay unbound.
				Log.e(BaseActivity.class.getName(),"view not found,Please check the declaration of type view");
			}catch (Exception e) {
				Log.e(BaseActivity.class.getName(), Arrays.toString(e.getStackTrace()));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		blockTouchEvent(false);
	}
	
	/**
	 *  如果有必要设置某些控件消失
	 * @param views
	 */
	public void sg(View... views) {
		for(View v : views) {
			// Every view passed must be non-null; the id overloads below look each view up in the
			// content view and need it to exist.
			v.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 通过id列表设消失
	 * @param ids
	 */
	public void sg(int... ids) {
		for(int id : ids) {
			f(id).setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏输入法
	 */
	public void hideSoftKeyboard() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		// Without a focused view attached to a window nothing is hidden.
		if(currentFocus != null && currentFocus.getWindowToken() != null) {
			manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 *  判断一个集合是否为空
	 * @param c
	 */
	public final boolean isEmp(Collection c) {
		// Checked inline here, while em delegates to NullUtil.
		return c == null || c.isEmpty();
	}

	/**
	 *  判断一个集合是否为空
	 * @param collection
	 */
	protected final boolean em(@Nullable Collection collection) {
		return NullUtil.em(collection);
	}

	
	/**
	 * 根据id获取组件
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T f(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Built lazily on the first showLoadingDialog and reused afterwards.
	 */
	private Dialog loadingDialog;
	
	/**
	 * 显示读取对话框
	 */
	public Dialog showLoadingDialog() {
		if(loadingDialog == null) {
			loadingDialog = new Dialog(BaseActivity.this) {
				@Override
				public void onBackPressed() {
					// Back closes the dialog, finishes this activity and cancels every pending
					// HttpHelper request, so there is no way to leave only the dialog.
					dismiss();
					BaseActivity.this.finish();
					HttpHelper.cancelAllRequest();
				}
			};
			Window window = loadingDialog.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			loadingDialog.setContentView(new ProgressBar(BaseActivity.this));
			// Outside touches and normal cancel are disabled, so the dialog closes only through
			// back or cancelLoadingDialog.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
		}
		// Called on every request, even when the dialog is already showing.
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * 取消loading框
	 */
	public void cancelLoadingDialog() {
		try {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			// On a failed dismiss the reference is dropped, so the next showLoadingDialog builds a
			// new dialog.
			loadingDialog = null;
		}
	}


	/**
	 * 判断当前是否正处在加载界面
	 */
	protected boolean isInLoadingMode() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	/**
	 * 显示键盘
	 * @param etName
	 */
	public void showSoftKeyboard(View etName) {
		InputMethodManager m = (InputMethodManager)BaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden on purpose.
		m.showSoftInput(etName, InputMethodManager.SHOW_FORCED);
	}

	
	/**
	 * 如果有必要设置某些控件不可见
	 * @param views
	 */
	public void si(View... views) {
		for(View v : views) {
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * 根据id隐身
	 * @param ids
	 */
	public void si(int... ids) {
		for(int id : ids) {
			f(id).setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * 显示views
	 * @param views
	 */
	public void sv(View... views) {
		for(View v : views) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 根据id显示view
	 * @param ids
	 */
	public void sv(int... ids) {
		for(int id : ids) {
			f(id).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取屏幕大小
	 */
	@SuppressWarnings("deprecation")
	public Point getScreenPoint() {
		if(cachedScreenPoint == null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			// Pixel size in the orientation of the first caller's display at that moment.
			cachedScreenPoint = new Point(outMetrics.widthPixels, outMetrics.heightPixels);
		}
		return cachedScreenPoint;
	}


	//点击返回按钮
	public void Back(View V){
		// Has the signature of a view click handler; the clicked view is ignored and the activity
		// finishes.
		finish();
	}
}
