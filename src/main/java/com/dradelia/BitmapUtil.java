/*
 * Encodes a string as a QR code with ZXing and paints the module matrix into a black-and-white
 * bitmap.
 */
package com.dradelia;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

public class BitmapUtil {
	/** 生成size×size的二维码图片 */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		HashMap<EncodeHintType, Object> hints = new HashMap<>();
		// UTF-8 lets non-ASCII text be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix, which can be larger than requested when the code
		// does not fit.
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
		return bm;
	}
}
