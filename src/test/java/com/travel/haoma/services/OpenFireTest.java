package com.travel.haoma.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import backend.Backend;

import com.travel.haoma.AppTest;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

/**
 * Tests the OpenFire service's lifetime against the backend's session count. Logging in starts the
 * service, which opens one session. Logging in as another user stops the first service and moves
 * the only session to the new user. Logging out stops the service and closes the last session. The
 * helpers play the system's part: Robolectric only records start and stop requests, so the test
 * builds the started service and destroys the stopped one itself.
 */
public class OpenFireTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The system runs the service the app started. */
	private ServiceController<OpenFire> startedService() {
		// getNextStartedService takes the oldest recorded start request, so each call pairs with
		// one start by the app.
		return Robolectric.buildService(OpenFire.class, shadowOf(app).getNextStartedService()).create();
	}

	/** The system ends the service the app stopped. */
	private void stopped(ServiceController<OpenFire> s) {
		// The stop request must be recorded before the test destroys the service on the system's
		// behalf.
		assertEquals(OpenFire.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		s.destroy();
	}

	/**
	 * Session counts change asynchronously on the backend, so this polls rather than checking
	 * once.
	 */
	private static void awaitSessions(final String user, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Backend.xmppSessions(user) == n;
			}
		});
	}

	@Test
	public void theUserIsOnlineUntilAnotherUserOrLogout() throws Exception {
		register("13800000001", "secret1");
		register("13800000002", "secret2");
		login("13800000001", "secret1");
		String a = Config.getUserName();
		ServiceController<OpenFire> first = startedService();
		awaitSessions(a, 1);
		login("13800000002", "secret2");
		String b = Config.getUserName();
		stopped(first);
		ServiceController<OpenFire> second = startedService();
		// Once the second service runs, the first user must have no session left: only one user is
		// online at a time.
		awaitSessions(a, 0);
		awaitSessions(b, 1);
		Catcher out = new Catcher();
		Login.out(out);
		assertEquals(0, out.await().what);
		stopped(second);
		awaitSessions(b, 0);
		// The service is already stopped here, so the test passes only if this extra stop returns
		// normally.
		OpenFire.stop(); // a second logout's stop
	}
}
