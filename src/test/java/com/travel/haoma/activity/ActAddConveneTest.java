/*
 * End-to-end Robolectric tests of creating a convene and its helper screens: picking friends in
 * ActSelectFriend, picking a place on ActSelectLocal's map or through ActLocalSearch, photos from
 * the chooser, and remarks. Robolectric records started activities instead of running them, so
 * each screen is taken from started(), built by hand, and its result is handed back with
 * receiveResult. What reaches the server is then read back through Dao, as the invited friend or
 * as the owner. Geocoding answers are set on the shadow of Geo.get.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;


import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.ns.mutiphotochoser.utils.MsUtil;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Group;
import com.travel.haoma.bean.Local;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Location;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.Geo;

public class ActAddConveneTest extends AppTest {

	@Test
	public void createsTheConveneAndInvitesTheChosenFriends() throws Exception {
		// Ends logged in as the first phone, with the second as a friend.
		befriend("13800000001", "13800000002");
		ActAddConvene add = Robolectric.buildActivity(ActAddConvene.class).setup().get();
		((TextView) add.findViewById(R.id.add_convene_name)).setText("爬山");
		click(add, R.id.add_convene_time);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(2099, 0, 2);
		((TimePicker) d.findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) d.findViewById(R.id.timepicker)).setMinute(5);
		// Confirming the time dialog; DatePicker months count from 0, so 0 is January.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		click(add, R.id.add_convene_local);
		// The map screen's answer is given directly: coordinates and an address.
		shadowOf(add).receiveResult(started(), Activity.RESULT_OK,
				new Intent().putExtra("lon", 116.397).putExtra("lat", 39.916).putExtra("address", "故宫"));
		click(add, R.id.add_convene_friend);
		Intent toFriends = started();
		ActSelectFriend sf = Robolectric.buildActivity(ActSelectFriend.class, toFriends).setup().get();
		// Row 2 is the friend's row; row 1 is the group's.
		box((ListView) sf.findViewById(R.id.friend_list), 2).performClick();
		click(sf, R.id.title_right);
		shadowOf(add).receiveResult(toFriends, Activity.RESULT_OK, shadowOf(sf).getResultIntent());
		// five photos from the chooser (a library's screen: its answer is given)
		click(add, R.id.add_convene_add_img);
		Intent toChooser = started();
		// The chooser is asked for at most five photos.
		assertEquals(5, toChooser.getIntExtra(MsUtil.EXTRA_PHOTO_LIMIT, 0));
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			File f = new File(add.getCacheDir(), i + ".png");
			// Real 8×8 PNG files, so decoding them succeeds.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
			photos.add(f.getPath());
		}
		shadowOf(add).receiveResult(toChooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MsUtil.EXTRA_PHOTO_PATHS, photos));
		// With five photos already, a sixth tap gives a toast and starts no chooser.
		click(add, R.id.add_convene_add_img);
		assertEquals("最多可以添加5张图片", toast());
		click(add, R.id.add_convene_add_remark);
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.item_add_group_name)).setText("带水");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets what the dialog posted run before sending.
		shadowOf(Looper.getMainLooper()).idle();
		click(add, R.id.title_right);
		awaitFinish(add);
		assertEquals("召集已发出", toast());
		// the friend finds the invitation
		login("13800000002", "123456");
		Catcher k = new Catcher();
		Dao.getMessage(k);
		Sysmessage m = ((List<Sysmessage>) k.await().obj).get(0);
		k = new Catcher();
		Dao.getConvene(m.getConveneID(), k);
		Convene cv = (Convene) k.await().obj;
		// Worked expectation: 2099, month 0, day 2 and 9:05 come back unpadded as 2099/1/2 9:5.
		// The message type is 3, and five images were kept.
		assertEquals("3 爬山 2099/1/2 9:5 故宫 带水 5", m.getType() + " " + cv.getTitle() + " " + cv.getEnd_time() + " "
				+ cv.getLocation_name() + " " + cv.getRemark() + " " + cv.getImgs().length);
	}

	@Test
	public void selectsThePlaceOnTheMapOrBySearch() throws Exception {
		// Sets a GPS fix and the address that geocoding gives for it.
		locate(39.9, 116.4, "东城区长安街");
		ActAddConvene add = Robolectric.buildActivity(ActAddConvene.class).setup().get();
		click(add, R.id.add_convene_local);
		Intent toMap = started();
		ActSelectLocal map = Robolectric.buildActivity(ActSelectLocal.class, toMap).setup().get();
		// The map opens at the own position and names its address.
		waitText(map, R.id.select_local_name, "东城区长安街");
		// dragged away, then back by the own-position button
		answer(39.95, 116.45, "朝阳区");
		((MapView) map.findViewById(R.id.mv)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.95, 116.45)));
		// Moving the camera makes the map look up its new centre.
		waitText(map, R.id.select_local_name, "朝阳区");
		// The geocoder gives its last list for any query, so the answer must be set before each
		// lookup.
		answer(39.9, 116.4, "东城区长安街");
		click(map, R.id.select_local_self);
		waitText(map, R.id.select_local_name, "东城区长安街");
		// search in the city the map found
		click(map, R.id.select_local_search);
		Intent toSearch = started();
		// The city comes from the address's locality.
		assertEquals("北京市", toSearch.getStringExtra("city"));
		ActLocalSearch search = Robolectric.buildActivity(ActLocalSearch.class, toSearch).setup().get();
		answer(39.916, 116.397, "故宫博物院");
		((TextView) search.findViewById(R.id.search_local)).setText("故宫");
		click(search, R.id.search_local_submit);
		ListView sl = (ListView) search.findViewById(R.id.search_local_list);
		// The list has two children once the search returns; the result is clicked at position 1.
		waitFor(() -> sl.getChildCount() == 2);
		sl.performItemClick(sl.getChildAt(1), 1, 0);
		Intent found = shadowOf(search).getResultIntent();
		// the history keeps the chosen place until cleared
		waitFor(() -> Local.getList().size() == 1);
		ActLocalSearch again = Robolectric.buildActivity(ActLocalSearch.class, toSearch).setup().get();
		// A new search screen shows the history entry.
		assertEquals("故宫博物院", text(again, R.id.search_local_text));
		click(again, R.id.search_local_clear);
		assertEquals(0, Local.getList().size());
		// the found place on the map, confirmed once the map has moved
		shadowOf(map).receiveResult(toSearch, Activity.RESULT_OK, found);
		// One second of looper time lets the map move to the found place before confirming.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(map, R.id.title_right);
		Intent r = shadowOf(map).getResultIntent();
		assertEquals(39.916, r.getDoubleExtra("lat", 0), 1e-5);
		shadowOf(add).receiveResult(toMap, Activity.RESULT_OK, r);
		assertEquals("故宫博物院", text(add, R.id.add_convene_local));
	}

	@Test
	public void withoutNameAndPlaceSendsTheDefaultNameAndTheOwnPosition() throws Exception {
		// A registered user with no friends and no chosen place.
		register("13800000001", "pw");
		login("13800000001", "pw");
		locate(31.23, 121.47, "黄浦区南京东路");
		ActAddConvene add = Robolectric.buildActivity(ActAddConvene.class).setup().get();
		click(add, R.id.title_right);
		awaitFinish(add);
		Catcher c = new Catcher();
		Dao.getSimpleConveneList(c);
		Convene cv = ((List<Convene>) c.await().obj).get(0);
		// The default title, the own address and the GPS coordinates are sent.
		assertEquals("集合啦 黄浦区南京东路 31.23 121.47", cv.getTitle() + " " + cv.getLocation_name() + " " + cv.getLat() + " " + cv.getLon());
	}

	@Test
	public void aGroupBoxTicksItsFriendsButNotTheLockedOnes() throws Exception {
		befriend("13800000001", "13800000002", "13800000003");
		// as ActSetConvene asks: the members given (the first friend) are locked
		ActSelectFriend sf = Robolectric.buildActivity(ActSelectFriend.class, ActSelectFriend.newIntent(
				RuntimeEnvironment.getApplication(), AES.Encrypt("13800000002") + ";", false)).setup().get();
		ListView lv = (ListView) sf.findViewById(R.id.friend_list);
		// Order: locked friend ticked, locked friend enabled, other friend ticked, group ticked.
		assertEquals("true false false false", boxes(lv));
		box(lv, 3).performClick(); // all ticked: the group box too
		assertEquals("true false true true", boxes(lv));
		box(lv, 1).performClick(); // unticks the others, the locked one stays
		assertEquals("true false false false", boxes(lv));
		// Ticking the group again ticks the other friend again.
		box(lv, 1).performClick();
		assertEquals("true false true true", boxes(lv));
		click(sf, R.id.title_right);
		// Only the newly chosen friend is returned, as the encrypted phone followed by ";"; the
		// locked one is left out.
		assertEquals(AES.Encrypt("13800000003") + ";", shadowOf(sf).getResultIntent().getStringExtra("friends"));
	}

	@Test
	public void aPhotoRemovedAndChosenAgainIsDecodedAgain() throws Exception {
		ActAddConvene add = Robolectric.buildActivity(ActAddConvene.class).setup().get();
		File f = new File(add.getCacheDir(), "p.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		ListView lv = (ListView) add.findViewById(R.id.add_convene_lv);
		// The same file is chosen, shown and removed twice; the second round must show a bitmap
		// that is not recycled.
		for (int i = 0; i < 2; i++) {
			click(add, R.id.add_convene_add_img);
			shadowOf(add).receiveResult(started(), Activity.RESULT_OK,
					new Intent().putStringArrayListExtra(MsUtil.EXTRA_PHOTO_PATHS, new ArrayList<String>(Arrays.asList(f.getPath()))));
			shadowOf(Looper.getMainLooper()).idle();
			ImageView iv = (ImageView) lv.getChildAt(0).findViewById(R.id.view_convene_img);
			assertFalse(((BitmapDrawable) iv.getDrawable()).getBitmap().isRecycled());
			lv.getChildAt(0).findViewById(R.id.view_convene_close).performClick();
		}
	}

	@Test
	public void aFriendRowBoundBeforeItsHeaderTicksItsOwnGroup() throws Exception {
		befriend("13800000001", "13800000002");
		Group.insert("朋友"); // an empty group, listed after 我的好友
		ActSelectFriend sf = Robolectric.buildActivity(ActSelectFriend.class,
				ActSelectFriend.newIntent(RuntimeEnvironment.getApplication(), "", false)).setup().get();
		ListView lv = (ListView) sf.findViewById(R.id.friend_list);
		lv.getAdapter().getView(3, null, lv); // scrolling back up: the next group's header is bound first
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_sf_friend_check).performClick();
		// The friend's own group box (row 1) is ticked, while the later group's header (child 3)
		// stays unticked.
		assertEquals("true false", box(lv, 1).isChecked() + " " + ((CheckBox) lv.getChildAt(3).findViewById(R.id.item_sf_group_check)).isChecked());
	}

	@Test
	public void confirmBeforeTheMapHasAPlaceDoesNothing() throws Exception {
		ActSelectLocal map = Robolectric.buildActivity(ActSelectLocal.class).create().start().resume().get(); // not drawn yet
		map.findViewById(R.id.title_right).performClick();
		// With no place yet, confirming leaves the screen open.
		assertFalse(map.isFinishing());
	}

	@Test
	public void aFailedPlaceSearchSaysSo() throws Exception {
		ActLocalSearch search = Robolectric.buildActivity(ActLocalSearch.class, new Intent().putExtra("city", "北京市")).setup().get();
		// Setting an error message makes the geocoder's lookups fail.
		shadowOf(Geo.get(search)).setErrorMessage("offline");
		((TextView) search.findViewById(R.id.search_local)).setText("故宫");
		click(search, R.id.search_local_submit);
		awaitToast("请检查网络设置");
	}

	/** The check box of a row of ActSelectFriend (row 1 is the group's). */
	private static CheckBox box(ListView lv, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 holds the group check box; any other row holds a friend check box.
		return (CheckBox) lv.getChildAt(row).findViewById(row == 1 ? R.id.item_sf_group_check : R.id.item_sf_friend_check);
	}

	/** The locked friend's box (ticked, enabled), the other friend's and the group's. */
	private static String boxes(ListView lv) {
		// Each box call idles the looper first, so the states are read after pending work has run.
		return box(lv, 2).isChecked() + " " + box(lv, 2).isEnabled() + " " + box(lv, 3).isChecked() + " " + box(lv, 1).isChecked();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitText(Activity a, int id, String s) throws Exception {
		waitFor(() -> s.equals(text(a, id)));
	}

	/** What the geocoder gives for any point or name. */
	private static void answer(double lat, double lon, String address) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, address);
		a.setFeatureName(address);
		a.setLocality("北京市");
		a.setLatitude(lat);
		a.setLongitude(lon);
		// The shadow gives this one-address list for every point or name until it is set again.
		shadowOf(Geo.get(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(a));
	}

	/** The own position (a GPS fix) as Location takes it, with its address. */
	private static void locate(double lat, double lon, String address) throws Exception {
		// The answer is set first, so the own position geocodes to the given address.
		answer(lat, lon, address);
		locate(lat, lon);
	}
}
