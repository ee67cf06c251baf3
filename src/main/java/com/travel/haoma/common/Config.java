/*
 * Keeps the app's shared settings and helpers behind static methods on one SharedPreferences file
 * named "config". initSP must run before any other call that reads or writes preferences, because
 * every such method uses the static sp field directly. The user profile, login keys, notification
 * switches and guide counter are stored there. Image, ringtone, vibration and logo-file helpers
 * live here too; relative image paths are turned into full URLs before ImageLoader loads them.
 */
package com.travel.haoma.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.travel.haoma.R;
import com.travel.haoma.bean.Group;
import com.travel.haoma.bean.User;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Config {

	private Config() {
	}

	/**
	 * Root folder on external storage; the image and voice cache folders below are built from it.
	 */
	public static final String CACHE_BASE_PATH = Environment
			.getExternalStorageDirectory() + File.separator + "haoma";

	public static final String CACHE_IMG_PATH = CACHE_BASE_PATH + File.separator + "img";

	public static final String CACHE_VOICE_PATH = CACHE_BASE_PATH + File.separator + "voice";

	/**
	 * Shared by every setImg call: shows the placeholder while loading, caches in memory and on
	 * disk, and decodes as RGB_565.
	 */
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.placeholder).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	public static SharedPreferences sp;

	/**
	 * Writes the full profile, including id, token and the four message switches, but never the
	 * password. hasUserInfo therefore stays false until setUser(username, password, token) has
	 * stored one.
	 */
	public static void setUser(User ur) {
		SharedPreferences.Editor ed = sp.edit();// 获取编辑器
		ed.putString("username", ur.getUsername());
		ed.putString("token", ur.getToken());
		ed.putString("avator", ur.getAvator());
		ed.putString("nikename", ur.getNikename());
		ed.putInt("id", ur.getId());
		ed.putString("place", ur.getPlace());
		ed.putString("city", ur.getCity());
		ed.putString("province", ur.getProvince());
		ed.putString("udid", ur.getUdid());
		ed.putString("area", ur.getArea());
		ed.putInt("sex", ur.getSex());
		ed.putString("tele", ur.getTele());
		ed.putInt("switch_friend", ur.getMsg_friend());
		ed.putInt("switch_apply", ur.getMsg_apply());
		ed.putInt("switch_convene", ur.getMsg_convene());
		ed.putInt("switch_time", ur.getMsg_time());
		ed.commit();
	}

	/**
	 * Updates only the editable profile fields; username, token, id and the message switches keep
	 * their stored values.
	 */
	public static void setSimpleUser(User ur) {
		SharedPreferences.Editor ed = sp.edit();// 获取编辑器
		ed.putString("avator", ur.getAvator());
		ed.putString("nikename", ur.getNikename());
		ed.putString("place", ur.getPlace());
		ed.putString("city", ur.getCity());
		ed.putString("province", ur.getProvince());
		ed.putString("udid", ur.getUdid());
		ed.putString("area", ur.getArea());
		ed.putInt("sex", ur.getSex());
		ed.putString("tele", ur.getTele());
		ed.commit();
	}

	public static SharedPreferences getSp() {
		return sp;
	}

	public static void initSP(Context con) {
		sp = con.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	/** 是否有用户信息 */
	public static boolean hasUserInfo() {
		// Both username and password must be non-empty; a missing key reads as "" and counts as
		// absent.
		return !sp.getString("username", "").equals("")
				&& !sp.getString("password", "").equals("");
	}

	/** 重置用户信息 */
	public static void setUserInfoEmpty() {
		// Putting null removes the key, so later getters fall back to their defaults. City,
		// province, area, sex, udid and the switch keys are not cleared here.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("username", null);
		ed.putString("password", null);
		ed.putString("token", null);
		ed.putString("avator", null);
		ed.putString("nikename", null);
		ed.putInt("id", 0);
		ed.putString("place", null);
		ed.putString("tele", null);
		ed.commit();
	}

	/**
	 * A stored place wins. Otherwise the place is built from the last map fix: the last character
	 * is cut from province and city, and each is joined with two tabs, then the district is added.
	 * For example, "ABx", "CDy" and "E" give "AB\t\tCD\t\tE". With no fix or no province the
	 * result is "".
	 */
	public static String getPlace(){
		String place=sp.getString("place", null);
		if(place==null || "".equals(place)){
			AMapLocation al=Location.getMapLocation();
			if(al!=null){
				String lastP=al.getProvince();
				if(lastP!=null && !"".equals(lastP)){
					String lastC=al.getCity();
					lastP=lastP.substring(0, lastP.length()-1)+"\t\t";
					lastC=lastC.substring(0, lastC.length()-1)+"\t\t";
					place=lastP+lastC+al.getDistrict();
				}else{
					place="";
				}
			}else{
				place="";
			}
		}
		return place;
	}
	
	/** 省 */
	public static String getProvince() {
		return sp.getString("province", "");
	}
	
	/** 市 */
	public static String getCity() {
		return sp.getString("city", "");

	}

	/** 区 */
	public static String getArea() {
		return sp.getString("area", "");

	}

	/** 默认用户组名 */
	public static String getDefautGroup() {
		return Group.getGp();
	}

	/** 性别 */
	public static int getSex() {
		return sp.getInt("sex", 0);
	}
	
	/** 手机号 */
	public static String getTele() {
		return sp.getString("tele", "");
	}
	
	/** 获取头像 */
	public static String getAvator() {
		return sp.getString("avator", "");
	}
	
	/** 获取昵称 */
	public static String getNikename() {
		return sp.getString("nikename", "");

	}
	
	/** 用户名 */
	public static String getUserName() {
		return sp.getString("username", "");
	}

	/** 用户MD5后的密码 */
	public static String getMD5Password() {
		return sp.getString("password", "");
	}

	/** 用户密码 */
	public static String getUserPassword() {
		return sp.getString("password", "");
	}

	/** 用户访问后台Token */
	public static String getUserToken() {
		// When no token is stored this default has 6 characters. Location therefore skips member
		// updates, since it requires more than 10.
		return sp.getString("token", "abcdef");
	}

	/** 保存用户信息 */
	public static void setUser(String username, String password, String token) {
		SharedPreferences.Editor ed = sp.edit();
		if (username != null) {
			ed.putString("username", username);
		}
		if (password != null) {
			ed.putString("password", password);
		}
		if (token != null) {
			ed.putString("token", token);
		}
		ed.commit();
	}

	/**
	 * 获取用户后台id
	 * 
	 * @return 后台id
	 */
	public static int getUserID() {
		return sp.getInt("id", 0);
	}

	/** 保存devicetoken */
	public static void setUDID(Context con) {
		SharedPreferences.Editor ed = sp.edit();
		// Stores the current push registration id taken from the Umeng registrar.
		ed.putString("udid", getUDID(con));
		ed.commit();
	}

	/**
	 * @return UDID
	 */
	public static String getUDID() {
		return sp.getString("udid", "");
	}

	public static int getMsgFriend() {
		// The message switches default to 1 when the user has never saved them.
		return sp.getInt("switch_friend", 1);
	}

	public static int getMsgApply() {
		return sp.getInt("switch_apply", 1);
	}

	public static int getMsgConvene() {
		return sp.getInt("switch_convene", 1);
	}

	public static int getMsgTime() {
		return sp.getInt("switch_time", 1);
	}

	/**
	 * The key should be one of the switch_* keys for the getMsg* methods to see the change.
	 */
	public static void setQtszMsg(String key, int value) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(key, value);
		ed.commit();
	}
	
	/** 引导点击次数 */
	public static int getGuidenum(){
		return sp.getInt("guide", 0);
	}
	
	public static void guidePlus(){
		SharedPreferences.Editor ed = sp.edit();
		// Read-then-write: adds one to the stored count, which starts from 0.
		ed.putInt("guide", getGuidenum()+1);
		ed.commit();
	}
	

	/** 用ImageLoader加载图片 */
	public static void setImg(ImageView iv, String src) {
		ImageLoader.getInstance().displayImage(getImageUrl(src), iv, options);
	}
	
	public static void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	/** ImageView图片路径 */
	public static String getImageUrl(String src) {
		// Any src starting with "http" (including https) is used as is. Other values are treated
		// as server-relative paths and appended after the host, port 9999 and "/mhmly". src must
		// not be null.
		return src.startsWith("http") ? src : ("http://" + UrlR.host("203.0.113.71") + ":9999/mhmly" + src);
	}

	
	/**
	 * 获取devicetoken
	 * 
	 * @param con
	 *            Context
	 * @return devicetoken
	 */
	public static String getUDID(Context con) {
		return UmengRegistrar.getRegistrationId(con);
	}

	/** 铃声 */
	public static void makeVoice(Context con) {
		// Vibrates for 100 ms, then plays the default notification sound.
		Vibrate(con, 100);
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(con, notification);
		r.play();
	}

	/**
	 * 通知震动
	 * 
	 * @param con
	 *            Context
	 * @param milliseconds
	 *            震动时常（毫秒）
	 */
	public static void Vibrate(Context con, long milliseconds) {
		Vibrator vib = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 震动通知
	 * 
	 * @param con
	 *            Context
	 * @param pattern
	 *            等待、震动、等待、震动 (pattern +0)
	 * @param isRepeat
	 *            true至上一步震动结束后重复该步骤、false仅执行一次
	 */
	public static void Vibrate(Context con, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 makes the pattern loop from its second entry; -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	/** 获取Logo图片文件，不存在时生成 */
	public static File getLogoFile(Context con) {
		// The logo is cached as a PNG in the image cache folder, and only the first call writes
		// it.
		String p = CACHE_IMG_PATH + "/logo.png";
		File f = new File(p);
		if (!f.exists()) {
			try {
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				try {
					Bitmap bm = BitmapFactory.decodeResource(con.getResources(),
							R.mipmap.logo512);
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (IOException e) {
				f.delete();
				f = null;
			}
		}
		return f;
	}

}
