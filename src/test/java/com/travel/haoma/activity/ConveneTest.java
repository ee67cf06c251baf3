/*
 * Runs the convene screens end to end against the app's backend. meet() sets up a convene that A
 * created and B accepted, with both users located near the meeting point; each test then drives
 * one screen through Robolectric. Small helpers start activities, wait for text, advance the main
 * looper and press dialog buttons. field() and getStatic() reach private state of the countdown
 * service and of the backend by reflection. Login state is shared, so each step that acts as the
 * other user logs in first, and positions set by locate() feed both the map and the countdown
 * service.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.mobileim.YWChattingActivity;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.CdConvene;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Member;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.ConveneCD;
import com.travel.haoma.common.Dao;
import com.travel.haoma.services.CountDown;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A convene's map, settings, members and countdown service: A calls B to 故宫. */
public class ConveneTest extends AppTest {
	static {
		System.setProperty("robolectric.bindRealServices", "true"); // CountDown is bound for real
	}
	/**
	 * COUNTING matches a running countdown as days:hours:minutes:seconds with a six-digit day
	 * count, which an end in 2999 gives. A convene that has ended shows 00:00:00:00 instead, so
	 * the regex tells the two apart.
	 */
	static final String A = "13800000001", B = "13800000002", COUNTING = "\\d{6}:\\d+:\\d+:\\d+";
	/** The point; A is 222 m north of it, B 667 m south (off the map at first). */
	static final double LAT = 39.916, LON = 116.397, A_LAT = 39.918;

	/** The own position (a GPS fix). */
	/** A calls B (a friend if asked) to 爬山 at the point, ending in 2999; B accepts. Logged in as A. */
	static Convene meet(boolean friends) throws Exception {
		// Without friendship both users are only registered, and A is logged in to create the
		// convene.
		if (friends)
			befriend(A, B);
		else {
			register(A, "123456");
			register(B, "123456");
			login(A, "123456");
		}
		locate(A_LAT, LON + 0.0005); // (bounds of one longitude move the map2d camera to longitude 0)
		Catcher c = new Catcher();
		// The invitee list is B's encrypted phone ended by ';'. The callback's arg1 carries the
		// new convene's id.
		Dao.addConvene("爬山", AES.Encrypt(B) + ";", LON, LAT, "2999/1/1 8:00", "故宫", "", "", "", c);
		// The old catcher is awaited while the argument list is evaluated, before c is replaced by
		// the fresh catcher handed to getConvene.
		Dao.getConvene(c.await().arg1, c = new Catcher());
		Convene cv = (Convene) c.await().obj;
		login(B, "123456");
		locate(39.910, LON - 0.0005);
		Catcher m = new Catcher();
		Dao.getMessage(m);
		// B's inbox is newest first, so its first message is this invitation. Accepting needs the
		// convene id, that message's id and the group chat id.
		Dao.acceptConvene(cv.getId(), ((List<Sysmessage>) m.await().obj).get(0).getId(), cv.getMucid(), c = new Catcher());
		c.await();
		// Callers start logged in as A, at A's position.
		login(A, "123456");
		locate(A_LAT, LON + 0.0005);
		return cv;
	}

	/**
	 * Returns the convenes of the logged-in user. The notification test reads the newest at index
	 * 0.
	 */
	static List<Convene> list() throws Exception {
		Catcher c = new Catcher();
		Dao.getSimpleConveneList(c);
		return (List<Convene>) c.await().obj;
	}

	static Convene info(int id) throws Exception {
		Catcher c = new Catcher();
		Dao.conveneInfo(id, c);
		return (Convene) c.await().obj;
	}

	/**
	 * The activity loads its convene asynchronously, so it is returned only once act.convene is
	 * set. Title and countdown may still lag and are awaited with shows().
	 */
	static ActConeven map(int id) throws Exception {
		ActConeven act = start(ActConeven.class, ActConeven.newIntent(app(), id));
		waitFor(() -> act.convene != null);
		return act;
	}

	/**
	 * setup() runs create, start and resume, so the returned activity is already visible.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Polls until the TextView's whole text matches regex. String.matches needs a full match, so
	 * "1" does not match "12".
	 */
	static void shows(Activity act, int id, String regex) throws Exception {
		waitFor(() -> ((TextView) act.findViewById(id)).getText().toString().matches(regex));
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Advances the main looper's clock by s seconds and runs every task due in that span.
	 */
	static void idle(int s) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * getDeclaredField sees only fields declared by the runtime class itself, not inherited ones.
	 * setAccessible lets private fields be read and written.
	 */
	static Field field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void mapShowsTheMembersAndThePointAndOpensTheirPages() throws Exception {
		Convene cv = meet(false);
		ActConeven act = map(cv.getId());
		shows(act, R.id.convene_title, "爬山");
		shows(act, R.id.convene_tv, COUNTING);
		AMap map = ((MapView) act.findViewById(R.id.mv)).getMap();
		// At first the map holds two markers, A's avatar and the meeting point, with B outside the
		// view.
		assertEquals(2, map.getMapScreenMarkers().size());
		click(act, R.id.convene_all_member);
		idle(3);
		// Showing all members and letting 3 s pass adds B's marker, making three.
		assertEquals(3, map.getMapScreenMarkers().size());
		click(act, R.id.self_locat);
		// self_locat centres the camera on A, so the camera target is where A's avatar sits.
		assertEquals(A_LAT, map.getCameraPosition().target.latitude, 1e-5);
		// a tap on A's avatar, then on the meeting point
		Point p = map.getProjection().toScreenLocation(map.getCameraPosition().target);
		tap(act, p);
		// A's page carries A's latitude and a geo URI built from the point's coordinates and place
		// name.
		Member me = (Member) started().getSerializableExtra("member");
		assertEquals(A_LAT + " geo:39.916,116.397?q=故宫", me.getLat() + " " + me.getNavigationUri());
		// The meeting point's marker is the one whose attached object is a Convene; p ends as its
		// screen position.
		for (Marker k : map.getMapScreenMarkers())
			if (k.getObject() instanceof Convene)
				p = map.getProjection().toScreenLocation(k.getPosition());
		tap(act, p);
		assertEquals(ActMemberList.class.getName(), started().getComponent().getClassName());
		click(act, R.id.title_setting);
		// The settings page receives the convene with both members.
		assertEquals(2, ((Convene) started().getSerializableExtra("convene")).memberes.size());
	}

	@Test
	public void mapSwitchesConveneAndOpensTheGroupChatWithItsUnread() throws Exception {
		Convene cv = meet(false);
		Catcher c = new Catcher();
		// This second convene already ended in 2000. B is invited but never accepts it; arg1 is
		// its id.
		Dao.addConvene("看展", AES.Encrypt(B) + ";", LON, 39.92, "2000/1/1 8:00", "美术馆", "", "", "", c);
		int other = c.await().arg1;
		login(B, "123456");
		// B opens the first convene's group chat only to capture the intent that opens it.
		click(map(cv.getId()), R.id.title_chat);
		Intent chat = started();
		login(A, "123456");
		start(ActMain.class, null);
		ActConeven act = map(other);
		// Its end is past, so the countdown stays at zero.
		shows(act, R.id.convene_tv, "00:00:00:00");
		// B has not accepted 看展: A's avatar and the point only
		click(act, R.id.convene_all_member);
		idle(3);
		AMap map = ((MapView) act.findViewById(R.id.mv)).getMap();
		assertEquals(2, map.getMapScreenMarkers().size());
		// the list behind the title: the add row, then the newest first
		click(act, R.id.convene_title);
		ListView lv = (ListView) act.findViewById(R.id.convene_lv);
		// Three rows are the add row and the two convenes. 爬山, the older one, is at position 2.
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		shows(act, R.id.convene_title, "爬山");
		shows(act, R.id.convene_tv, COUNTING);
		assertEquals(View.GONE, lv.getVisibility());
		// Choosing a convene moves the camera to its point, LAT.
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-5);
		// B writes in the group chat while A looks at the map
		ViewGroup root = (ViewGroup) ((ViewGroup) start(YWChattingActivity.class, chat).findViewById(android.R.id.content)).getChildAt(0);
		// The chat screen's input bar is the last child of its root: child 0 is the text field and
		// child 1 the send button. The field being emptied marks the message as sent.
		ViewGroup bar = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
		((TextView) bar.getChildAt(0)).setText("到了吗");
		bar.getChildAt(1).performClick();
		waitFor(() -> ((TextView) bar.getChildAt(0)).length() == 0);
		// Five seconds of looper time let the unread count reach the map's badge.
		idle(5);
		shows(act, R.id.messagebadge, "1");
		// Earlier starts are dropped so started() next returns the chat opened by title_chat.
		shadowOf(app()).clearNextStartedActivities();
		click(act, R.id.title_chat);
		assertFalse(act.findViewById(R.id.messagebadge).isShown());
		// The group chat is addressed as "tribe:" plus the convene's mucid, and opening it clears
		// the badge.
		assertEquals("tribe:" + cv.getMucid(), started().getStringExtra("cid"));
		click(act, R.id.convene_title);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals(ActAddConvene.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void countdownIsDaysHoursMinutesSeconds() {
		// Format truncates: 59999 ms is 59 s. 26 h 3 min 4 s splits into 1 day 2 h 3 min 4 s, with
		// no zero padding.
		assertEquals("0:0:0:59", ConveneCD.Format(59999L));
		assertEquals("1:2:3:4", ConveneCD.Format(((24 + 2) * 3600 + 3 * 60 + 4) * 1000L));
	}

	static ActSetConvene settings(int id) throws Exception {
		// The intent is built from the server's full convene info, not from the convene meet()
		// returned.
		return start(ActSetConvene.class, ActSetConvene.newIntent(app(), info(id)));
	}

	@Test
	public void settingsChangeTheEndTimeAndThePlace() throws Exception {
		Convene cv = meet(false);
		ActSetConvene set = settings(cv.getId());
		// The end-time dialog holds a date picker and a time picker.
		click(set, R.id.set_convene_time);
		((DatePicker) dialog().findViewById(R.id.datepicker)).updateDate(2099, 0, 2);
		((TimePicker) dialog().findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) dialog().findViewById(R.id.timepicker)).setMinute(5);
		// DatePicker months count from 0, so month 0 is January. 2099-01-02 09:05 then shows
		// unpadded as 2099/1/2 9:5 and is saved at once with a toast.
		ok();
		shows(set, R.id.set_convene_time, "2099/1/2 9:5");
		assertEquals("修改成功", toast());
		click(set, R.id.set_convene_local);
		// The place picker's result is supplied directly as lon, lat and address extras.
		shadowOf(set).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("lon", 116.39).putExtra("lat", 39.92).putExtra("address", "美术馆"));
		shows(set, R.id.set_convene_local, "美术馆");
		cv = info(cv.getId());
		// Reading the convene again shows that both changes reached the server.
		assertEquals("2099/1/2 9:5 美术馆 39.92 116.39", cv.getEnd_time() + " " + cv.getLocation_name() + " " + cv.getLat() + " " + cv.getLon());
	}

	@Test
	public void settingsRemoveAMemberAndInviteHimAgain() throws Exception {
		Convene cv = meet(false);
		ActSetConvene set = settings(cv.getId());
		swipeMenu((ListView) set.findViewById(R.id.set_convene_member_lv), 2, 0); // B, after the header and the owner
		ok();
		awaitToast("已踢出成员");
		// The page's own convene drops B locally, while the server keeps B as a member with flag
		// 4.
		assertEquals(1, set.c.memberes.size());
		assertEquals(4, info(cv.getId()).memberes.get(1).getFlag());
		click(set, R.id.set_convene_add);
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		// The member picker is given the remaining members' encrypted phones, here A's alone.
		assertEquals(AES.Encrypt(A) + ";", pick.getStringExtra("friends"));
		// Returning B from the picker sends a new invitation, which sets B's flag at the server
		// back to 0.
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("friends", AES.Encrypt(B) + ";").putExtra("pushtokens", ""));
		awaitToast("邀请已发送");
		assertEquals(0, info(cv.getId()).memberes.get(1).getFlag());
	}

	/** Deletes (or leaves) the convene: the screen closes, the user has no convene left. */
	static void delete(ActSetConvene set) throws Exception {
		// set_convene_back asks for confirmation first; the positive button confirms.
		click(set, R.id.set_convene_back);
		ok();
		awaitToast("删除成功");
		assertTrue(set.isFinishing());
		assertTrue(list().isEmpty());
	}

	@Test
	public void settingsLetAMemberLeaveAndTheOwnerDelete() throws Exception {
		Convene cv = meet(false);
		login(B, "123456");
		ActSetConvene set = settings(cv.getId());
		assertEquals(View.GONE, set.findViewById(R.id.set_convene_add).getVisibility());
		// For B the same action leaves the convene: A still sees B, now with flag 1.
		delete(set);
		login(A, "123456");
		assertEquals(1, info(cv.getId()).memberes.get(1).getFlag());
		// The owner's delete removes the convene from A's list too.
		delete(settings(cv.getId()));
	}

	@Test
	public void memberListSortsByDistanceAsksAStrangerAndNavigatesOneself() throws Exception {
		Convene cv = info(meet(false).getId());
		ListView lv = (ListView) start(ActMemberList.class, ActMemberList.newIntent(app(), cv))
				.findViewById(R.id.member_list_lv);
		String rows = "";
		// Rows follow distance order: A at 0 m first, then B at the distance the server computed.
		for (View r : new View[] { lv.getChildAt(1), lv.getChildAt(2) }) // after the header
			rows += ((TextView) r.findViewById(R.id.item_cm_tv)).getText() + " " + ((TextView) r.findViewById(R.id.item_cm_flag)).getText() + ";";
		assertEquals("好马0001 0m;好马0002 " + cv.memberes.get(1).getDistance() + "m;", rows);
		lv.performItemClick(lv.getChildAt(2), 2, 1);
		Intent i = started();
		((Member) i.getSerializableExtra("member")).setTele(""); // as a user without a phone
		ActMemberInfo b = start(ActMemberInfo.class, i);
		click(b, R.id.member_info_call);
		// Without a phone the call button only shows a toast. B is not yet A's friend, so the
		// bottom button asks for friendship.
		assertEquals("此成员没有设置手机号", toast());
		shows(b, R.id.member_info_bottom, "申请好友");
		click(b, R.id.member_info_bottom);
		awaitToast("好友请求已发送");
		// Row 1 is A's own row. Its page hides the call button and offers navigation instead: an
		// ACTION_VIEW geo URI with the point's coordinates and place name.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		ActMemberInfo me = start(ActMemberInfo.class, started());
		assertFalse(me.findViewById(R.id.member_info_call).isShown());
		shows(me, R.id.member_info_bottom, "导航到集合点");
		click(me, R.id.member_info_bottom);
		i = started();
		assertEquals(Intent.ACTION_VIEW + " geo:39.916,116.397?q=故宫", i.getAction() + " " + i.getData());
	}

	@Test
	public void memberInfoCallsOrChatsWithAFriend() throws Exception {
		Member b = info(meet(true).getId()).memberes.get(1);
		// Friend data arrives asynchronously, so B must be in the local friend store before the
		// page is built.
		waitFor(() -> Friend.getFriendByName(AES.Encrypt(B)) != null);
		ActMemberInfo info = start(ActMemberInfo.class, ActMemberInfo.newIntent(app(), b));
		shows(info, R.id.member_info_distance, b.getDistance() + "");
		shows(info, R.id.member_lasttime, "上次更新:\t" + b.getLast_time());
		click(info, R.id.member_info_call);
		// A friend is dialled with a tel: URI of the plain number, and chat opens a p2p
		// conversation with the encrypted name.
		assertEquals("tel:" + B, started().getData().toString());
		shows(info, R.id.member_info_bottom, "聊天");
		click(info, R.id.member_info_bottom);
		assertEquals("p2p:" + AES.Encrypt(B), started().getStringExtra("cid"));
	}

	/** B moves d metres south of the point; a posted move shows on his map (the server's answer). */
	static void move(ActConeven map, double d, boolean posted) throws Exception {
		// One degree of latitude is taken as 111195 m, so d = 210 puts B at LAT - 0.0018886. Only
		// a posted move is awaited, since an unposted one never changes the map's copy.
		locate(LAT - d / 111195, LON);
		waitFor(() -> !posted || map.convene.memberes.get(1).getLat() == LAT - d / 111195);
	}

	/** Waits until B's stored arrival state for the convene is online. */
	static void reach(int id, int online) throws Exception {
		// The state lives in the app's shared preferences under "convene" plus the id, read with a
		// default of 0.
		waitFor(() -> Config.getSp().getInt("convene" + id, 0) == online);
	}

	/** Waits until the bound countdown service counts the convene alone. */
	static void counting(Convene cv) throws Exception {
		waitFor(() -> {
			// The binder in CountDown's static cdb leads to its enclosing service through this$0,
			// and that service's ccs array lists what it counts. Until the service is bound, a
			// missing binder or service counts as an empty list.
			Object b = getStatic(CountDown.class, "cdb"), s = b == null ? null : field(b, "this$0").get(b);
			CdConvene[] counted = s == null ? new CdConvene[0] : (CdConvene[]) field(s, "ccs").get(s);
			return counted.length == 1 && counted[0].getId() == cv.getId();
		});
	}

	@Test
	public void countDownTakesTheLoginsConvenesAndReportsArrivalWithin200mAndMovesOver5m() throws Exception {
		Convene cv = meet(false);
		login(B, "123456");
		// Logging in as B hands B's convenes to the service with no explicit call.
		counting(cv);
		CountDown.Stop(); // the next data binds it again
		// Passing the list again rebinds the service, which must again count only this convene.
		CountDown.setData(app(), list());
		counting(cv);
		Thread.sleep(1500); // the stopped run has ended by now
		assertTrue(CountDown.IsRun());
		ActConeven map = map(cv.getId());
		// Each move is measured against the last posted position. 210 m is posted but outside 200
		// m; 206 m is only 4 m on, so nothing is posted and the server keeps 210 m.
		move(map, 210, true);
		move(map, 206, false);
		assertEquals(LAT - 210 / 111195.0, info(cv.getId()).memberes.get(1).getLat(), 1e-9);
		// 196 m is 10 m on and within 200 m, so B arrives: the stored state becomes 1 and the
		// server counts one member online.
		move(map, 196, true);
		reach(cv.getId(), 1);
		assertEquals(1, info(cv.getId()).getOnLineNum());
		// 204 m is 8 m on and outside again, so the state returns to 0, and A then sees B's last
		// posted latitude.
		move(map, 204, true);
		reach(cv.getId(), 0);
		login(A, "123456");
		assertEquals(LAT - 204 / 111195.0, info(cv.getId()).memberes.get(1).getLat(), 1e-9);
	}

	/** A copy of c for the service, ending at the millisecond given (the app's end times have minutes). */
	static CdConvene at(Convene c, long end) throws Exception {
		// getInstance builds the service's copy. end_stamp is then overwritten so the deadline
		// falls a chosen number of milliseconds from now.
		CdConvene cc = CdConvene.getInstance(c);
		field(cc, "end_stamp").setLong(cc, end);
		return cc;
	}

	@Test
	public void countDownNotifiesAQuarterBeforeAndAtTheEndOfOthersConvenesAndReportsOnesOwn() throws Exception {
		meet(false);
		login(B, "123456");
		Catcher c = new Catcher();
		Dao.addConvene("吃饭", "", LON, LAT, "2999/1/1 8:00", "食堂", "", "", "", c);
		c.await();
		// Newest first: index 0 is B's own 吃饭, which has no invitees, and index 1 is A's 爬山.
		List<Convene> l = list();
		// This service is built directly and receives four copies in its bind intent. 爬山 ends at
		// M15 plus 3 s and again at 3 s, 吃饭 at M15 plus 3 s, and 看海, a copy of 爬山 with id plus
		// one, at 3 s.
		ServiceController<CountDown> s = Robolectric.buildService(CountDown.class).create();
		long now = System.currentTimeMillis();
		CdConvene sea = at(l.get(1), now + 3000); // another convene of A's
		field(sea, "id").setInt(sea, l.get(1).getId() + 1);
		field(sea, "title").set(sea, "看海");
		s.get().onBind(new Intent(app(), CountDown.class).putExtra("ccs", new CdConvene[] { at(l.get(1), now + CountDown.M15 + 3000),
				at(l.get(1), now + 3000), at(l.get(0), now + CountDown.M15 + 3000), sea }));
		List<String> texts = new ArrayList<String>();
		waitFor(() -> {
			texts.clear();
			// Each notification must use an existing channel and open the convene it names: 爬山's
			// id, or that id plus one for 看海.
			for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				texts.add(n.extras.getString(Notification.EXTRA_TEXT));
				assertTrue(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("" + n.getChannelId()) != null);
				assertEquals(l.get(1).getId() + (texts.get(texts.size() - 1).contains("看海") ? 1 : 0), shadowOf(n.contentIntent).getSavedIntent().getIntExtra("conveneID", 0));
			}
			int timing = 0; // what B's phone reported to the server (zhaoji/timing) for his own 吃饭
			// The backend class's static convenes list holds each convene's reported timing; B's
			// own 吃饭 must reach 15.
			for (Object o : (List<?>) getStatic(Class.forName("backend.Backend"), "convenes"))
				if (field(o, "id").getInt(o) == l.get(0).getId())
					timing = field(o, "timing").getInt(o);
			return texts.contains("集合【爬山】剩15分钟") && texts.contains("集合【爬山】时间已到") && texts.contains("集合【看海】时间已到") && timing == 15;
		});
		// Sleeping until 5 s after now lets both 3 s deadlines pass. Exactly three notifications
		// then exist, none of them for B's own convene.
		Thread.sleep(Math.max(0, now + 5000 - System.currentTimeMillis()));
		assertEquals(3, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		s.destroy();
		assertFalse(texts.toString().contains("吃饭"));
	}

	private static void tap(ActConeven act, Point p) {
		// Down and up are sent at event times 0 and 50 ms, 10 px above p, straight to the map
		// view. A second of looper time then lets the click handlers run.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			act.findViewById(R.id.mv).dispatchTouchEvent(MotionEvent.obtain(0, a * 50, a, p.x, p.y - 10, 0));
		idle(1);
	}
}
