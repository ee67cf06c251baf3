/*
 * Bitmap helpers: decoding a file scaled to fit the screen, drawing a view or part of one into a
 * bitmap, saving bitmaps as PNG files with unique names in the image cache, and masking a picture
 * with a shape. takeScreenShot chains drawing and saving, then recycles the bitmap once it is
 * written.
 */
package com.travel.haoma.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.travel.haoma.common.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImgUtil {
	private static long last;

	/** 图片缓存目录下的新文件 img<毫秒>.png，每次调用名字都不同 */
	public static synchronized File getNewImgFile() {
		// The shared counter keeps names unique when two calls fall in the same millisecond: with
		// last at 1000 and the clock still at 1000, the name uses 1001.
		last = Math.max(last + 1, System.currentTimeMillis());
		return new File(Config.CACHE_IMG_PATH, "img" + last + ".png");
	}

	/** 解码图片文件，按2的幂缩小到不超过屏幕p的宽高；解码失败返回null */
	public static Bitmap getImgMarkBitmap(String path, Point p) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = 1;
		// Example: a 4000x3000 photo on a 1080x1920 screen tries 4000/2=2000, then 4000/4=1000, so
		// inSampleSize 4 decodes about 1000x750.
		while (o.outWidth / o.inSampleSize > p.x || o.outHeight / o.inSampleSize > p.y)
			o.inSampleSize *= 2;
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	/** 存为新的png文件 */
	public static File getFileByBitMap(Bitmap bm) {
		File f = getNewImgFile();
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	/** view画成图片；未布局（如新建的TextView）或待重新布局的view先按内容大小布局 */
	public static Bitmap convertViewToBitmap(View v) {
		if (v.getWidth() == 0 || v.isLayoutRequested()) {
			// UNSPECIFIED specs let the view take its content size; without this layout a new view
			// is 0 wide and createBitmap would get a zero width.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		return convertViewToBitmap(v, new RectF(0, 0, v.getWidth(), v.getHeight()));
	}

	/** view中r区域（view坐标）画成图片 */
	public static Bitmap convertViewToBitmap(View v, RectF r) {
		Bitmap bm = Bitmap.createBitmap(Math.round(r.width()), Math.round(r.height()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		// Shifting by the rect's top-left puts that corner at the bitmap's origin, so only r ends
		// up in the bitmap.
		c.translate(-r.left, -r.top);
		v.draw(c);
		return bm;
	}

	/** 按view当前大小截图存为新文件 */
	public static File takeScreenShot(View v) {
		Bitmap bm = convertViewToBitmap(v, new RectF(0, 0, v.getWidth(), v.getHeight()));
		File f = getFileByBitMap(bm);
		bm.recycle();
		return f;
	}

	/** 以mask（拉伸到pic大小）的不透明部分裁出pic */
	public static Bitmap compose(Bitmap mask, Bitmap pic) {
		int w = pic.getWidth(), h = pic.getHeight();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		c.drawBitmap(mask, null, new Rect(0, 0, w, h), p);
		// The stretched mask is drawn first as the destination; SRC_IN then keeps pic's pixels
		// only where the mask has alpha, scaled by it.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(pic, 0, 0, p);
		return bm;
	}
}
