/*
 * Covers password reset from the login screen by SMS. A registered phone gets a code and sets a
 * new password: afterwards the old password is refused and the new one logs in. An unregistered
 * phone is refused and no code is recorded for it.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.common.Config;

import org.junit.Test;
import org.robolectric.Robolectric;


import standin.SmsService;

public class ActNoPsdTest extends AppTest {


	private static ActNoPsd open(String phone) {
		// The reset screen is reached through the login screen's button; the intent it starts is
		// used to build ActNoPsd.
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		click(login, R.id.login_nopsd);
		ActNoPsd a = Robolectric.buildActivity(ActNoPsd.class, started()).setup().get();
		((TextView) a.findViewById(R.id.psd_tele)).setText(phone);
		// The code request goes to the server, so callers await its toast rather than read it at
		// once.
		click(a, R.id.psd_btn_captcha);
		return a;
	}

	@Test
	public void resetsThePasswordBySms() throws Exception {
		register("13800000001", "old");
		ActNoPsd a = open("13800000001");
		awaitToast("已发送验证码");
		((TextView) a.findViewById(R.id.psd_captcha)).setText(SmsService.getCode("13800000001"));
		((TextView) a.findViewById(R.id.psd_psd)).setText("new");
		click(a, R.id.submit);
		awaitToast("密码重置成功");
		assertTrue(a.isFinishing());
		final ActLogin l = Robolectric.buildActivity(ActLogin.class).setup().get();
		((TextView) l.findViewById(R.id.act_login_name)).setText("13800000001");
		((TextView) l.findViewById(R.id.act_login_psd)).setText("old");
		click(l, R.id.act_login_in);
		// After the reset the old password no longer works.
		awaitToast("用户名或密码错误");
		login("13800000001", "new");
		assertEquals("13800000001", Config.getTele());
	}

	@Test
	public void refusesAnUnregisteredPhone() throws Exception {
		ActNoPsd a = open("13800000009");
		awaitToast("此手机号没有注册过好马");
		// No code is recorded for a number the server refused.
		assertEquals(null, SmsService.getCode("13800000009"));
	}
}
