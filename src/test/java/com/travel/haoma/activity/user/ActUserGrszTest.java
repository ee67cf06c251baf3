package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActMain;
import com.travel.haoma.activity.FrgCall;
import com.travel.haoma.activity.FrgUser;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Login;
import com.travel.haoma.services.OpenFire;
import com.travel.haoma.utils.XmppTool;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

public class ActUserGrszTest extends AppTest {

	@Test
	public void logsOutAndEndsTheSessions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		register("13800000001", "secret");
		login("13800000001", "secret");
		ServiceController<OpenFire> xmpp = Robolectric.buildService(OpenFire.class, shadowOf(app).getNextStartedService()).create();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				XMPPTCPConnection c = (XMPPTCPConnection) getStatic(XmppTool.class, "con");
				return c != null && c.isAuthenticated();
			}
		});
		XMPPTCPConnection con = (XMPPTCPConnection) getStatic(XmppTool.class, "con");
		click(main.get(), R.id.bt_tab4);
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgUser);
		click(main.get(), R.id.item_user1);
		final ActUserGrsz a = Robolectric.buildActivity(ActUserGrsz.class, started()).setup().get();
		main.pause().stop();
		click(a, R.id.grsz_logout);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertFalse(Config.hasUserInfo());
		assertEquals("", Config.getTele());
		assertFalse((Boolean) getStatic(Login.class, "isLogin"));
		assertEquals(OpenFire.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		xmpp.destroy();
		assertFalse(con.isConnected());
		main.restart().resume();
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgCall);
	}
}
