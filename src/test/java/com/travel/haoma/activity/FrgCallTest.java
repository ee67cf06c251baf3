/*
 * Checks the convene tab of the main screen as one registered user. One convene that ended in 2000
 * and one ending in 2999 are created, then the list's colours, opening, deleting and the add
 * button are tested. The list has a header child, so convene rows start at child 1, newest first.
 */
package com.travel.haoma.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.common.Dao;
import com.travel.haoma.utils.ColorUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FrgCallTest extends AppTest {

	@Test
	public void listsOpensAndDeletesTheUsersConvenes() throws Exception {
		register("13800000001", "pw1");
		login("13800000001", "pw1");
		Catcher c = new Catcher();
		Dao.addConvene("过期", "", 116.3, 39.9, "2000/1/1 8:00", "天安门", "", "", "", c);
		c.await();
		c = new Catcher();
		Dao.addConvene("将来", "", 116.3, 39.9, "2999/1/1 8:00", "天安门", "", "", "", c);
		int id = c.await().arg1;
		ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
		ListView lv = (ListView) main.findViewById(R.id.frg_call_lv);
		// Header plus two rows: row 1 is the newer, still running convene (green), row 2 the ended
		// one (red).
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals(ColorUtil.getHalf_green(), ((ColorDrawable) row(lv, 1).getBackground()).getColor());
		assertEquals(ColorUtil.getHalf_red(), ((ColorDrawable) row(lv, 2).getBackground()).getColor());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// Opening a row passes its convene id as conveneID.
		assertEquals(id, started().getIntExtra("conveneID", 0));
		// swipe the second row open, tap 删除, confirm
		View r = lv.getChildAt(2);
		long t = SystemClock.uptimeMillis();
		float y = r.getTop() + r.getHeight() / 2f;
		// Dragging from the right edge to x 0 opens the row's menu. The menu is the row's child 1,
		// and its first button deletes.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lv.getWidth() - 1, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
		((ViewGroup) ((ViewGroup) r).getChildAt(1)).getChildAt(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("删除成功", toast());
		click(main, R.id.frg_call_iv);
		assertEquals(ActAddConvene.class.getName(), started().getComponent().getClassName());
	}

	/**
	 * A row's child 0 holds the content whose background carries the colour.
	 */
	private static View row(ListView lv, int i) {
		return ((ViewGroup) lv.getChildAt(i)).getChildAt(0);
	}
}
