/*
 * Covers sign-in on ActLogin: password login, QQ login through ShareSDK, and the failure paths. A
 * successful password login is checked for its stored name and token, the started OpenFire
 * service, the loaded groups and the bound service. A QQ login is checked for the profile copied
 * into Config and the hand-off to ActBindTele. Failures must leave no user info stored and close
 * the loading dialog.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Group;
import com.travel.haoma.common.Config;
import com.travel.haoma.services.OpenFire;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class ActLoginTest extends AppTest {

	@Test
	public void logsInAndStartsTheSessions() throws Exception {
		register("13800000001", "secret");
		login("13800000001", "secret");
		assertEquals("登录成功", toast());
		assertEquals(AES.Encrypt("13800000001"), Config.getUserName());
		// The stored token is 32 characters long.
		assertEquals(32, Config.getUserToken().length());
		assertEquals(OpenFire.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Loading the groups and binding the service finish after login returns, so the test polls
		// until there is exactly one group and one bound connection.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Group.getGroups().size() == 1 && shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() == 1;
			}
		});
	}

	@Test
	public void logsInThroughQqAndAsksForAPhone() throws Exception {
		// Sets the account the QQ sign-in will return: id, nickname, avatar URL and the value that
		// becomes the sex.
		ShareSDK.setAccount("QQ0001", "小马", "http://q.example/a/40", "f");
		final ActLogin a = Robolectric.buildActivity(ActLogin.class).setup().get();
		click(a, R.id.login_qq);
		awaitFinish(a);
		// The id is lower-cased before it is encrypted: "QQ0001" is stored as the encryption of
		// "qq0001".
		assertEquals(AES.Encrypt("qq0001"), Config.getUserName());
		assertEquals("小马", Config.getNikename());
		// The avatar URL's trailing 40 is replaced by 100, so ".../a/40" is saved as ".../a/100".
		assertEquals("http://q.example/a/100", Config.getAvator());
		// The "f" passed to setAccount ends up as sex 0.
		assertEquals(0, Config.getSex());
		// A QQ account has no phone yet, so login continues to the phone-binding screen.
		assertEquals(ActBindTele.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void aFailedAccountBindSaysSoAndClosesTheLoadingDialog() throws Exception {
		ActLogin a = Robolectric.buildActivity(ActLogin.class).setup().get();
		Dialog d = a.showLoadingDialog(); // as a third-party sign-in sends the bind
		// bindH is private, so it is reached through reflection to send the bind's reply directly.
		java.lang.reflect.Field f = ActLogin.class.getDeclaredField("bindH");
		f.setAccessible(true);
		((Handler) f.get(a)).obtainMessage(1).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("注册失败", toast());
		assertFalse(d.isShowing());
	}

	@Test
	public void refusesEmptyFieldsAWrongPasswordAndNoAccount() throws Exception {
		register("13800000001", "secret");
		final ActLogin a = Robolectric.buildActivity(ActLogin.class).setup().get();
		final TextView psd = (TextView) a.findViewById(R.id.act_login_psd);
		((TextView) a.findViewById(R.id.act_login_name)).setText("13800000001");
		click(a, R.id.act_login_in);
		// Empty fields are refused before any request is made, so the toast can be read at once;
		// the wrong password needs the server, so its toast is awaited.
		assertEquals("用户名和密码不能为空", toast());
		psd.setText("wrong");
		click(a, R.id.act_login_in);
		awaitToast("用户名或密码错误");
		// A refused password also clears the password field.
		assertEquals("", psd.getText().toString());
		// With a null account the QQ sign-in fails; the screen stays open and nothing is stored.
		ShareSDK.setAccount(null, null, null, null);
		click(a, R.id.login_qq);
		assertEquals("注册失败", toast());
		assertFalse(a.isFinishing());
		assertFalse(Config.hasUserInfo());
	}
}
