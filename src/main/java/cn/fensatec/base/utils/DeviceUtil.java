/*
 * Caches screen size and density in init, which must run first: until then the size getters return
 * 0, the conversions use a density of 0, and getDeviceId returns an empty string because the
 * preferences are null. The device id is stored in shared preferences. When they hold none, it
 * comes from an MD5 of the telephony id, then from a value saved through ObjUtil, then from a
 * newly generated random value.
 */
package cn.fensatec.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.Serializable;
import java.util.Random;
import java.util.UUID;

/**
 * 设备工具类
 */
public class DeviceUtil {

	private static Context context;
	private static SharedPreferences sp;

	private static int width;
	private static int height;
	private static float density;

	private static boolean isInited = false;

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dip2px(float dpValue) {
		// Adding 0.5 rounds non-negative values to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.0, so 5.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * 获取设备高
	 */
	public static int getHeight() {
		return height;
	}

	/**
	 * 获取UUID
	 */
	public static String getUUID() {
		// The current time fills the high 64 bits, so each call returns a different string even on
		// the same device.
		UUID deviceUuid = new UUID(System.currentTimeMillis(), getDeviceId()
				.hashCode());
		return deviceUuid.toString();
	}

	/**
	 * 获取设备ID
	 */
	public static String getDeviceId() {
		return DeviceUtil.getUniqueID();
	}

	private static String getUniqueID() {
		String ret = "";
		if (null != sp) {
			ret = sp.getString("DeviceId", "");
			if (ret.equals("")) {
				TelephonyManager manager = (TelephonyManager) DeviceUtil.context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String id = manager.getDeviceId();
				if (id != null) {
					ret = MD5Util.getMD5Str(id.getBytes())
							.toLowerCase();
				}

			}
			if (ret.equals("")) {
				Serializable obj = ObjUtil.get("DeviceId");
				if (null != obj) {
					ret = (String) obj;
				} else {
					Random r = new Random();
					ret = "" + System.currentTimeMillis() + r.nextInt(Integer.MAX_VALUE);
					ObjUtil.save("DeviceId", ret);
				}
			}
			sp.edit().putString("DeviceId", ret).commit();
		}
		return ret;
	}

	/**
	 * 获取设备宽
	 */
	public static int getWidth() {
		return width;
	}

	/**
	 * 初始化参数
	 * 
	 * @param con
	 */
	public static void init(Context con) {
		if (!isInited) {
			isInited = true;

			DeviceUtil.context = con.getApplicationContext();
			DisplayMetrics dm = DeviceUtil.context.getResources()
					.getDisplayMetrics();
			sp = DeviceUtil.context.getSharedPreferences("Device", Context.MODE_PRIVATE);
			DeviceUtil.height = dm.heightPixels;
			DeviceUtil.width = dm.widthPixels;
			DeviceUtil.density = dm.density;
		}
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		return (int) (pxValue / density + 0.5f);
	}
}
