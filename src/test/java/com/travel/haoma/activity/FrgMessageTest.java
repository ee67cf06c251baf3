package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChattingActivity;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Dao;
import com.travel.haoma.utils.IMUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

public class FrgMessageTest extends AppTest {
	public static final String A = "13800000001", B = "13800000002";

	@After
	public void systemTab() throws Exception {
		setStatic(FrgMessage.class, "friendTab", false);
	}

	public static String user(String phone) {
		return AES.Encrypt(phone);
	}

	/** A and B sign up, B asks A for friendship; logged in as A. */
	public static void request() throws Exception {
		register(A, "pwa");
		register(B, "pwb");
		login(B, "pwb");
		Catcher c = new Catcher() {};
		Dao.request_friend(user(A), c);
		c.await();
		login(A, "pwa");
	}

	/** A accepts B through Dao as ActMsgFriend does; logged in as A with B in the friend table. */
	public static void friends() throws Exception {
		request();
		Catcher c = new Catcher() {};
		Dao.getMessage(c);
		Sysmessage m = ((List<Sysmessage>) c.await().obj).get(0);
		Dao.acceptFriend(m.getFrom_username(), m.getId(), c = new Catcher() {});
		c.await();
		Dao.getFriends(c = new Catcher() {});
		c.await();
	}

	/** The chat with a friend, as their page (ActUserTime) starts it. */
	public static Intent chat(String phone) {
		int id = Friend.getFriendByName(user(phone)).getF_id();
		click(Robolectric.buildActivity(ActUserTime.class, ActUserTime.newIntent(RuntimeEnvironment.getApplication(), id, false))
				.setup().get(), R.id.user_time_tv);
		return started();
	}

	/** The chat screen the app started, with text sent. */
	public static YWChattingActivity say(Intent chat, String text) throws Exception {
		YWChattingActivity ch = Robolectric.buildActivity(YWChattingActivity.class, chat).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) ch.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) root.getChildAt(2);
		((EditText) bar.getChildAt(0)).setText(text);
		bar.getChildAt(1).performClick();
		final ListView msgs = (ListView) root.getChildAt(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return msgs.getCount() > 0;
			}
		});
		return ch;
	}

	/** Waits for n rows below the list's header and lays them out. */
	public static ListView rows(final ListView lv, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n + 1;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return lv;
	}

	/** Swipes the row left and taps its delete button. */
	public static void swipe(ListView lv, int row) {
		View v = lv.getChildAt(row);
		float x = v.getWidth() - 20, y = v.getTop() + v.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x - e[1], y, 0));
		((ViewGroup) ((ViewGroup) v).getChildAt(1)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ActMain with the messages tab chosen. */
	public static ActivityController<ActMain> messages() {
		ActivityController<ActMain> c = Robolectric.buildActivity(ActMain.class).setup();
		click(c.get(), R.id.bt_tab3);
		return c;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void systemMessagesShowByTypeOpenAndSwipeAway() throws Exception {
		request();
		login(B, "pwb");
		Catcher c = new Catcher() {};
		Dao.addConvene("爬山", user(A) + ";", 120, 30, "2030/01/01 10:00", "山下", "", "", "", c);
		c.await();
		login(A, "pwa");
		ActivityController<ActMain> main = messages();
		ListView lv = rows((ListView) main.get().findViewById(R.id.frg_msg_lv), 3);
		View convene = lv.getChildAt(1), ask = lv.getChildAt(2), welcome = lv.getChildAt(3);
		assertEquals("召集通知 发出的召集令 好马0002 0 0", text(convene, R.id.item_user_sys_title) + " " + text(convene, R.id.item_user_sys_text)
				+ " " + text(convene, R.id.item_user_sys_name) + " " + convene.findViewById(R.id.item_user_sys_red).getVisibility()
				+ " " + convene.findViewById(R.id.item_user_sys_kg).getVisibility());
		assertEquals("申请好友 申请添加您为好友 好马0002 8", text(ask, R.id.item_user_sys_title) + " " + text(ask, R.id.item_user_sys_text)
				+ " " + text(ask, R.id.item_user_sys_name) + " " + ask.findViewById(R.id.item_user_sys_kg).getVisibility());
		assertEquals("系统通知 欢迎您注册成为好马用户 8", text(welcome, R.id.item_user_sys_title) + " " + text(welcome, R.id.item_user_sys_text)
				+ " " + welcome.findViewById(R.id.item_user_sys_name).getVisibility());

		lv.performItemClick(convene, 1, 0);
		Intent i = started();
		assertEquals(ActMsgConvene.class.getName(), i.getComponent().getClassName());
		assertEquals(3, ((Sysmessage) i.getSerializableExtra("message")).getType());
		lv.performItemClick(ask, 2, 1);
		i = started();
		assertEquals(ActMsgFriend.class.getName(), i.getComponent().getClassName());
		assertEquals(user(B), ((Sysmessage) i.getSerializableExtra("message")).getFrom_username());
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Catcher c = new Catcher() {};
				Dao.getMessage(c);
				return ((List<Sysmessage>) c.await().obj).get(1).getFlag() == Sysmessage.READ;
			}
		});
		main.pause().resume();
		final ListView l = lv;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				return l.getChildAt(2).findViewById(R.id.item_user_sys_red).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.VISIBLE, lv.getChildAt(3).findViewById(R.id.item_user_sys_red).getVisibility());

		swipe(lv, 3);
		rows(lv, 2);
		Dao.getMessage(c = new Catcher() {});
		assertEquals(2, ((List<Sysmessage>) c.await().obj).size());
	}

	@Test
	public void chatsShowUnreadAndOpenAndSwipeAway() throws Exception {
		friends();
		say(chat(B), "你好");
		login(B, "pwb");
		ActivityController<ActMain> main = messages();
		click(main.get(), R.id.frg_msg_friend);
		ListView lv = rows((ListView) main.get().findViewById(R.id.frg_msg_lv), 1);
		View row = lv.getChildAt(1);
		assertEquals("好马0001 你好 1", text(row, R.id.item_user_chat_name) + " " + text(row, R.id.item_user_chat_text) + " "
				+ text(row, R.id.item_user_chat_red));
		lv.performItemClick(row, 1, 0);
		Intent i = started();
		assertEquals(YWChattingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("p2p:" + user(A), i.getStringExtra("cid"));

		swipe(lv, 1);
		rows(lv, 0);
		assertEquals(0, IMUtil.getCs().getConversationList().size());
	}
}
