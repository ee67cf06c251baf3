/*
 * Robolectric tests of two library pieces. A CountdownUtil started with 3 must give 2 as its first
 * tick. ChoosePicActivity must keep the camera file and request id across saved state, so that a
 * camera result reaching a recreated activity still reports them.
 */
package cn.fensatec.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import cn.fensatec.base.common.ChoosePicActivity;
import cn.fensatec.base.utils.CountdownUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryTest {

	@Test
	public void countdownStartedAtOnceCountsFromTotal() throws Exception {
		final List<Integer> ticks = new ArrayList<Integer>();
		CountdownUtil cd = new CountdownUtil(3, new CountdownUtil.CallBack() {
			public void onFinish() {
				ticks.add(-1);
			}

			public void onTick(int i) {
				ticks.add(i);
			}
		});
		cd.start();
		// Polls for up to 200 × 10 ms = 2 s, running what is posted to the main looper each time,
		// until the first callback arrives.
		for (int i = 0; i < 200 && ticks.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		cd.stop();
		assertEquals(2, (int) ticks.get(0));
	}

	@Test
	public void cameraPictureSurvivesTheScreenBeingRecreated() {
		ActivityController<Pick> c = Robolectric.buildActivity(Pick.class).setup();
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		// Pick exposes the protected camera call and its result.
		c.get().camera(f, 7);
		Bundle state = new Bundle();
		// The first instance is destroyed, so the second one knows only what went into the bundle.
		c.pause().stop().saveInstanceState(state).destroy();
		Pick p = Robolectric.buildActivity(Pick.class).setup(state).get();
		p.cameraDone();
		assertEquals(f, p.file);
		assertEquals(7, p.reqId);
	}

	public static class Pick extends ChoosePicActivity {
		File file;
		int reqId;

		void camera(File f, int reqId) {
			selectPicFromCamera(f, reqId);
		}

		void cameraDone() {
			// Acts as a successful camera return with no data Intent.
			onActivityResult(REQUEST_CODE_SELECT_PIC_FROME_CAMERA, Activity.RESULT_OK, null);
		}

		@Override
		protected void onPicSelected(File file, int reqId) {
			this.file = file;
			this.reqId = reqId;
		}

		@Override
		protected void onCropPicSelected(File file, int reqId) {
		}
	}
}
