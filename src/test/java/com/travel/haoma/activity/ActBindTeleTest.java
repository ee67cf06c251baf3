/*
 * Drives the phone-binding screen for a logged-in account. It asks for an SMS code for a new
 * number, types back the code SmsService holds for that number, and submits. It then checks that
 * Config's stored phone is now the new number.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.common.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import standin.SmsService;

public class ActBindTeleTest extends AppTest {

	@Test
	public void bindsANewPhone() throws Exception {
		register("13800000001", "secret");
		login("13800000001", "secret");
		final ActBindTele a = Robolectric.buildActivity(ActBindTele.class, ActBindTele.newIntent(RuntimeEnvironment.getApplication())).setup().get();
		((TextView) a.findViewById(R.id.tele_tele)).setText("13900000002");
		click(a, R.id.tele_btn_captcha);
		assertEquals("已发送验证码", toast());
		((TextView) a.findViewById(R.id.tele_captcha)).setText(SmsService.getCode("13900000002"));
		click(a, R.id.submit);
		// Submission completes asynchronously, so the success toast and the stored phone are only
		// checked once the activity has finished.
		awaitFinish(a);
		assertEquals("绑定成功", toast());
		// Unlike Config.getUserName, which holds the encrypted phone, getTele returns the number
		// in plain form.
		assertEquals("13900000002", Config.getTele());
	}
}
