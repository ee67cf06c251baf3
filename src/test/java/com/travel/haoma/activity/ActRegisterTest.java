/*
 * Covers sign-up on ActRegister, reached from the login screen. The happy path requests a code,
 * checks the resend button's countdown, submits with the code SmsService holds, and then logs in
 * with the new account. refusesWhatItChecks steps through each validation in order. Local checks
 * are asserted at once; server checks are awaited.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.common.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.SmsService;

public class ActRegisterTest extends AppTest {

	private ActRegister open() {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		click(login, R.id.login_register);
		return Robolectric.buildActivity(ActRegister.class, started()).setup().get();
	}

	private static void type(ActRegister a, String phone, String code, String psd) {
		((TextView) a.findViewById(R.id.re_tele)).setText(phone);
		((TextView) a.findViewById(R.id.re_captcha)).setText(code);
		((TextView) a.findViewById(R.id.re_psd)).setText(psd);
	}


	@Test
	public void registersWithTheSmsCodeAndLogsIn() throws Exception {
		final ActRegister a = open();
		type(a, "13800000001", "", "");
		click(a, R.id.re_btn_captcha);
		awaitToast("已发送验证码");
		final TextView b = (TextView) a.findViewById(R.id.re_btn_captcha);
		// The code button is disabled while its countdown runs.
		assertFalse(b.isEnabled());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Matches "50s" to "59s", so the countdown is seen within its first ten seconds.
				return b.getText().toString().matches("5\\ds");
			}
		});
		type(a, "13800000001", SmsService.getCode("13800000001"), "secret");
		click(a, R.id.re_sex0);
		click(a, R.id.submit);
		awaitToast("注册成功");
		assertTrue(a.isFinishing());
		login("13800000001", "secret");
		assertEquals("13800000001", Config.getTele());
		assertEquals(0, Config.getSex());
	}

	@Test
	public void refusesWhatItChecks() throws Exception {
		register("13800000002", "secret");
		ActRegister a = open();
		// Ten digits are refused locally before any request, so the toast is read at once.
		type(a, "1380000000", "", "");
		click(a, R.id.re_btn_captcha);
		assertEquals("请输入正确格式的手机号码", toast());
		type(a, "13800000002", "", "");
		click(a, R.id.re_btn_captcha);
		awaitToast("此手机号已经注册过好马");
		// A code containing a letter is refused before the password is looked at.
		type(a, "13800000003", "12a4", "x");
		click(a, R.id.submit);
		assertEquals("请输入正确格式的验证码", toast());
		type(a, "13800000003", "1234", "");
		click(a, R.id.submit);
		assertEquals("新密码不能为空", toast());
		click(a, R.id.re_btn_captcha);
		awaitToast("已发送验证码");
		// Picks a code that surely differs from the one sent: if "0000" was sent it types "1111",
		// otherwise "0000".
		String wrong = SmsService.getCode("13800000003").equals("0000") ? "1111" : "0000";
		type(a, "13800000003", wrong, "x");
		click(a, R.id.submit);
		assertEquals("验证码验证失败", toast());
		// A failed code check leaves the screen open for another try.
		assertFalse(a.isFinishing());
	}
}
