/*
 * Static Android helpers that check whether a process of a given name is running, launch ActMain
 * on a fixed tab, and read this app's version name and code. Both version getters share one
 * private PackageManager lookup of the app's own package.
 */
package com.travel.haoma.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.travel.haoma.activity.ActMain;

import java.util.List;

public class SystemUtil {
	/** 
	* @Description 判断一个程序是否存活
	*/
	public static boolean isAppAlive(Context context, String packageName) {
		// Scans every process the ActivityManager reports and returns true on the first whose
		// process name equals packageName exactly; false otherwise, including when the list is
		// empty.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
				.getRunningAppProcesses();
		for (int i = 0; i < procInfos.size(); i++) {
			if (procInfos.get(i).processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	/** 
	* @Description 启动MainAct
	*/
	public static void startActMainActivity(Context context,String fromID,String nickName,String friendName){
		Intent actMain=new Intent(context,ActMain.class);
		// ActMain receives the extra "currtab" with the value 3.
		actMain.putExtra("currtab",3);
		context.startActivity(actMain);
	}
	
	/** 
	* @Description 获取版本名称
	*/
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
	
	/** 
	* @Description 获取版本号码
	*/
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * @Description 获取APK程序信息[packageName,versionName...]
	 */
	private static PackageInfo getPackageInfo(Context context) {
		// When the lookup throws, the stack trace is printed, info stays null, and null is
		// returned.
		PackageInfo info = null;
		try {
			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	

}
