/*
 * Exercises the time-pieces editor and every screen it starts for a result: the background picker,
 * the photo source dialog, the picture editor with its filter and frame steps, and text entry.
 * Each flow takes the started intent with next, builds that activity with open, acts on it, and
 * returns result() to the caller through receiveResult, since activities are built separately
 * here. Markers on the canvas are found with markers and driven by tap and touch, which idle the
 * main looper so posted work runs between events. Images are checked by the pixel at (10, 10), or
 * by waiting in shown for the loader's memory cache.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.bean.Time;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.ImgUtil;
import com.travel.haoma.view.MarkItemView;

import cn.fensatec.base.common.XAdapter;
import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ActTimePiecesTest extends AppTest {

	@Test
	public void backgroundIsRandomThenPickedFromTheThreeLevels() throws Exception {
		ActTimePieces act = pieces(); // waits for a random one of images/bg/
		click(act, R.id.bt_item1);
		// The first bottom button opens ActBgImg under REQUEST_BGIMG.
		Intent req = next(act, ActTimePieces.REQUEST_BGIMG);
		final ActBgImg bgs = open(ActBgImg.class, req);
		AdapterView<?> one = bgs.findViewById(R.id.menu1list), two = bgs.findViewById(R.id.menu2list);
		final AdapterView<?> three = bgs.findViewById(R.id.menu3list);
		// Two rows in the third list show that the picker's initial data has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return three.getCount() == 2;
			}
		});
		tap(one, 1); // 冷色: its first group, 绿青, comes under it
		// After tapping first-level row 1, the third list holds that level's first group, whose
		// row 1 is 青.
		assertEquals("青", ((JSONObject) three.getItemAtPosition(1)).getString("name"));
		tap(two, 1); // 蓝紫
		tap(three, 1);
		Intent res = result(bgs);
		// The chosen image comes back as a server path with a leading slash.
		assertEquals("/images/bg/purple.png", res.getStringExtra("src"));
		// Empties the memory cache so that shown only sees an image loaded after the result; the
		// random first background might otherwise already match.
		Config.clearMemoryCache();
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, res);
		shown("images/bg/purple.png");
	}

	@Test
	public void photoFromTheCameraIsFilteredFramedAndPlaced() throws Exception {
		ActTimePieces act = pieces();
		click(act, R.id.bt_item2);
		click(act, R.id.bt_add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
		// The camera intent names its output file in EXTRA_OUTPUT, and the test writes the picture
		// there itself.
		Intent cam = next(act, 11);
		picture(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200, 120);
		// The camera result carries no data, because the picture is read from the output file.
		shadowOf(act).receiveResult(cam, Activity.RESULT_OK, null);
		Intent editReq = next(act, ActTimePieces.REQUEST_PIC_EDIT);
		ActEditPic edit = open(ActEditPic.class, editReq);
		click(edit, R.id.bt_filter);
		Intent filterReq = next(edit, ActEditPic.FILTER_OK);
		ActImgFilter filter = open(ActImgFilter.class, filterReq);
		tap((AdapterView<?>) filter.findViewById(R.id.filter_lv), 1); // grey
		click(filter, R.id.title_right);
		shadowOf(edit).receiveResult(filterReq, Activity.RESULT_OK, result(filter));
		click(edit, R.id.bt_edit);
		Intent cutReq = next(edit, ActEditPic.EDIT_OK);
		String filtered = cutReq.getStringExtra("path");
		// Grey applied to the red picture gives equal red, green and blue channels.
		assertEquals(0xff363636, BitmapFactory.decodeFile(filtered).getPixel(10, 10));
		final ActCutImg cut = open(ActCutImg.class, cutReq);
		// Row 3 of the frame list is applied before saving.
		tap((AdapterView<?>) cut.findViewById(R.id.cutimg_lv), 3);
		click(cut, R.id.title_right);
		awaitFinish(cut);
		shadowOf(edit).receiveResult(cutReq, Activity.RESULT_OK, result(cut));
		click(edit, R.id.title_right);
		Intent done = result(edit);
		String framed = done.getStringExtra("AbsolutePath");
		// Framing writes a new file rather than overwriting the filtered one.
		assertNotEquals(filtered, framed);
		assertTrue(new File(framed).isFile());
		shadowOf(act).receiveResult(editReq, Activity.RESULT_OK, done);
		// A photo marker's string is the path of the finished file.
		assertEquals(framed, markers(act).get(0).getStr());
	}

	@Test
	public void textBecomesAMarkerInTheChosenColour() throws Exception {
		ActTimePieces act = pieces();
		click(act, R.id.bt_item2);
		click(act, R.id.bt_add_text);
		Intent req = next(act, ActTimePieces.REQUEST_TEXT);
		ActAddFeel feel = open(ActAddFeel.class, req);
		View picker = ((ViewGroup) feel.findViewById(R.id.et_cp)).getChildAt(0);
		// the ring's colours go clockwise from red on the right: green is straight below
		touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2, picker.getHeight() - 5);
		tap((AdapterView<?>) feel.findViewById(R.id.et_horizontal), 4);
		((EditText) feel.findViewById(R.id.et_feeling)).setText(" 出发啦 ");
		click(feel, R.id.title_right);
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, result(feel));
		// The chosen colour is kept in ActAddFeel's static field.
		assertEquals(Color.GREEN, ActAddFeel.textColor);
		assertEquals("出发啦", markers(act).get(0).getStr());
	}

	@Test
	public void markersMoveEditDeleteAndADoubleTapMakesTheBackground() throws Exception {
		ActTimePieces act = pieces();
		addPhoto(act);
		addPhoto(act);
		click(act, R.id.bt_add_text);
		Intent req = next(act, ActTimePieces.REQUEST_TEXT);
		ActAddFeel feel = open(ActAddFeel.class, req);
		((EditText) feel.findViewById(R.id.et_feeling)).setText("你好");
		click(feel, R.id.title_right);
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, result(feel));
		shadowOf(Looper.getMainLooper()).idle();
		List<MarkItemView> m = markers(act);
		// Markers are in the order they were added: two photos, then the text.
		MarkItemView a = m.get(0), b = m.get(1), t = m.get(2);
		int x = lp(a).x;
		tap(a);
		touch(a, MotionEvent.ACTION_MOVE, 120, 90);
		// The first tap selects the marker at its centre, (100, 60), as the double tap below also
		// uses; moving to x 120 shifts its left edge by 20.
		assertEquals(x + 20, lp(a).x);
		// The delete button sits at the top-left corner of a selected marker; the delete removes
		// a, leaving two markers.
		tap(a, 5, 5); // the delete button
		assertEquals(2, markers(act).size());
		tap(b); // edit state
		// The edit button sits at the top-right corner; for a photo it starts ActEditPic.
		tap(b, b.getWidth() - 5, 5); // the edit button: to ActEditPic, through the filter
		req = next(act, ActTimePieces.REQUEST_PIC_EDIT);
		ActEditPic edit = open(ActEditPic.class, req);
		click(edit, R.id.bt_filter);
		Intent filterReq = next(edit, ActEditPic.FILTER_OK);
		ActImgFilter filter = open(ActImgFilter.class, filterReq);
		click(filter, R.id.title_right);
		shadowOf(edit).receiveResult(filterReq, Activity.RESULT_OK, result(filter));
		click(edit, R.id.title_right);
		Intent done = result(edit);
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, done);
		// The edited file replaces the photo marker's path.
		assertEquals(done.getStringExtra("AbsolutePath"), b.getStr());
		tap(t);
		tap(t, t.getWidth() - 5, 5);
		// Editing a text marker uses its own request code and pre-fills the current text.
		req = next(act, ActTimePieces.REQUEST_TEX_EDIT);
		feel = open(ActAddFeel.class, req);
		EditText et = feel.findViewById(R.id.et_feeling);
		assertEquals("你好", et.getText().toString());
		et.setText("再见");
		click(feel, R.id.title_right);
		shadowOf(act).receiveResult(req, Activity.RESULT_OK, result(feel));
		assertEquals("再见", t.getStr());
		tap(b);
		touch(b, MotionEvent.ACTION_DOWN, 100, 60); // a double tap: crop the photo as background
		// The crop request's data is the selected photo's file.
		Intent crop = next(act, 13);
		assertEquals(b.getStr(), crop.getData().getPath());
		// The test writes a 90×120 picture where the crop would, so the width shows that the
		// cropped image became the background.
		picture(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 90, 120);
		shadowOf(act).receiveResult(crop, Activity.RESULT_OK, null);
		Bitmap bg = ((BitmapDrawable) ((ImageView) act.findViewById(R.id.act_time_bg)).getDrawable()).getBitmap();
		assertEquals(90, bg.getWidth());
	}

	@Test
	public void sharedThenUploadedAsTheUsersNewTime() throws Exception {
		register("13800000001", "123456");
		login("13800000001", "123456");
		final ActTimePieces act = pieces();
		click(act, R.id.bt_item3);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the first share target in the dialog.
		shadowOf(d).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", toast());
		// Sharing passed a real file as the image.
		assertTrue(new File((String) ShareSDK.getLastShare().toMap().get("imagePath")).isFile());
		click(act, R.id.title_right);
		awaitFinish(act);
		assertEquals("发布成功", toast());
		// The user's uploaded times load asynchronously, so the grid is polled until it holds the
		// one upload.
		final ActTimeList mine = open(ActTimeList.class, ActTimeList.newIntent(act, 3));
		final AdapterView<?> grid = mine.findViewById(R.id.time_gv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 1;
			}
		});
		assertTrue(((Time) grid.getItemAtPosition(0)).getUrl().matches("/images/time/img\\d+\\.png"));
	}

	@Test
	public void aGroupOfMoreThanSixteenImagesGivesItsLast() throws Exception {
		ActBgImg bgs = open(ActBgImg.class, ActBgImg.newIntent(RuntimeEnvironment.getApplication()));
		final AdapterView<?> three = bgs.findViewById(R.id.menu3list);
		waitFor(() -> three.getCount() == 2);
		JSONArray many = new JSONArray();
		// Twenty entries, more than sixteen, replace the third list's data.
		for (int i = 0; i < 20; i++)
			many.put(new JSONObject().put("name", "" + i).put("url", "images/bg/" + i + ".png"));
		((XAdapter<?>) three.getAdapter()).setJSON(many);
		// Tapping position 19 returns the twentieth entry's url with a leading slash:
		// "images/bg/19.png" becomes "/images/bg/19.png".
		three.performItemClick(three.getAdapter().getView(19, null, three), 19, 19);
		assertEquals("/images/bg/19.png", result(bgs).getStringExtra("src"));
	}

	@Test
	public void aFailedUploadCanBeTriedAgain() throws Exception {
		ActTimePieces act = pieces(); // not logged in: the server refuses
		click(act, R.id.title_right);
		awaitToast("请检查网络设置");
		TextView up = act.findViewById(R.id.title_right);
		// After the failure the upload button shows its label again and is enabled for another
		// try.
		assertEquals("上传 true", up.getText() + " " + up.isEnabled());
	}

	// ---- rules ----

	@Test
	public void atMostFivePhotos() throws Exception {
		ActTimePieces act = pieces();
		for (int i = 0; i < 5; i++)
			addPhoto(act);
		// The current dialog is kept so the test can see that a sixth add opens no new one.
		Object dialog = ShadowDialog.getLatestDialog();
		click(act, R.id.bt_add_img);
		assertEquals("最多添加五张图片哦", toast());
		// The sixth add is refused with a toast and no source dialog.
		assertTrue(dialog == ShadowDialog.getLatestDialog());
		assertEquals(5, markers(act).size());
	}

	@Test
	public void feelingIsOneToTwentyCharacters() {
		ActAddFeel feel = open(ActAddFeel.class, ActAddFeel.newIntent(RuntimeEnvironment.getApplication()));
		EditText et = feel.findViewById(R.id.et_feeling);
		// Text that is only spaces counts as empty.
		et.setText("   ");
		click(feel, R.id.title_right);
		assertEquals("请输入心情", toast());
		// Twenty-one characters are refused and the screen stays open.
		et.setText("一二三四五六七八九十一二三四五六七八九十一");
		click(feel, R.id.title_right);
		assertEquals("请输入20字以内", toast());
		assertFalse(feel.isFinishing());
		// Exactly twenty characters are accepted.
		et.setText("一二三四五六七八九十一二三四五六七八九十");
		click(feel, R.id.title_right);
		assertEquals(20, result(feel).getStringExtra("feeling").length());
	}

	@Test
	public void theLastFilterPreviewedIsTheOneApplied() throws Exception {
		File pic = picture(ImgUtil.getNewImgFile().getPath(), 200, 120);
		ActEditPic edit = open(ActEditPic.class, ActEditPic.newIntent(RuntimeEnvironment.getApplication(), pic.getPath(), 0));
		click(edit, R.id.bt_filter);
		Intent req = next(edit, ActEditPic.FILTER_OK);
		ActImgFilter filter = open(ActImgFilter.class, req);
		AdapterView<?> lv = filter.findViewById(R.id.filter_lv);
		tap(lv, 6);
		// Previewing filter 6 and then filter 2 must leave filter 2 as the one sent back.
		tap(lv, 2); // sepia
		int sepia = pixel((ImageView) filter.findViewById(R.id.filter_iv));
		assertEquals(Color.rgb(100, 89, 69), sepia);
		click(filter, R.id.title_right);
		Intent res = result(filter);
		assertEquals(2, res.getIntExtra("filterindex", -1));
		shadowOf(edit).receiveResult(req, Activity.RESULT_OK, res);
		// The editor shows the same colour as the preview, and the saved file has it too.
		assertEquals(sepia, pixel((ImageView) edit.findViewById(R.id.edit_img)));
		click(edit, R.id.title_right);
		assertEquals(sepia, BitmapFactory.decodeFile(result(edit).getStringExtra("AbsolutePath")).getPixel(10, 10));
	}

	// ---- helpers ----

	private static ActTimePieces pieces() throws Exception {
		ActTimePieces act = open(ActTimePieces.class, ActTimePieces.newIntent(RuntimeEnvironment.getApplication()));
		// Any image under images/bg/ counts, since the starting background is random.
		shown("images/bg/");
		return act;
	}

	/** Adds a photo from the gallery; its ActEditPic is left unanswered. */
	private static void addPhoto(ActTimePieces act) throws Exception {
		click(act, R.id.bt_add_img);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_gallery).performClick();
		// The gallery request returns the file as the intent's data; the editor request that
		// follows is consumed but left unanswered.
		Intent gal = next(act, 12);
		File f = picture(ImgUtil.getNewImgFile().getPath(), 200, 120);
		shadowOf(act).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		next(act, ActTimePieces.REQUEST_PIC_EDIT);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The activity act started last for a result, checked to be for the request code. */
	private static Intent next(Activity act, int request) {
		// Each call takes one pending request. The null check proves it was the only one pending,
		// so an extra start fails the test.
		IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(request, r.requestCode);
		assertNull(shadowOf(act).getNextStartedActivityForResult());
		return r.intent;
	}

	private static Intent result(Activity act) {
		// A result counts only when the activity is finishing with RESULT_OK.
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		return shadowOf(act).getResultIntent();
	}

	private static void tap(AdapterView<?> v, int i) {
		// Idling first lets the adapter lay out its children; idling after runs the click's posted
		// work.
		shadowOf(Looper.getMainLooper()).idle();
		v.performItemClick(v.getChildAt(i), i, v.getItemIdAtPosition(i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(View v) {
		tap(v, v.getWidth() / 2, v.getHeight() / 2);
	}

	/** A tap a second after the last touch. */
	private static void tap(View v, float x, float y) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View v, int action, float x, float y) {
		// The event has no pointer beyond one at (x, y); each event is followed by an idle so its
		// handlers' posted work runs.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AbsoluteLayout.LayoutParams lp(View v) {
		// Markers are placed with AbsoluteLayout parameters, so x is the marker's left edge.
		return (AbsoluteLayout.LayoutParams) v.getLayoutParams();
	}

	private static int pixel(ImageView v) {
		// Samples (10, 10), the same point checked in the saved files.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(10, 10);
	}

	/** Waits until the image at the server path is in the image loader's memory, i.e. shown. */
	private static void shown(final String path) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Keys are full URLs, so matching ":9999/mhmly/" plus a prefix such as
				// "images/bg/" accepts any image under that path.
				for (String k : ImageLoader.getInstance().getMemoryCache().keys())
					if (k.contains(":9999/mhmly/" + path))
						return true;
				return false;
			}
		});
	}

	/** A red picture, as the camera, gallery or crop app would leave it. */
	private static File picture(String path, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Solid red gives every filter a known input colour.
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(path);
		// PNG is lossless, so the pixel values survive the round trip through the file.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new File(path);
	}

	private static List<MarkItemView> markers(ActTimePieces act) {
		ViewGroup content = act.findViewById(R.id.iv_content);
		List<MarkItemView> l = new ArrayList<>();
		// Only MarkItemView children count; other views in the content are skipped, and child
		// order is kept.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof MarkItemView)
				l.add((MarkItemView) content.getChildAt(i));
		return l;
	}
}
