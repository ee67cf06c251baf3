/*
 * Checks the per-friend settings screen. The screen is opened for friend B, as the friend's page
 * does. Its remark, group, mute and blacklist controls are edited and saved. The tests then read
 * the results back from three places: the local Friend table, the server through
 * Dao.friendSetting, and other screens that show a friend's name. open() sets up the friendship on
 * every call, so each test starts from two befriended accounts.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.mobileim.YWChattingActivity;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.user.ActUserHygl;
import com.travel.haoma.activity.user.ActUserHyglTest;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.FriendSetting;
import com.travel.haoma.common.Dao;
import com.travel.haoma.utils.IMUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActFriendSettingTest extends AppTest {
	/**
	 * Friends are keyed by the encrypted phone, so B is the form Friend.getFriendByName and the
	 * Dao calls expect.
	 */
	static final String B = AES.Encrypt("13800000002");

	/** Makes 13800000001 and B friends and opens 13800000001's settings of B, as the friend's page does. */
	static ActFriendSetting open() throws Exception {
		// The intent carries a Friend row read from the table, so the friendship must exist before
		// the activity is built.
		befriend("13800000001", "13800000002");
		return Robolectric.buildActivity(ActFriendSetting.class,
				ActFriendSetting.newIntent(RuntimeEnvironment.getApplication(), Friend.getFriendByName(B))).setup().get();
	}

	@Test
	public void savesRemarkGroupMuteAndBlacklistToServerAndTable() throws Exception {
		ActFriendSetting act = open();
		Catcher c = new Catcher();
		// The new group has to exist before the picker is opened, and the friends are fetched
		// again after it is added.
		Dao.addGroup("同学", c);
		c.await();
		Dao.getFriends(c = new Catcher());
		c.await();
		((TextView) act.findViewById(R.id.friend_set_remark)).setText("老王");
		click(act, R.id.friend_set_groupname);
		Intent pick = started();
		ActGroupSetting groups = Robolectric.buildActivity(ActGroupSetting.class, pick).setup().get();
		ListView lv = groups.findViewById(R.id.group_setting_lv);
		// With two groups the list has three rows (ActGroupSettingTest shows the same count), and
		// row 2 is 同学, the group the assertions below expect.
		lv.performItemClick(null, 2, lv.getAdapter().getItemId(2));
		// Activities here are built one at a time, so the picker's result is delivered to the
		// settings screen by hand.
		shadowOf(act).receiveResult(pick, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
		((Switch) act.findViewById(R.id.friend_set_msg)).setChecked(true);
		((Switch) act.findViewById(R.id.friend_set_black)).setChecked(true);
		click(act, R.id.title_right);
		awaitFinish(act);
		Friend f = Friend.getFriendByName(B);
		// All four fields are joined into one string so a single assertion covers them; 1 means
		// the switch was turned on.
		assertEquals("老王 同学 1 1", f.getF_remarkname() + " " + f.getGroup() + " " + f.getIsMsgShield() + " " + f.getIsBlackList());
		// The server's copy is read back as well, to show the save reached it and not only the
		// local table.
		Dao.friendSetting(B, c = new Catcher());
		FriendSetting s = (FriendSetting) c.await().obj;
		assertEquals("老王 同学 1 1", s.getRemarkname() + " " + s.getGroupname() + " " + s.getIsMsgShield() + " " + s.getIsBlackList());
	}

	@Test
	public void aRemarkAloneKeepsTheGroupAndShowsWhereTheNameDoes() throws Exception {
		ActFriendSetting act = open();
		((TextView) act.findViewById(R.id.friend_set_remark)).setText("老王");
		click(act, R.id.title_right);
		awaitFinish(act);
		// The remark is handed back to the caller in the result intent under "remarkname".
		assertEquals("老王", shadowOf(act).getResultIntent().getStringExtra("remarkname"));
		assertEquals("我的好友", Friend.getFriendByName(B).getGroup());
		ListView list = Robolectric.buildActivity(ActUserHygl.class).setup().get().findViewById(R.id.user_hygl_lv);
		// ActUserHyglTest.rows joins each row with ';': the group header comes first, then the
		// friend shown by remark instead of name.
		assertEquals("我的好友;老王;", ActUserHyglTest.rows(list));
		// The chat screen's title also shows the remark in place of the friend's name.
		IMUtil.startChatAct(act, B, false);
		YWChattingActivity chat = Robolectric.buildActivity(YWChattingActivity.class, started()).setup().get();
		assertEquals("老王", ((TextView) chat.findViewById(R.id.chat_user_tv)).getText().toString());
	}
}
