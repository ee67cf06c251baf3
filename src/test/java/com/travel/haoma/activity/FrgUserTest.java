/*
 * Checks the profile tab for a freshly registered and logged-in user: it must show the stored
 * display name and sex icon, two of its items must start the personal settings and feedback
 * screens, and a third must only raise a toast.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.user.ActUserGrsz;
import com.travel.haoma.activity.user.ActUserYjfk;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FrgUserTest extends AppTest {

	@Test
	public void showsTheStoredUserAndOpensItsItems() throws Exception {
		register("13800000001", "secret1");
		login("13800000001", "secret1");
		// setup() drives the activity through create, start and resume, so the tab buttons and the
		// profile fragment exist before they are clicked.
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		click(main, R.id.bt_tab4);
		assertEquals("好马0001", ((TextView) main.findViewById(R.id.frg_user_name)).getText().toString());
		// getCreatedFromResId tells which mipmap the sex icon was loaded from; a user who has
		// never set a sex is expected to get sexn2.
		assertEquals(R.mipmap.sexn2, shadowOf(((ImageView) main.findViewById(R.id.frg_user_sex)).getDrawable()).getCreatedFromResId());
		click(main, R.id.item_user1);
		assertEquals(ActUserGrsz.class.getName(), started().getComponent().getClassName());
		click(main, R.id.item_user4);
		assertEquals(ActUserYjfk.class.getName(), started().getComponent().getClassName());
		click(main, R.id.item_user3);
		assertEquals("此功能尚未开放", toast());
	}
}
