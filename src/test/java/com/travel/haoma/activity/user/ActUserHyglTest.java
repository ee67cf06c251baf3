/*
 * Tests the friend-management list. After A and B are made friends, the list shows group headers
 * and friends in one sorted order. A tap on a friend leads through ActUserTime to that friend's
 * settings. A swipe-menu delete removes the friend from the local store. A tap on a group header
 * renames the group, though the default group has no such dialog. The rows helper flattens the
 * list into one string, so each test checks the whole visible order at once.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActGroupSettingTest;
import com.travel.haoma.activity.ActUserTime;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.common.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActUserHyglTest extends AppTest {
	/**
	 * Friend records for B are looked up under AES.Encrypt(B), the form the stored user names take
	 * in these checks.
	 */
	static final String A = "13800000001", B = "13800000002";

	/** The list's rows below the pull header: group names and friends' shown names. */
	public static String rows(ListView lv) {
		String s = "";
		// Each row is built fresh from the adapter with no recycled view. Its first child is
		// either a bare TextView (a group header) or a layout whose item_hygl_tv holds the
		// friend's shown name; one group with one friend gives "我的好友;好马0002;".
		for (int i = 1; i < lv.getAdapter().getCount(); i++) {
			View v = ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(0);
			s += ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.item_hygl_tv))).getText() + ";";
		}
		return s;
	}

	@Test
	public void listsFriendsByGroupAndATapLeadsToTheFriendsSettings() throws Exception {
		befriend(A, B);
		ActUserHygl act = Robolectric.buildActivity(ActUserHygl.class).setup().get();
		ListView lv = act.findViewById(R.id.user_hygl_lv);
		assertEquals("我的好友;好马0002;", rows(lv));
		// Position 2 is B: 0 is the pull header, 1 the 我的好友 header, 2 its first friend.
		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		// The tap must start ActUserTime. Its intent then builds that screen, whose title_right
		// button starts the settings page carrying the Friend in the "friend" extra.
		Intent page = started();
		assertEquals(ActUserTime.class.getName(), page.getComponent().getClassName());
		click(Robolectric.buildActivity(ActUserTime.class, page).setup().get(), R.id.title_right);
		assertEquals(AES.Encrypt(B), ((Friend) started().getSerializableExtra("friend")).getF_username());
	}

	@Test
	public void aSwipeDeletesTheFriend() throws Exception {
		befriend(A, B);
		ActUserHygl act = Robolectric.buildActivity(ActUserHygl.class).setup().get();
		final ListView lv = act.findViewById(R.id.user_hygl_lv);
		// Opens the swipe menu on B's row and picks its first item. The deletion waits for the
		// dialog's positive button clicked next.
		swipeMenu(lv, 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete completes asynchronously, so the list is polled until only the group header
		// remains before the local record is checked.
		waitFor(() -> rows(lv).equals("我的好友;"));
		assertNull(Friend.getFriendByName(AES.Encrypt(B)));
	}

	@Test
	public void aGroupHeaderTapRenamesTheGroupWithItsFriendsButNotTheDefault() throws Exception {
		befriend(A, B);
		Catcher c = new Catcher();
		// Gives B the remark name 老王 and the group 同学 before the screen opens; await blocks until
		// the Dao callback arrives.
		Dao.friendSetting(Friend.getFriendByName(AES.Encrypt(B)).getRosterID(), "老王", "同学", 0, 0, c);
		c.await();
		ActUserHygl act = Robolectric.buildActivity(ActUserHygl.class).setup().get();
		final ListView lv = act.findViewById(R.id.user_hygl_lv);
		// Groups sort with 同学 first, so position 1 is the 同学 header, 2 is 老王 and 3 is the 我的好友
		// header.
		waitFor(() -> rows(lv).equals("同学;老王;我的好友;"));
		lv.performItemClick(null, 3, lv.getAdapter().getItemId(3));
		// Tapping the default group's header must open no rename dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		lv.performItemClick(null, 1, lv.getAdapter().getItemId(1));
		// After the rename, 老同学 sorts after 我的好友 and still holds 老王.
		ActGroupSettingTest.answer("老同学");
		waitFor(() -> rows(lv).equals("我的好友;老同学;老王;"));
	}
}
