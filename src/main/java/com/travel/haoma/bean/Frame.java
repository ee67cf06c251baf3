package com.travel.haoma.bean;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.travel.haoma.R;

public class Frame {

	/**
	 * Each frame pairs a shape resource, used by getRes and getWhiteBitmap, with a crop resource.
	 * get accepts positions 0 to 7.
	 */
	public static final Frame[] frames = new Frame[] {
			new Frame(R.mipmap.mask_shape0_shape, R.mipmap.mask_shape0_1),
			new Frame(R.mipmap.mask_shape1_shape, R.mipmap.mask_shape1_1),
			new Frame(R.mipmap.mask_shape2_shape, R.mipmap.mask_shape2_1),
			new Frame(R.mipmap.mask_shape3_shape, R.mipmap.mask_shape3_1),
			new Frame(R.mipmap.mask_shape4_shape, R.mipmap.mask_shape4_1),
			new Frame(R.mipmap.mask_shape5_shape, R.mipmap.mask_shape5_1),
			new Frame(R.mipmap.mask_shape6_shape, R.mipmap.mask_shape6_1),
			new Frame(R.mipmap.mask_shape7_shape, R.mipmap.mask_shape7_1),
	};

	public static final Frame get(int position) {
		return frames[position];
	}

	private final int white, crop;

	private Frame(int white, int crop) {
		this.white = white;
		this.crop = crop;
	}

	public int getRes() {
		return white;
	}

	public Bitmap getCropBitmap(Resources res) {
		return BitmapFactory.decodeResource(res, crop);
	}

	/**
	 * Decodes the shape at full size, scales it to width by height, then recycles the decoded
	 * original unless the scaling returned it as it was (width and height its own).
	 */
	public Bitmap getWhiteBitmap(Resources res, int width, int height) {
		Bitmap initb = BitmapFactory.decodeResource(res, white);
		Bitmap reb = Bitmap.createScaledBitmap(initb, width, height, true);
		if (reb != initb) initb.recycle();
		return reb;
	}

}
