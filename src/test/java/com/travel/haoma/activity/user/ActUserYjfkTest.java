/*
 * Tests the feedback screen. Text is trimmed, and exactly 50 characters is sent, closing the
 * screen with a thank-you toast. Blank text or 51 characters is refused with a toast, and the
 * screen stays open.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.travel.haoma.AppTest;
import com.travel.haoma.R;

import org.junit.Test;
import org.robolectric.Robolectric;


public class ActUserYjfkTest extends AppTest {

	/**
	 * Exactly 50 characters, the longest feedback expected to be accepted.
	 */
	private static final String FIFTY = "12345678901234567890123456789012345678901234567890";

	private static void send(ActUserYjfk act, String text) {
		((EditText) act.findViewById(R.id.yjfk_content)).setText(text);
		clickText(act.getWindow().getDecorView(), "提交");
	}

	@Test
	public void feedbackOfFiftyCharactersIsSent() throws Exception {
		register("13800000001", "secret1");
		login("13800000001", "secret1");
		final ActUserYjfk act = Robolectric.buildActivity(ActUserYjfk.class).setup().get();
		// 52 characters with the padding, 50 after trimming, so the spaces must not count toward
		// the limit.
		send(act, " " + FIFTY + " ");
		awaitFinish(act);
		assertEquals("感谢您的反馈", toast());
	}

	@Test
	public void emptyOrLongerFeedbackIsRefused() {
		ActUserYjfk act = Robolectric.buildActivity(ActUserYjfk.class).setup().get();
		send(act, "   ");
		assertEquals("内容不能为空", toast());
		send(act, FIFTY + "1");
		assertEquals("内容不能超过50个字符", toast());
		assertFalse(act.isFinishing());
	}
}
