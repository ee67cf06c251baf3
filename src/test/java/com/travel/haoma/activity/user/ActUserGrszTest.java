/*
 * Tests the personal settings screen: an avatar taken by camera or picked from the gallery, with a
 * crop step; nickname, sex and region saved and shown on the profile tab; a cancelled region; and
 * logging out. The test plays the device apps itself: answer() takes the last activity started for
 * a result, copies a PNG fixture to the output file it names and returns RESULT_OK. An uploaded
 * avatar is downloaded again from the server and compared byte for byte with the fixture. The main
 * activity is paused while settings are open and resumed afterwards to check what the profile tab
 * shows.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActMain;
import com.travel.haoma.activity.FrgCall;
import com.travel.haoma.activity.FrgUser;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Login;
import com.travel.haoma.services.OpenFire;
import com.travel.haoma.utils.XmppTool;
import com.travel.haoma.view.wheelcity.WheelView;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

public class ActUserGrszTest extends AppTest {

	/**
	 * The fixture image, resolved against the directory the tests run in.
	 */
	private static final Path PNG = Paths.get("stubs/server/data/images/bg/red.png");

	private static ActUserGrsz open(Intent i) throws Exception {
		return Robolectric.buildActivity(ActUserGrsz.class, i).setup().get();
	}

	/** The device app answers the screen's last request: a PNG written where it was asked for. */
	private static File answer(Activity act) throws Exception {
		// The screen must have started an activity for a result with an EXTRA_OUTPUT file Uri; the
		// copy writes the fixture to that path.
		Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
		File f = new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Files.copy without options throws FileAlreadyExistsException, so each requested output
		// path must not exist yet.
		Files.copy(PNG, f.toPath());
		shadowOf(act).receiveResult(i, Activity.RESULT_OK, null);
		return f;
	}

	/** The profile tab, left for the personal settings it opened. */
	private static ActivityController<ActMain> profile() throws Exception {
		register("13800000001", "secret1");
		login("13800000001", "secret1");
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		click(main.get(), R.id.bt_tab4);
		click(main.get(), R.id.item_user1);
		// The returned controller is paused, as when settings cover the main screen; callers
		// resume it to check the saved values.
		return main.pause();
	}

	@Test
	public void aCameraPhotoIsCroppedUploadedAndShown() throws Exception {
		ActivityController<ActMain> main = profile();
		ActUserGrsz act = open(started());
		click(act, R.id.grsz_ava);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
		answer(act);
		// The first answer plays the camera and the second plays the crop; the crop's output file
		// becomes the avatar.
		File crop = answer(act);
		ImageView ava = (ImageView) act.findViewById(R.id.grsz_ava);
		// The avatar view must show the bitmap decoded from the cropped file.
		assertEquals(crop.getPath(), shadowOf(((BitmapDrawable) ava.getDrawable()).getBitmap()).getCreatedFromPath());
		awaitFinish(act);
		assertEquals("修改成功", toast());
		File got = new File(crop.getPath() + ".got");
		// The avatar now stored on the server is downloaded next to the crop file, and its bytes
		// must equal the fixture's.
		Files.copy(new URL(Config.getImageUrl(Config.getAvator())).openStream(), got.toPath());
		assertArrayEquals(Files.readAllBytes(PNG), Files.readAllBytes(got.toPath()));
		main.resume();
		final ImageView shown = (ImageView) main.get().findViewById(R.id.frg_user_avator);
		// Resuming the main screen must make the profile avatar load the uploaded picture.
		waitFor(new Callable<Boolean>() { // the image loader has put the server's picture in place of the placeholder
			public Boolean call() {
				return shown.getDrawable() instanceof BitmapDrawable && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.mipmap.placeholder;
			}
		});
	}

	@Test
	public void aGalleryPhotoGoesToTheCrop() throws Exception {
		// Built with no intent and no logged-in user; only the chain of started intents is checked
		// here.
		ActUserGrsz act = open(null);
		click(act, R.id.grsz_ava);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallery).performClick();
		File pick = new File(Config.CACHE_IMG_PATH, "pick.png");
		Files.copy(PNG, pick.toPath());
		Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
		// The Uri returned by the gallery must be passed on as the data of the next started
		// activity, the crop.
		assertEquals(Uri.fromFile(pick), shadowOf(act).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void nicknameSexAndRegionAreSavedAndShownOnTheProfile() throws Exception {
		ActivityController<ActMain> main = profile();
		ActUserGrsz act = open(started());
		((EditText) act.findViewById(R.id.grsz_nike)).setText("小马");
		// grsz_sex0 is the choice the profile later shows with the sexnv2 icon.
		click(act, R.id.grsz_sex0);
		click(act, R.id.grsz_place);
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelcity_city)).setCurrentItem(0);
		// The city wheel is set to its first item, and 确定 confirms the region dialog.
		clickText(d.getWindow().getDecorView(), "确定");
		click(act, R.id.title_right);
		awaitFinish(act);
		main.resume();
		assertEquals("小马", ((TextView) main.get().findViewById(R.id.frg_user_name)).getText().toString());
		// The expected place text is the province followed by four tab characters, exactly as the
		// profile renders it.
		assertEquals("浙江\t\t\t\t", ((TextView) main.get().findViewById(R.id.frg_user_place)).getText().toString());
		assertEquals(R.mipmap.sexnv2, shadowOf(((ImageView) main.get().findViewById(R.id.frg_user_sex)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCancelledRegionIsNotSaved() throws Exception {
		profile();
		ActUserGrsz act = open(started());
		click(act, R.id.grsz_place);
		// Cancelling the region dialog and then saving must leave the stored province empty.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
		click(act, R.id.title_right);
		awaitFinish(act);
		assertEquals("", Config.getProvince());
	}

	@Test
	public void logsOutAndEndsTheSessions() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The main screen is built before login, so it already exists when login starts the chat
		// service.
		ActivityController<ActMain> main = Robolectric.buildActivity(ActMain.class).setup();
		register("13800000001", "secret");
		login("13800000001", "secret");
		// Login starts OpenFire; the test builds that service from the recorded intent and only
		// calls create on it.
		ServiceController<OpenFire> xmpp = Robolectric.buildService(OpenFire.class, shadowOf(app).getNextStartedService()).create();
		// Polls the static XMPP connection through reflection until it is authenticated, so logout
		// has a live session to end.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				XMPPTCPConnection c = (XMPPTCPConnection) getStatic(XmppTool.class, "con");
				return c != null && c.isAuthenticated();
			}
		});
		// The connection is kept so that it can still be checked after logout.
		XMPPTCPConnection con = (XMPPTCPConnection) getStatic(XmppTool.class, "con");
		click(main.get(), R.id.bt_tab4);
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgUser);
		click(main.get(), R.id.item_user1);
		ActUserGrsz a = Robolectric.buildActivity(ActUserGrsz.class, started()).setup().get();
		main.pause().stop();
		click(a, R.id.grsz_logout);
		awaitFinish(a);
		// Logout must clear the stored user info and phone, reset the login flag and stop
		// OpenFire.
		assertFalse(Config.hasUserInfo());
		assertEquals("", Config.getTele());
		assertFalse((Boolean) getStatic(Login.class, "isLogin"));
		assertEquals(OpenFire.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		xmpp.destroy();
		// Destroying the service must disconnect the connection kept earlier.
		assertFalse(con.isConnected());
		main.restart().resume();
		// Restarted after logout, the main screen must replace the profile tab with FrgCall.
		assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof FrgCall);
	}
}
