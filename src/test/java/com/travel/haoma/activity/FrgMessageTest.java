/*
 * Tests the messages tab of the main screen, the friend-request answer page and one-to-one chat,
 * with users A and B logging in and out against the app's backend. Helpers wrap Dao calls in a
 * Catcher and wait for the reply, set up a request from B to A, answer it on ActMsgFriend, and
 * read list rows as text. List rows start at child 1 behind a header, and the chosen tab is kept
 * in a static that is reset after each test.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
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
import com.travel.haoma.bean.Member;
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
import java.util.function.Consumer;

/** The messages tab, friend requests' answers (ActMsgFriend) and chat; helpers for FriendRequestTest. */
public class FrgMessageTest extends AppTest {
	static final String A = "13800000001", B = "13800000002";

	/**
	 * friendTab is static and outlives the test, so it is set back to the system tab for the next
	 * one.
	 */
	@After
	public void systemTab() throws Exception {
		setStatic(FrgMessage.class, "friendTab", false);
	}

	static String user(String phone) {
		return AES.Encrypt(phone);
	}

	/**
	 * Runs a Dao call with a fresh Catcher and blocks until its reply Message arrives; obj and
	 * arg1 carry the result.
	 */
	static Message dao(Consumer<Catcher> call) throws Exception {
		Catcher c = new Catcher();
		call.accept(c);
		return c.await();
	}

	/** The system messages at the server, newest first. */
	static List<Sysmessage> inbox() throws Exception {
		return (List<Sysmessage>) dao(c -> Dao.getMessage(c)).obj;
	}

	/** B asks A for friendship; logged in as A. */
	static void request(boolean signUp) throws Exception {
		// signUp registers both users; a second request reuses the accounts.
		if (signUp) {
			register(A, "pwa");
			register(B, "pwb");
		}
		login(B, "pwb");
		dao(c -> Dao.request_friend(user(A), c));
		login(A, "pwa");
	}

	/** A's answer to B's request on ActMsgFriend (showing B's profile). */
	static void answer(int button) throws Exception {
		// Opens the page for the newest message, which request() has just made B's request.
		Activity act = Robolectric.buildActivity(ActMsgFriend.class, ActMsgFriend.newIntent(RuntimeEnvironment.getApplication(),
				inbox().get(0))).setup().get();
		// B's profile loads asynchronously, so the button is pressed only once the nick shows.
		waitFor(() -> texts(act.getWindow().getDecorView(), R.id.msg_nike).equals("好马0002"));
		click(act, button);
		// Done means the page is finishing and the message's server flag has changed from 0.
		waitFor(() -> act.isFinishing() && inbox().get(0).getFlag() != 0);
	}

	static Activity build(Class<? extends Activity> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Waits for n rows below the list's header and lays them out. */
	static ListView rows(ListView lv, int n) throws Exception {
		// getCount includes the header, so n rows mean n + 1. 50 ms of looper time then lays the
		// rows out.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return lv;
	}

	/** ActMain, its messages tab chosen. */
	static ActivityController<ActMain> messageTab() {
		ActivityController<ActMain> c = Robolectric.buildActivity(ActMain.class).setup();
		click(c.get(), R.id.bt_tab3);
		return c;
	}

	static ListView list(ActivityController<ActMain> main, int n) throws Exception {
		return rows((ListView) main.get().findViewById(R.id.frg_msg_lv), n);
	}

	/** The texts of the views shown, the visibility of the others (0 shown, 8 gone). */
	static String texts(View row, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			View v = row.findViewById(id);
			// A visible TextView adds its text; any other view, or a hidden one, adds its
			// visibility. So a visible non-text red dot reads 0 and a gone name reads 8.
			b.append(' ').append(v instanceof TextView && v.getVisibility() == 0 ? ((TextView) v).getText() : v.getVisibility());
		}
		// substring(1) drops the leading space, so at least one id is needed.
		return b.substring(1);
	}

	@Test
	public void systemMessagesShowByTypeOpenAndSwipeAway() throws Exception {
		request(true);
		login(B, "pwb");
		dao(c -> Dao.addConvene("爬山", user(A) + ";", 120, 30, "2030/01/01 10:00", "山下", "", "", "", c));
		login(A, "pwa");
		ActivityController<ActMain> main = messageTab();
		// B's convene invitation, B's request and A's welcome give three rows, newest first.
		ListView lv = list(main, 3);
		int red = R.id.item_user_sys_red;
		int[] ids = { R.id.item_user_sys_title, R.id.item_user_sys_text, R.id.item_user_sys_name, red, R.id.item_user_sys_kg };
		assertEquals("召集通知 发出的召集令 好马0002 0 0", texts(lv.getChildAt(1), ids));
		assertEquals("申请好友 申请添加您为好友 好马0002 0 8", texts(lv.getChildAt(2), ids));
		assertEquals("系统通知 欢迎您注册成为好马用户 8 0 8", texts(lv.getChildAt(3), ids));
		for (int r = 1; r <= 2; r++) {
			// Rows 1 and 2 open their detail pages with the matching inbox message, inbox index r
			// - 1.
			lv.performItemClick(lv.getChildAt(r), r, r - 1);
			Intent i = started();
			assertEquals((r == 1 ? ActMsgConvene.class : ActMsgFriend.class).getName() + inbox().get(r - 1).getId(),
					i.getComponent().getClassName() + ((Sysmessage) i.getSerializableExtra("message")).getId());
		}
		// opened: read at the server, no red dot on return
		waitFor(() -> inbox().get(1).getFlag() == Sysmessage.READ);
		// Pausing and resuming reloads the list, so the read request loses its red dot while the
		// welcome keeps it.
		main.pause().resume();
		waitFor(() -> texts(list(main, 3).getChildAt(2), red).equals("8"));
		assertEquals("0", texts(lv.getChildAt(3), red));
		// The welcome row's first menu item deletes it both here and at the server.
		swipeMenu(lv, 3, 0);
		rows(lv, 2);
		assertEquals(2, inbox().size());
	}

	@Test
	public void aNoticeRowReusedForARequestShowsTheName() throws Exception {
		request(true);
		ListView lv = list(messageTab(), 2);
		// The welcome row, whose name view is gone, is passed back as convertView for the request
		// row, and the name must show again.
		View notice = lv.getAdapter().getView(2, null, lv);
		assertEquals("好马0002", texts(lv.getAdapter().getView(1, notice, lv), R.id.item_user_sys_name));
	}

	@Test
	public void answersReachTheRequesterAndTapsFollowTypeAndFlag() throws Exception {
		request(true);
		// Refusing starts nothing; a second request, accepted, opens the new friend B's settings.
		answer(R.id.msg_no);
		assertNull(started());
		request(false);
		answer(R.id.msg_ok);
		assertEquals(user(B), ((Friend) started().getSerializableExtra("friend")).getF_username());
		ListView lv = list(messageTab(), 3);
		// A's rows show each answer's state in the time view, the newer acceptance first.
		assertEquals("已接受 已拒绝", texts(lv.getChildAt(1), R.id.item_user_sys_time) + " " + texts(lv.getChildAt(2), R.id.item_user_sys_time));
		login(B, "pwb");
		lv = list(messageTab(), 3);
		// B receives one answer message for each request, newest first.
		assertEquals("已接受您的好友邀请 已拒绝您的好友邀请", texts(lv.getChildAt(1), R.id.item_user_sys_text) + " "
				+ texts(lv.getChildAt(2), R.id.item_user_sys_text));
		waitFor(() -> Friend.getFriendByName(user(A)) != null);
		// the accepted answer opens the friend's settings; the refusal and the welcome open nothing, only the welcome is marked read
		for (int r = 1; r <= 3; r++)
			lv.performItemClick(lv.getChildAt(r), r, r - 1);
		// The first click's start belongs to the accepted answer; no other click starts anything.
		assertEquals(user(A), ((Friend) started().getSerializableExtra("friend")).getF_username());
		assertNull(started());
		waitFor(() -> inbox().get(2).getFlag() == Sysmessage.READ);
		// The answers keep their OK and NO flags rather than becoming read.
		assertEquals(Sysmessage.OK + " " + Sysmessage.NO, inbox().get(0).getFlag() + " " + inbox().get(1).getFlag());
	}

	@Test
	public void chatsReachTheFriendUnreadAndOpenAndSwipeAway() throws Exception {
		request(true);
		answer(R.id.msg_ok);
		// Consumes the friend-settings start, so later started() calls see only new starts.
		started();
		// A writes from B's page: B's remark in the title, settings there only closes the chat
		Friend b = Friend.getFriendByName(user(B));
		// A stores the remark 老乙 for B, which the chat title then shows.
		Friend.save(user(B), "老乙", b.getGroup(), 0, 0);
		click(build(ActUserTime.class, ActUserTime.newIntent(RuntimeEnvironment.getApplication(), b.getF_id(), false)), R.id.user_time_tv);
		Activity chat = build(YWChattingActivity.class, started());
		assertEquals("老乙", texts(chat.getWindow().getDecorView(), R.id.chat_user_tv));
		// The chat root's child 1 is the message list and child 2 the input bar, with the text
		// field and the send button.
		ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0), bar = (ViewGroup) root.getChildAt(2);
		((EditText) bar.getChildAt(0)).setText("你好");
		bar.getChildAt(1).performClick();
		waitFor(() -> ((ListView) root.getChildAt(1)).getCount() == 1);
		click(chat, R.id.chat_user_config);
		assertTrue(chat.isFinishing());

		login(B, "pwb");
		// The friendship reaches B's local store asynchronously.
		waitFor(() -> Friend.getFriendByName(user(A)) != null);
		Friend a = Friend.getFriendByName(user(A));
		ActivityController<ActMain> main = messageTab();
		click(main.get(), R.id.frg_msg_friend);
		ListView lv = list(main, 1);
		View row = lv.getChildAt(1);
		// B's friend tab lists one chat: A's name, the text and one unread.
		assertEquals("好马0001 你好 1", texts(row, R.id.item_user_chat_name, R.id.item_user_chat_text, R.id.item_user_chat_red));
		assertTrue(texts(row, R.id.item_user_chat_time).matches("\\d\\d:\\d\\d"));
		// B opens it: settings opens A's page
		lv.performItemClick(row, 1, 0);
		chat = build(YWChattingActivity.class, started());
		assertEquals("好马0001", texts(chat.getWindow().getDecorView(), R.id.chat_user_tv));
		click(chat, R.id.chat_user_config);
		Intent i = started();
		// The page is started with A's id and isDestory true, unlike the false used when that page
		// itself opened the chat.
		assertEquals(ActUserTime.class.getName() + a.getF_id() + true,
				i.getComponent().getClassName() + i.getIntExtra("userid", 0) + i.getBooleanExtra("isDestory", false));
		// Swiping the chat away also empties the IM service's conversation list.
		swipeMenu(lv, 1, 0);
		rows(lv, 0);
		assertEquals(0, IMUtil.getCs().getConversationList().size());
		// a convene member who is a friend: chat
		Member m = new Member(1, 1, a.getF_id(), 0, 0, "", 0, user(A), "", 0, "", A, 2);
		click(build(ActMemberInfo.class, ActMemberInfo.newIntent(RuntimeEnvironment.getApplication(), m)), R.id.member_info_bottom);
		// The member's username is A's encrypted phone, so the chat is p2p with it.
		assertEquals("p2p:" + user(A), started().getStringExtra("cid"));
	}
}
