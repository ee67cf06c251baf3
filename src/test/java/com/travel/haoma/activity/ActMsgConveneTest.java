/*
 * Covers a convene invitation from both ends. Account 13800000001 creates a convene naming
 * 13800000002, then 13800000002 logs in and opens the first system message in ActMsgConvene.
 * Accepting is checked through the convene id passed on and joining the convene's group chat.
 * Rejecting is checked by reopening the same message. Each step waits for the server or the IM
 * layer, because both answer asynchronously.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Dao;
import com.travel.haoma.utils.IMUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

public class ActMsgConveneTest extends AppTest {

	@Test
	public void acceptingJoinsTheConveneAndItsGroupChat() throws Exception {
		ActMsgConvene act = open();
		// The inviter's nickname, the place and the time given to addConvene are shown on the
		// invitation.
		assertEquals("好马0001 故宫 2099/1/2 9:05", text(act, R.id.msg_convene_boss) + " " + text(act, R.id.msg_convene_local) + " "
				+ text(act, R.id.msg_convene_time));
		click(act, R.id.msg_ok);
		awaitFinish(act);
		Catcher c = new Catcher();
		Dao.getSimpleConveneList(c);
		Convene cv = ((List<Convene>) c.await().obj).get(0);
		// The activity started after accepting carries the id of the convene, which the receiver
		// now has in its list.
		assertEquals(cv.getId(), started().getIntExtra("conveneID", 0));
		// Advances the main looper's clock by five seconds so delayed work runs before polling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Joining shows up as a tribe conversation whose id equals the convene's mucid.
		waitFor(() -> {
			for (YWConversation y : IMUtil.getCs().getConversationList())
				if (y instanceof TribeConversation && ((TribeConversation) y).getTribeId() == cv.getMucid())
					return true;
			return false;
		});
	}

	@Test
	public void rejectingIsRecordedAndShownOnTheMessage() throws Exception {
		ActMsgConvene act = open();
		click(act, R.id.msg_no);
		awaitFinish(act);
		// Reopening the same message shows it as already refused.
		assertEquals("已拒绝", text(Robolectric.buildActivity(ActMsgConvene.class,
				ActMsgConvene.newIntent(RuntimeEnvironment.getApplication(), message())).setup().get(), R.id.temp5));
	}

	/** A invites B to a convene; B opens the invitation as the messages tab does. */
	private static ActMsgConvene open() throws Exception {
		register("13800000001", "pw");
		register("13800000002", "pw");
		login("13800000001", "pw");
		Catcher c = new Catcher();
		// Receivers are given as encrypted names, each followed by ';'; the numbers are longitude
		// then latitude.
		Dao.addConvene("爬山", AES.Encrypt("13800000002") + ";", 116.397, 39.916, "2099/1/2 9:05", "故宫", "", "", "", c);
		c.await();
		// Logging in as the receiver replaces the inviter's session, so the messages fetched next
		// are the receiver's.
		login("13800000002", "pw");
		ActMsgConvene act = Robolectric.buildActivity(ActMsgConvene.class,
				ActMsgConvene.newIntent(RuntimeEnvironment.getApplication(), message())).setup().get();
		// The convene's details load after the activity is set up, so the name is polled for.
		waitFor(() -> text(act, R.id.msg_convene_name).equals("爬山"));
		return act;
	}

	private static Sysmessage message() throws Exception {
		Catcher c = new Catcher();
		Dao.getMessage(c);
		// The receiver's first message is taken to be the invitation just sent.
		return ((List<Sysmessage>) c.await().obj).get(0);
	}

	private static String text(ActMsgConvene a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
