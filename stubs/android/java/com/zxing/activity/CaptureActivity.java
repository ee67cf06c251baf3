// Stand-in for the QR scanner activity (com.zxing.activity.CaptureActivity), the camera: the frame
// is the image file named by the Java system property "haoma.scan.image". It decodes the QR code
// there with zxing core and finishes RESULT_OK with the text in the "result" extra; no frame or no
// code: RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {
	private static final String FRAME = "haoma.scan.image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty(FRAME), text = null;
		Bitmap b = path == null ? null : BitmapFactory.decodeFile(path);
		if (b != null) {
			int w = b.getWidth(), h = b.getHeight();
			int[] px = new int[w * h];
			b.getPixels(px, 0, w, 0, 0, w, h);
			try {
				text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
			} catch (ReaderException e) {// no code in the frame
			}
		}
		if (text == null) setResult(RESULT_CANCELED);
		else setResult(RESULT_OK, new Intent().putExtra("result", text));
		finish();
	}
}
