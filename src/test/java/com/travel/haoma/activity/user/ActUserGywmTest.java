/*
 * Robolectric test: the about screen, fully created, started and resumed, must show exactly 版本1.0
 * ("version 1.0") in its gywm_version text view.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.travel.haoma.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActUserGywmTest {

	@Test
	public void aboutShowsTheManifestVersion() {
		ActUserGywm act = Robolectric.buildActivity(ActUserGywm.class).setup().get();
		assertEquals("版本1.0", ((TextView) act.findViewById(R.id.gywm_version)).getText().toString());
	}
}
