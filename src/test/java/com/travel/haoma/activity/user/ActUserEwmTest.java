/*
 * Tests the QR-code screen. The shown code must decode back to the logged-in user's encrypted
 * username. Scanning another user's code must send that user a friend request. Each share button
 * must hand the download link to its own platform. The scan test saves B's code as a PNG and names
 * the file in a system property, which the capture activity is expected to use as its frame. It
 * then feeds the capture activity's result back to the screen as if returning from a real scan.
 */
package com.travel.haoma.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.travel.haoma.AppTest;
import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Dao;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class ActUserEwmTest extends AppTest {
	static final String A = "13800000001", B = "13800000002";

	static ActUserEwm open() {
		return Robolectric.buildActivity(ActUserEwm.class).setup().get();
	}

	/** The QR code the screen shows. */
	static Bitmap code(ActUserEwm act) {
		// This relies on the image view holding a BitmapDrawable; any other drawable would throw
		// ClassCastException.
		return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.ewm_img)).getDrawable()).getBitmap();
	}

	@Test
	public void showsMyUsernameAsQrCode() throws Exception {
		register(A, "123456");
		login(A, "123456");
		Bitmap b = code(open());
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// The pixels are copied out as ARGB ints so that ZXing's RGBLuminanceSource and
		// HybridBinarizer can build a binary image for QRCodeReader. The decoded text must equal
		// AES.Encrypt(A).
		assertEquals(AES.Encrypt(A), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void scanningACodeAsksItsUserForFriendship() throws Exception {
		register(A, "123456");
		register(B, "123456");
		login(B, "123456");
		File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
		// The code is generated while B is logged in, so the saved frame encodes B.
		code(open()).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(frame));
		System.setProperty("haoma.scan.image", frame.getPath());
		login(A, "123456");
		ActUserEwm act = open();
		click(act, R.id.user_ewm);
		Intent scan = started();
		CaptureActivity cam = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// Returns the capture activity's result code and intent to the QR screen, as the system
		// would after the scan closes.
		shadowOf(act).receiveResult(scan, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		awaitToast("好友请求已发送");
		login(B, "123456");
		Catcher c = new Catcher();
		Dao.getMessage(c);
		String got = "";
		// All messages are joined so that one contains check finds a type-2 entry from A's
		// encrypted name, wherever it sits in the list.
		for (Sysmessage m : (List<Sysmessage>) c.await().obj)
			got += m.getType() + m.getFrom_username() + ";";
		assertTrue(got.contains("2" + AES.Encrypt(A) + ";"));
	}

	@Test
	public void sharesTheDownloadLinkToEachPlatform() throws Exception {
		register(A, "123456");
		login(A, "123456");
		ActUserEwm act = open();
		int[] ids = { R.id.ewm_wx, R.id.ewm_pyq, R.id.ewm_qq, R.id.ewm_wb };
		String[] names = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME };
		// For each button, the last share must go to the matching platform with the download link.
		// Only the third, QQ, carries no imagePath, as (i != 2) expresses.
		for (int i = 0; i < 4; i++) {
			click(act, ids[i]);
			Map<String, Object> m = ShareSDK.getLastShare().toMap();
			assertEquals(names[i] + " http://www.tripshare.example/download " + (i != 2),
					ShareSDK.getLastSharePlatform() + " " + m.get("url") + " " + m.containsKey("imagePath"));
		}
	}
}
