/*
 * Tests the ways one user asks another for friendship: searching a name or phone on the search
 * screen, picking an entry on the contacts screen, and calling FriendUtil.addFriend directly. Each
 * test registers users through the shared test base and drives real activities built by
 * Robolectric. It then reads the outcome as a toast, as a started intent, or as the first entry in
 * the other user's inbox after logging in as that user. Several helpers (A, B, user, inbox, rows,
 * texts, request, answer) are imported from the message tests and shared with them.
 */
package com.travel.haoma.activity;

import static com.travel.haoma.activity.FrgMessageTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.bean.User;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.utils.FriendUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

/** Asking for friendship: ActUserSearch, ActContacts, FriendUtil. */
public class FriendRequestTest extends AppTest {

	/**
	 * Builds a fresh search screen, types the key and clicks the view placed second under the
	 * field's parent. It returns the result list at once; the search may complete later, so
	 * callers wait on rows or on a toast before reading it.
	 */
	static ListView search(String key) throws Exception {
		ActUserSearch act = (ActUserSearch) build(ActUserSearch.class, null);
		TextView tv = (TextView) act.findViewById(R.id.user_search_tv);
		tv.setText(key);
		((ViewGroup) tv.getParent()).getChildAt(1).performClick();
		return (ListView) act.findViewById(R.id.user_search_user);
	}

	@Test
	public void searchFindsByNameOrPhoneAndAsks() throws Exception {
		register(A, "pwa");
		register(B, "pwb");
		login(B, "pwb");
		// B searching for B's own number must yield a toast rather than a result.
		search(B);
		assertEquals("此用户为当前用户", toast());
		search("无此人");
		awaitToast("没有找到此用户");
		Intent i = null;
		// Both the display name and the phone number must lead to the same single result row at
		// child 1; the intent started by the last pass is kept and used to build the user page
		// below.
		for (String key : new String[] { "好马0001", A }) {
			ListView lv = rows(search(key), 1);
			assertEquals("好马0001", texts(lv.getChildAt(1), R.id.item_hygl_tv));
			lv.performItemClick(lv.getChildAt(1), 1, 0);
			i = started();
		}
		ActUserTime page = (ActUserTime) build(ActUserTime.class, i);
		// The page loads its user asynchronously, so the ask button is clicked only once the
		// username text is filled.
		waitFor(() -> texts(page.getWindow().getDecorView(), R.id.user_time_username).length() > 0);
		click(page, R.id.user_time_tv);
		awaitToast("好友请求已发送");
		login(A, "pwa");
		// Type and sender are joined into one string so that one assertion checks both: A's newest
		// message must be of type 2 and come from B's username.
		assertEquals(2 + user(B), inbox().get(0).getType() + inbox().get(0).getFrom_username());
	}

	@Test
	public void askingOnAPageWhoseUserDidNotLoadDoesNothing() throws Exception {
		register(A, "pwa");
		login(A, "pwa");
		// Id 999 was never registered, so loading the page fails with the network-settings toast.
		// Clicking the ask button afterwards must only repeat that same toast.
		ActUserTime page = (ActUserTime) build(ActUserTime.class, ActUserTime.newIntent(RuntimeEnvironment.getApplication(), 999, false));
		awaitToast("请检查网络设置"); // no such user
		click(page, R.id.user_time_tv);
		assertEquals("请检查网络设置", toast());
	}

	@Test
	public void contactsOnTheAppCanBeAskedTheOthersInvitedBySms() throws Exception {
		register(A, "pwa");
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		// The first number is written with a country prefix and dashes and is expected to match
		// registered user A. The second has spaces, and its SMS address below is expected as plain
		// digits.
		c.setResults(new Object[][] { { "老甲", "+86 138-0000-0001" }, { "小丙", "139 0000 0009" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, c);
		// Waits for the list to reach four rows. Children 1 to 4 are then read as a section title,
		// A's row with nickname and contact name, a second section title, and the unregistered
		// contact's name, joined into one string.
		ListView lv = rows((ListView) build(ActContacts.class, null).findViewById(R.id.contacts_hm), 4);
		assertEquals("好马用户 好马0001 老甲 未注册用户 小丙", texts(lv.getChildAt(1), R.id.item_ct_tv) + " "
				+ texts(lv.getChildAt(2), R.id.item_cm_nikename, R.id.item_cm_phonename) + " " + texts(lv.getChildAt(3), R.id.item_ct_tv)
				+ " " + texts(lv.getChildAt(4), R.id.item_contact_name));
		lv.performItemClick(lv.getChildAt(2), 2, 1);
		// Clicking A's row must start a user page whose userid extra equals A's id as the server
		// reports it through Dao.getUserInfo.
		assertEquals(((User) dao(h -> Dao.getUserInfo(user(A), h)).obj).getId(), started().getIntExtra("userid", 0));
		lv.performItemClick(lv.getChildAt(4), 4, 3);
		Intent i = started();
		// Clicking the unregistered contact must start an SMS compose intent to the digits-only
		// number, with a body that contains a link.
		assertEquals(Intent.ACTION_SENDTO + " smsto:13900000009 true", i.getAction() + " " + i.getData() + " "
				+ i.getStringExtra("sms_body").contains("http://"));
	}

	@Test
	public void friendUtilAnswersSelfFriendAndRefusal() throws Exception {
		// After the shared request-and-accept steps, B counts as the logged-in user's friend,
		// which the second check below relies on.
		request(true);
		answer(R.id.msg_ok);
		Context con = RuntimeEnvironment.getApplication();
		// The names are upper-cased, so the self and friend checks pass only if they compare names
		// without regard to case.
		FriendUtil.addFriend(con, Config.getUserName().toUpperCase());
		assertEquals("不能添加自己为好友", toast());
		FriendUtil.addFriend(con, user(B).toUpperCase());
		assertEquals("对方已经是你的好友", toast());
		// An unregistered number passes both local checks, and the failure toast arrives later
		// from the server, hence awaitToast.
		FriendUtil.addFriend(con, user("13900000009"));
		awaitToast("好友请求发送失败");
	}
}
