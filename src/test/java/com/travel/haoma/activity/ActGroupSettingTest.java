/*
 * Tests the group management screen: adding a group through its name dialog, and renaming one
 * through the row's swipe menu. Both dialogs are answered with answer(), which other test classes
 * also use. The group list and the friends' group field are checked after the asynchronous save
 * completes.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Group;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActGroupSettingTest extends AppTest {

	/** Types the name into the open group name dialog and confirms. */
	public static void answer(String name) {
		((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.item_add_group_name)).setText(name);
		// This only works after a click has opened the dialog; otherwise getLatestAlertDialog has
		// nothing to act on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * The friendship gives the list one existing group, 我的好友, to start from.
	 */
	static ActGroupSetting open() throws Exception {
		befriend("13800000001", "13800000002");
		return Robolectric.buildActivity(ActGroupSetting.class, ActGroupSetting.newIntent(RuntimeEnvironment.getApplication(), false))
				.setup().get();
	}

	@Test
	public void addsAGroup() throws Exception {
		ActGroupSetting act = open();
		ListView lv = act.findViewById(R.id.group_setting_lv);
		click(act, R.id.group_setting_add);
		answer("同学");
		// Two groups show as three rows, so the list always has one row more than there are
		// groups.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals("[我的好友, 同学]", Group.getGroups().toString());
	}

	@Test
	public void renamingAGroupMovesItsFriends() throws Exception {
		// Opens the swipe menu on row 1, the only group, and takes its first action; the dialog
		// answered next holds the new name.
		swipeMenu(open().findViewById(R.id.group_setting_lv), 1, 0);
		answer("家人");
		// Renaming replaces the group rather than adding one, and the friend in it follows to the
		// new name.
		waitFor(() -> Group.getGroups().toString().equals("[家人]"));
		assertEquals("家人", Friend.getFriendByName(AES.Encrypt("13800000002")).getGroup());
	}
}
