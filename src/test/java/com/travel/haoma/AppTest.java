package com.travel.haoma;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cn.fensatec.base.sql.DbUtil;

import com.travel.haoma.activity.ActLogin;
import com.travel.haoma.aes.AES;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Location;
import com.travel.haoma.common.Login;
import com.travel.haoma.services.CountDown;
import com.travel.haoma.utils.IMUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the backend replacement runs in this JVM (haoma.host=127.0.0.1, set by
 * the pom), emptied before each test; the app's process-wide state is dropped after each test, as
 * a new process would start without it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
	}

	@Before
	public void emptyBackend() throws Exception {
		Backend.reset();
	}

	@After
	public void endProcess() throws Exception {
		if (DbUtil.getDb() != null) {
			DbUtil.getDb().close();
		}
		setStatic(DbUtil.class, "db", null);
		setStatic(Login.class, "imcore", null);
		setStatic(Login.class, "isLogin", false);
		Login.getClist().clear();
		setStatic(IMUtil.class, "kit", null);
		((java.util.Map<?, ?>) getStatic(Class.forName("com.alibaba.mobileim.YWAPI"), "cores")).clear();
		CountDown.Stop();
		setStatic(CountDown.class, "isOn", false);
		setStatic(Dao.class, "preLon", 0d);
		setStatic(Dao.class, "preLat", 0d);
		Location.destroy();
	}

	protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	protected static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Runs the main looper until the condition holds: the server answers on other threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A Handler that keeps the last message it got. */
	public static class Catcher extends Handler {
		public Message last;

		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}

		public Message await() throws Exception {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return last != null;
				}
			});
			return last;
		}
	}

	/** Registers a user through the app's Dao, as ActRegister does after the SMS check. */
	protected static void register(String phone, String password) throws Exception {
		Catcher c = new Catcher();
		Dao.regist(AES.Encrypt(phone), password, 1, c);
		assertTrue("register " + phone, c.await().what == 0);
	}

	/** Logs in through ActLogin's form and waits until it closes. */
	protected static void login(String phone, String password) throws Exception {
		final ActLogin act = Robolectric.buildActivity(ActLogin.class).setup().get();
		((TextView) act.findViewById(R.id.act_login_name)).setText(phone);
		((TextView) act.findViewById(R.id.act_login_psd)).setText(password);
		click(act, R.id.act_login_in);
		awaitFinish(act);
	}

	/** Registers phone a and the others (password 123456) and makes them a's friends through the app's Dao
	 * (each asks, a accepts); ends logged in as a with the friends stored, as after login. */
	protected static void befriend(String a, String... others) throws Exception {
		register(a, "123456");
		for (String b : others) {
			register(b, "123456");
			login(b, "123456");
			Catcher c = new Catcher();
			Dao.request_friend(AES.Encrypt(a), c);
			c.await();
		}
		login(a, "123456");
		for (String b : others) {
			Catcher c = new Catcher();
			Dao.acceptFriend(AES.Encrypt(b), 0, c);
			c.await();
		}
		Catcher c = new Catcher();
		Dao.getFriends(c);
		c.await();
	}

	/** Swipes row i of a swipe-menu list open (i counts the list's header) and taps its menu item n. */
	protected static void swipeMenu(ListView lv, int i, int n) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) lv.getChildAt(i - lv.getFirstVisiblePosition());
		float x = lv.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], x - e[1], y, 0));
		((ViewGroup) row.getChildAt(1)).getChildAt(n).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void awaitFinish(final Activity act) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.isFinishing();
			}
		});
	}

	protected static void click(Activity act, int id) {
		View v = act.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the first view under root that shows the text (views without an id). */
	protected static void clickText(View root, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no view " + text, !found.isEmpty());
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void awaitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The device's GPS position, taken up by the app's Location. */
	protected static void locate(final double lat, double lon) throws Exception {
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		Location.init(RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Location.getLat() == lat;
			}
		});
	}

	/** The activity the app started last, or null. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
