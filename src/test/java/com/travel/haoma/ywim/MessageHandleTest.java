/*
 * Tests how the app handles pushes through the push SDK's handlers. Notifications show text built
 * from the message's extras. A tap opens ActMain's messages tab for types 0 to 3 and ActConeven
 * for types 4 and 5, and a push with no type starts nothing. A custom message becomes a toast.
 * push builds the messages; shown feeds them to the handler and reads back every posted
 * notification.
 */
package com.travel.haoma.ywim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.fensatec.base.sql.DbUtil;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActConeven;
import com.travel.haoma.activity.ActMain;
import com.travel.haoma.activity.FrgMessage;
import com.travel.haoma.bean.Friend;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MessageHandleTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * extra must have an even length, each key at an even index followed by its value.
	 */
	private static UMessage push(int type, String text, String... extra) {
		UMessage m = new UMessage();
		m.title = "好马";
		m.text = text;
		m.extra.put("pushtype", "" + type);
		for (int i = 0; i < extra.length; i += 2)
			m.extra.put(extra[i], extra[i + 1]);
		return m;
	}

	/** The texts of the notifications shown, as the push service has the app show them. */
	private String shown(UMessage... ms) {
		for (UMessage m : ms)
			PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, m);
		String s = "";
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Every notification must name a channel that the app has created.
			assertTrue(nm.getNotificationChannel("" + n.getChannelId()) != null);
			s += n.extras.getCharSequence(Notification.EXTRA_TEXT) + ";";
		}
		return s;
	}

	@Test
	public void anInvitationShowsTheRemarkNameAndWhatFollowsTheLastSpace() {
		DbUtil.insert(new Friend(1, 1, 2, "u2", "", "好马0002", "我的好友", "", "老王", 0, 0));
		// The invitation has empty text, so its shown text is built from the sender's remark name
		// 老王 plus what follows the last space in msg. Type 1 keeps its own text, even though u2
		// has a remark name.
		assertEquals("老王 周末爬山;好马0002 请求加为好友;", shown(push(0, "", "fromName", "u2", "msg", "好马0002 邀请你 周末爬山"),
				push(1, "好马0002 请求加为好友", "fromName", "u2", "msg", "x y")));
	}

	@Test
	public void aTapOpensTheMessagesTabOrTheConvene() throws Exception {
		register("13800000001", "secret1");
		login("13800000001", "secret1");
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		// ActMain stays paused during the taps and is resumed at the end, where it must show the
		// messages tab the taps asked for.
		main.pause();
		for (int type = 0; type < 6; type++) {
			PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, push(type, "", "keyid", "7"));
			Intent i = started();
			// For example, type 2 gives ActMain with menu 2 and action 0, and type 5 gives
			// ActConeven with conveneID 7 (from keyid) and action 5.
			assertEquals((type < 4 ? ActMain.class : ActConeven.class).getName(), i.getComponent().getClassName());
			assertEquals(type < 4 ? 2 : 7, i.getIntExtra(type < 4 ? "menu" : "conveneID", 0));
			assertEquals(type < 4 ? 0 : type, i.getIntExtra("action", 0));
		}
		UMessage typeless = push(0, "");
		typeless.extra.remove("pushtype");
		PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, typeless);
		// Without a pushtype extra the tap starts no activity.
		assertEquals(null, started());
		main.resume();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgMessage);
	}

	@Test
	public void aCustomMessageToasts() {
		UMessage m = new UMessage();
		m.custom = "好马有新版本";
		PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, m);
		// Runs pending main-thread work first, so a toast posted there exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("好马有新版本", toast());
	}
}
