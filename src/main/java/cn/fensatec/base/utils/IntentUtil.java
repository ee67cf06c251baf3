/*
 * Builds ready-to-start intents for taking a photo into a given file, picking from the gallery,
 * cropping a picture into another file, and opening the dialer or SMS composer. getPicPath turns a
 * gallery result back into a file path.
 */
package cn.fensatec.base.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、图库、裁剪、打电话、发短信的 Intent
 */
public final class IntentUtil {

	private IntentUtil() {
	}

	public static Intent getPicFromCameraIntent(String path) {
		// The camera writes the full-size picture to this file instead of returning a thumbnail in
		// the result.
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	}

	public static Intent getPicIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
				.setType("image/*");
	}

	/** 图库返回的图片路径 */
	public static String getPicPath(Context context, Intent data) {
		// data and its Uri must be non-null. A file Uri already carries the path.
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			// Falls back to the Uri's own path when the provider returns no cursor or no row.
			return c != null && c.moveToFirst() ? c.getString(0) : uri.getPath();
		} finally {
			if (c != null) c.close();
		}
	}

	/** 自由裁剪 */
	public static Intent getCaptureIntent(File picFile, File cropFile) {
		return getCropIntent(picFile, cropFile);
	}

	/** 头像：1:1 */
	public static Intent getAvaIntent(File picFile, File cropFile) {
		// The aspect and the output size are both 1:1, so the crop frame and the saved image
		// match.
		return getCropIntent(picFile, cropFile).putExtra("aspectX", 1).putExtra("aspectY", 1)
				.putExtra("outputX", 300).putExtra("outputY", 300);
	}

	/** 背景：3:4 */
	public static Intent getBgIntent(File picFile, File cropFile) {
		// 720×960 keeps the 3:4 ratio, each side being 240 times its aspect value.
		return getCropIntent(picFile, cropFile).putExtra("aspectX", 3).putExtra("aspectY", 4)
				.putExtra("outputX", 720).putExtra("outputY", 960);
	}

	private static Intent getCropIntent(File picFile, File cropFile) {
		return new Intent("com.android.camera.action.CROP")
				.setDataAndType(Uri.fromFile(picFile), "image/*")
				.putExtra("crop", "true").putExtra("scale", true).putExtra("return-data", false)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
	}

	public static Intent getCallIntent(String tele) {
		// ACTION_DIAL only fills in the number; the user still places the call.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tele));
	}

	public static Intent openSmsIntent(String tele, String body) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tele)).putExtra("sms_body", body);
	}
}
