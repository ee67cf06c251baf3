/*
 * Exercises the time-sharing screens against the test server. It covers the four entry buttons on
 * the main tab, the paged time lists, and a single time's page with praise, collect, share,
 * comments and deletion. It also covers another user's page, with paging by dragging and the
 * friendship button, and the full-screen image. Times are created directly through Dao.upTime with
 * a generated PNG. Screens are then built with Robolectric and polled through waitFor until their
 * adapters hold an expected count, since loading is asynchronous. Many tests post as A and then
 * log in as B, so A's times show up as someone else's.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The time lists (FrgTime, ActTimeList), a time's page, a user's page and the full image. */
public class TimesTest extends AppTest {
	/**
	 * Two phone numbers and one password are shared by every registration in these tests.
	 */
	static final String A = "13800000001", B = "13800000002", PSD = "abc123";
	final Context app = RuntimeEnvironment.getApplication();

	/** Posts n times through Dao.upTime with a 30x50 image file, as ActTimePieces does. */
	void post(int n) throws Exception {
		File f = new File(app.getCacheDir(), "t.png");
		FileOutputStream out = new FileOutputStream(f);
		// The image is 30 pixels wide so that waitImage can tell the loaded picture from the
		// placeholder by width alone.
		Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		for (int i = 0; i < n; i++) {
			Catcher c = new Catcher();
			Dao.upTime(f, c);
			// Awaiting each upload's reply, and requiring what == 0, keeps the n posts strictly
			// one after another.
			assertEquals(0, c.await().what);
		}
	}

	static <T extends Activity> T start(Class<T> c, Intent it) {
		// setup() runs create, start and resume, so the returned activity has already begun
		// loading its data.
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** The grid of a time list, once it holds n cards. */
	AdapterView<?> grid(ActTimeList act, int n) throws Exception {
		AdapterView<?> g = (AdapterView<?>) act.findViewById(R.id.time_gv);
		// Counts grow as pages arrive, so polling until the count is exactly n avoids reading a
		// half-filled grid. An n of 0 checks that the grid is empty.
		waitCount(g, n);
		return g;
	}

	static void waitCount(final AdapterView<?> g, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter().getCount() == n;
			}
		});
	}

	/** Item i's view (a card, a row) as its list binds it; the view id inside it. */
	static View item(AdapterView<?> g, int i, int id) {
		// Asks the adapter for a new view with no recycled one, so the result reflects the
		// adapter's current data even before layout. An id of 0 returns the whole item view.
		View v = g.getAdapter().getView(i, null, g);
		return id == 0 ? v : v.findViewById(id);
	}

	static String text(AdapterView<?> g, int i, int id) {
		return ((TextView) item(g, i, id)).getText().toString();
	}

	/** The newest time's page, from the 此时 list's first card, once it has n rows. */
	AdapterView<?> openTime(int n) throws Exception {
		// Opens the type-1 list, waits for exactly one card and clicks its image. Callers must
		// therefore have posted exactly one time, counting all users; the intent that click starts
		// is used to build ActTimeInfo.
		item(grid(start(ActTimeList.class, ActTimeList.newIntent(app, 1)), 1), 0, R.id.view_time_iv).performClick();
		final AdapterView<?> l = (AdapterView<?>) start(ActTimeInfo.class, started()).findViewById(R.id.TimeInfoLv);
		waitRows(l, n);
		return l;
	}

	static void waitRows(final AdapterView<?> l, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Row 1 is the poster row; a non-empty username there shows that the time's
				// details have loaded, not merely that the row count is right.
				return l.getAdapter().getCount() == n && !text(l, 1, R.id.item_username).isEmpty();
			}
		});
	}

	static void waitIcon(final AdapterView<?> l, final int row, final int id, final int res) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A negative row means the view sits in the window outside the list rows, as the
				// bottom buttons do.
				View v = row < 0 ? l.getRootView().findViewById(id) : item(l, row, id);
				// Drawables inflated from the same resource share a ConstantState, so comparing
				// states tells which icon is set without comparing pixels.
				return ((ImageView) v).getDrawable().getConstantState() == v.getContext().getDrawable(res).getConstantState();
			}
		});
	}

	/** Waits until iv shows the posted image (30 wide), not the placeholder. */
	static void waitImage(final ImageView iv) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 30;
			}
		});
	}


	static void enter(View root, String s) {
		EditText et = (EditText) root.findViewById(R.id.img_info_comments);
		// The comment box must already have been revealed by the preceding click on the comment
		// button or on a comment.
		assertEquals(View.VISIBLE, et.getVisibility());
		et.setText(s);
		// Only the Enter key-down is dispatched; the tests rely on it alone to submit the text.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static void confirm(String toast) throws Exception {
		// Clearing earlier toasts keeps awaitToast from matching a previous toast with the same
		// text, as when two deletions in a row report the same message.
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast(toast);
	}

	/** Waits until a user's page shows the name. */
	static void waitText(final ActUserTime act, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.equals(((TextView) act.findViewById(R.id.user_time_username)).getText().toString());
			}
		});
	}

	/** Drags a finger dy pixels over v and lets go. */
	static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp. DOWN is at y=300, and MOVE and UP are at 300+dy,
		// so dy=-500 ends at -200, an upward drag. A dy of 0 gives a touch with no movement.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 10, a == MotionEvent.ACTION_DOWN ? 300 : 300 + dy, 0));
	}

	/**
	 * Leaves A with n posted times and B as the logged-in user.
	 */
	void twoUsersAPosts(int n) throws Exception {
		register(A, PSD);
		register(B, PSD);
		login(A, PSD);
		post(n);
		login(B, PSD);
	}

	@Test
	public void entriesOpenTheListsAndMineOffersTheCollected() throws Exception {
		register(A, PSD);
		ActMain main = start(ActMain.class, null);
		click(main, R.id.bt_tab1);
		// The types array pairs each button with the type extra it must carry: the third button
		// opens type 4 and the fourth opens type 3.
		int[] ids = { R.id.frg_time1_, R.id.frg_time2_, R.id.frg_time3_, R.id.frg_time4_ }, types = { 1, 2, 4, 3 };
		for (int i = 0; i < 4; i++) {
			click(main, ids[i]);
			// Logged out, the first two entries open a list and the last two send the user to
			// login.
			assertEquals(i < 2 ? ActTimeList.class.getName() : ActLogin.class.getName(), started().getComponent().getClassName());
		}
		login(A, PSD);
		// Drains one more started intent so that each started() in the next loop belongs to the
		// click just before it.
		started();
		for (int i = 0; i < 4; i++) {
			click(main, ids[i]);
			Intent it = started();
			assertEquals(types[i], it.getIntExtra("type", 0));
			ActTimeList act = start(ActTimeList.class, it);
			assertEquals(new String[] { "此时", "此地", "好友时光", "我的时光" }[i], ((TextView) act.findViewById(R.id.title_name)).getText());
			// Only the fourth list, the user's own, shows the collected-times button.
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, act.findViewById(R.id.time_collection).getVisibility());
		}
	}

	@Test
	public void aCardOpensTheTimeAndItsPosterRowThePostersPage() throws Exception {
		twoUsersAPosts(1);
		// This second post is made as B, so the newest card 0 is B's own and card 1 is A's.
		post(1);
		AdapterView<?> g = grid(start(ActTimeList.class, ActTimeList.newIntent(app, 1)), 2);
		assertEquals("好马0001", text(g, 1, R.id.view_time_name));
		item(g, 0, R.id.view_time_rl).performClick();
		// Tapping the poster row of one's own card gives a toast instead of opening a page.
		assertEquals("此人是你自己呦", toast());
		item(g, 0, R.id.view_time_iv).performClick();
		Intent it = started();
		assertEquals(ActTimeInfo.class.getName(), it.getComponent().getClassName());
		// The detail intent carries the poster's id, here that of the logged-in B.
		assertEquals(Config.getUserID(), it.getIntExtra("userId", 0));
		item(g, 1, R.id.view_time_rl).performClick();
		it = started();
		assertEquals(ActUserTime.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getIntExtra("userid", 0) != Config.getUserID());
	}

	@Test
	public void listsPageByTenAndShowTheEmptyViewWithTheListName() throws Exception {
		register(A, PSD);
		login(A, PSD);
		// Twelve times make a first page of ten and leave two for the next page.
		post(12);
		ActTimeList act = start(ActTimeList.class, ActTimeList.newIntent(app, 3));
		AdapterView<?> g = grid(act, 10);
		// the collected list, empty, opened from mine and closed again
		click(act, R.id.time_collection);
		// The collection button starts a second list; building it here gives a second live
		// activity, which is ended explicitly before the first list is paged.
		ActivityController<ActTimeList> c = Robolectric.buildActivity(ActTimeList.class, started()).setup();
		final View none = c.get().findViewById(R.id.time_null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
		// With no collected times, the scroll view is hidden and the empty view names the list.
		assertEquals(View.GONE, c.get().findViewById(R.id.time_scrollview).getVisibility());
		assertEquals("收藏时光", ((TextView) c.get().findViewById(R.id.time_null_type)).getText());
		c.pause().stop().destroy();
		// The pull callbacks are called directly with null. Pulling up appends the next page (10
		// to 12), and pulling down reloads the first page (back to 10).
		act.onPullUpToRefresh(null);
		waitCount(g, 12);
		act.onPullDownToRefresh(null);
		waitCount(g, 10);
	}

	@Test
	public void aTimesPraiseAndCollectToggleAndShareHandsOnTheImage() throws Exception {
		twoUsersAPosts(1);
		// The three rows are the image, the poster row and the praise row.
		AdapterView<?> l = openTime(3);
		waitImage((ImageView) item(l, 0, 0));
		assertEquals("好马0001", text(l, 1, R.id.item_username));
		// B did not post this time, so the delete button on the poster row is hidden.
		assertEquals(View.GONE, item(l, 1, R.id.item_delete_time).getVisibility());
		// on runs from 1 to 0: the first click praises and the second withdraws. Both the praise
		// count and the number of praising avatars must follow on.
		for (int on = 1; on >= 0; on--) {
			click((Activity) l.getContext(), R.id.bt_item2);
			awaitToast(on == 1 ? "点赞成功" : "已取消点赞");
			waitIcon(l, -1, R.id.bt_item2, on == 1 ? R.mipmap.wetegsdf : R.mipmap.love);
			assertEquals("" + on, text(l, 2, R.id.item_praise_num));
			assertEquals(on, ((AdapterView<?>) item(l, 2, R.id.item_avator_group)).getAdapter().getCount());
		}
		for (int on = 1; on >= 0; on--) {
			item(l, 1, R.id.item_collection).performClick();
			awaitToast(on == 1 ? "收藏成功" : "已取消收藏");
			waitIcon(l, 1, R.id.item_collection, on == 1 ? R.mipmap.eryery : R.mipmap.sgstar);
			// The type-5 list must hold on cards, one after collecting and none after
			// uncollecting, so it tracks the collection.
			grid(start(ActTimeList.class, ActTimeList.newIntent(app, 5)), on);
		}
		click((Activity) l.getContext(), R.id.bt_item4);
		// Picks the first entry of the share dialog, which must report success.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		awaitToast("分享成功");
		// The shared image URL must be the server URL built from the uploaded file's path.
		assertEquals(Config.getImageUrl("/images/time/t.png"), ShareSDK.getLastShare().toMap().get("imageUrl"));
	}

	@Test
	public void commentsNameWhomTheyAnswerAndOnlyTheAuthorDeletes() throws Exception {
		twoUsersAPosts(1);
		AdapterView<?> l = openTime(3);
		click((Activity) l.getContext(), R.id.bt_item3);
		enter(l.getRootView(), "好看");
		awaitToast("评论成功");
		waitRows(l, 4);
		// B's comment becomes row 3 and is labelled with B's name.
		assertEquals("好马0002", text(l, 3, R.id.item_comment_userid));
		assertEquals("好看", text(l, 3, R.id.item_comment_text));
		login(A, PSD);
		l = openTime(4);
		// A posted the time but did not write this comment, so its delete button stays hidden for
		// A.
		assertEquals(View.GONE, item(l, 3, R.id.item_comment_delete).getVisibility());
		item(l, 3, R.id.item_comment_text).performClick();
		// Tapping a comment turns the input into a reply, and the hint names the replier and the
		// user being answered.
		assertEquals("好马0001 回复 好马0002", ((TextView) l.getRootView().findViewById(R.id.img_info_comments)).getHint().toString());
		enter(l.getRootView(), "谢谢");
		waitRows(l, 5);
		assertEquals("好马0001 回复 好马0002", text(l, 4, R.id.item_comment_userid));
		item(l, 4, R.id.item_comment_delete).performClick();
		// Deleting A's own reply must report success and bring the rows back to four.
		confirm("删除成功");
		waitRows(l, 4);
		// On A's own time, the poster row hides the collect button and offers delete.
		assertEquals(View.GONE, item(l, 1, R.id.item_collection).getVisibility());
		item(l, 1, R.id.item_delete_time).performClick();
		confirm("删除成功");
		// Deleting the time must finish its page and leave the type-1 list empty.
		assertTrue(((Activity) l.getContext()).isFinishing());
		grid(start(ActTimeList.class, ActTimeList.newIntent(app, 1)), 0);
	}

	@Test
	public void eachActionOnATimeAsksForLogin() throws Exception {
		register(A, PSD);
		login(A, PSD);
		post(1);
		Catcher c = new Catcher();
		// Logs out through Login.out and waits for success; the time's page can still be opened
		// afterwards.
		Login.out(c);
		assertEquals(0, c.await().what);
		AdapterView<?> l = openTime(3);
		// The collect button lives in row 1, while the other three are found in the window.
		for (int id : new int[] { R.id.bt_item2, R.id.bt_item3, R.id.bt_item4, R.id.item_collection }) {
			(id == R.id.item_collection ? item(l, 1, id) : l.getRootView().findViewById(id)).performClick();
			assertEquals(ActLogin.class.getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void anotherUsersPageShowsTheProfileAndTimesAndAsksForFriendship() throws Exception {
		register(A, PSD);
		register(B, PSD);
		login(B, PSD);
		post(12);
		login(A, PSD);
		// B posted twelve times, so the first page holds ten cards. Card 0's poster row opens B's
		// page.
		item(grid(start(ActTimeList.class, ActTimeList.newIntent(app, 1)), 10), 0, R.id.view_time_rl).performClick();
		ActUserTime act = start(ActUserTime.class, started());
		waitText(act, "好马0002");
		// The title-bar button is hidden on a non-friend's page; on a friend's page it opens the
		// friend settings.
		assertEquals(View.GONE, act.findViewById(R.id.title_right).getVisibility());
		ViewGroup pull = (ViewGroup) act.findViewById(R.id.user_time_lv);
		// The grid is taken as the pull container's second child.
		AbsListView g = (AbsListView) pull.getChildAt(1);
		waitCount(g, 10);
		// Scrolling 100 pixels at a time until canScrollVertically(1) is false leaves the grid at
		// its bottom before the upward drag.
		while (g.canScrollVertically(1)) // to the grid's end, then up
			g.scrollListBy(100);
		// An upward drag of 500 must load the next page (12 cards), and a downward drag of 500
		// must reload the first page (10 cards).
		drag(pull, -500);
		waitCount(g, 12);
		drag(pull, 500);
		waitCount(g, 10);
		assertEquals("申请好友", ((TextView) act.findViewById(R.id.user_time_tv)).getText());
		click(act, R.id.user_time_tv);
		awaitToast("好友请求已发送");
	}

	@Test
	public void aFriendsPageOffersChatAndTheFriendSettings() throws Exception {
		register(A, PSD);
		register(B, PSD);
		login(B, PSD);
		Catcher c = new Catcher();
		// Logged in as B, this accepts a friendship from A directly through Dao, passing A's
		// number in the AES.Encrypt form in which usernames appear in these tests.
		Dao.acceptFriend(AES.Encrypt(A), 0, c);
		c.await();
		login(A, PSD);
		c = new Catcher();
		Dao.getFriends(c);
		c.await();
		// The lookup by B's encrypted name relies on the friend list fetched just above.
		int id = Friend.getFriendByName(AES.Encrypt(B)).getF_id();
		// With the flag false, a friend's page offers the message button and the settings entry.
		ActUserTime act = start(ActUserTime.class, ActUserTime.newIntent(app, id, false));
		waitText(act, "好马0002");
		assertEquals("发消息", ((TextView) act.findViewById(R.id.user_time_tv)).getText());
		click(act, R.id.user_time_tv);
		assertTrue(started().getComponent().getClassName().contains("Chatting"));
		click(act, R.id.title_right);
		assertEquals(ActFriendSetting.class.getName(), started().getComponent().getClassName());
		act = start(ActUserTime.class, ActUserTime.newIntent(app, id, true));
		click(act, R.id.user_time_tv);
		// With the flag true, the same button must finish the page instead of opening a chat.
		assertTrue(act.isFinishing());
	}

	@Test
	public void theFullImageShowsAndClosesOnATap() throws Exception {
		register(A, PSD);
		login(A, PSD);
		post(1);
		// The path is the server path of the t.png uploaded by post.
		ActFullImage act = start(ActFullImage.class, ActFullImage.newIntent(app, "/images/time/t.png"));
		// The image is taken as the first child of the content root.
		View iv = ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		waitImage((ImageView) iv);
		// A touch with no movement must close the full-image screen.
		drag(iv, 0);
		assertTrue(act.isFinishing());
	}
}
