/*
 * Tests the other-settings screen. Its four message switches start on. Clicking each one saves it
 * on the server and clears it in Config, and a fresh screen built after Dao.isOnline has reloaded
 * the server's values shows all four off. A second test checks that the chosen privacy label turns
 * white while the other stays black.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class ActUserQtszTest extends AppTest {

	private static final int[] SWITCHES = { R.id.switch_friend, R.id.switch_convene, R.id.switch_apply, R.id.switch_time };

	/**
	 * Encodes the switches as 1 or 0 in SWITCHES order; all on gives "1111".
	 */
	private static String checked(ActUserQtsz act) {
		String s = "";
		for (int id : SWITCHES)
			s += ((Switch) act.findViewById(id)).isChecked() ? 1 : 0;
		return s;
	}

	@Test
	public void eachSwitchIsSavedOnTheServerAndKeptInConfig() throws Exception {
		register("13800000001", "secret1");
		login("13800000001", "secret1");
		ActUserQtsz act = Robolectric.buildActivity(ActUserQtsz.class).setup().get();
		assertEquals("1111", checked(act));
		for (int id : SWITCHES)
			click(act, id);
		// Each click saves asynchronously, so the test polls until the four Config flags add up to
		// zero.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Config.getMsgFriend() + Config.getMsgConvene() + Config.getMsgApply() + Config.getMsgTime() == 0;
			}
		});
		Catcher c = new Catcher() {
		};
		Dao.isOnline(c); // stores the server's settings in Config
		// The new screen is built only after this reply, so its switches come from the values
		// isOnline stored rather than from the clicks.
		assertEquals(4, c.await().what);
		assertEquals("0000", checked(Robolectric.buildActivity(ActUserQtsz.class).setup().get()));
	}

	@Test
	public void theChosenPrivacyIsShown() {
		ActUserQtsz act = Robolectric.buildActivity(ActUserQtsz.class).setup().get();
		click(act, R.id.qtsz_private);
		// In ARGB, 0xffffffff is opaque white and 0xff000000 opaque black.
		assertEquals(0xffffffff, ((TextView) act.findViewById(R.id.qtsz_private)).getCurrentTextColor());
		assertEquals(0xff000000, ((TextView) act.findViewById(R.id.qtsz_public)).getCurrentTextColor());
	}
}
