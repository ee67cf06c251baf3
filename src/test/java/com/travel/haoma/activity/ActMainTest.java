/*
 * ActMain opens with FrgCall in the tab content. In this test no login is done, and tapping the
 * third tab starts ActLogin instead of switching tabs, so FrgCall stays shown.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActMainTest extends AppTest {

	@Test
	public void startsOnTheConveneTabAndAsksForLoginOnTabThree() {
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgCall);
		click(main, R.id.bt_tab3);
		assertEquals(ActLogin.class.getName(), started().getComponent().getClassName());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgCall);
	}
}
