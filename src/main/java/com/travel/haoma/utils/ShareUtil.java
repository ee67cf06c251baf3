/*
 * Third-party login and sharing through ShareSDK. The share calls build image-type params whose
 * title and text come from the sharecontent string, then show a dialog listing WeChat friends,
 * Moments, QQ and Sina Weibo. The tapped row picks the platform name by index, and the result is
 * shown as a toast. NAMES and LABELS must keep the same order and length.
 */
package com.travel.haoma.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.fensatec.base.utils.ToastUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.travel.haoma.R;

import java.util.HashMap;

/**
 * 第三方登录与分享（ShareSDK）
 */
public class ShareUtil {
	private static final String[] NAMES = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "新浪微博" };

	/** 第三方授权登录，结果回到pal */
	public static void weibo_authorize(Context con, String platformName, PlatformActionListener pal) {
		// The SDK is initialised before the platform lookup, here as in newParams.
		ShareSDK.initSDK(con);
		Platform p = ShareSDK.getPlatform(platformName);
		p.setPlatformActionListener(pal);
		p.authorize();
	}

	/** 分享网络图片；con须为Activity（弹出平台选择） */
	public static void showShareWithImageUrl(Context con, String imageUrl) {
		Platform.ShareParams sp = newParams(con);
		sp.setImageUrl(imageUrl);
		showShare(con, sp);
	}

	/** 分享view的截图；平台选择在view所在的Activity弹出 */
	public static void showShareWithView(Context con, View v) {
		Platform.ShareParams sp = newParams(con);
		// The screenshot is taken at this call and saved in the image cache, so the shared image
		// shows the view as it is now.
		sp.setImagePath(ImgUtil.takeScreenShot(v).getAbsolutePath());
		// An AlertDialog needs an Activity context, so the view's own context is used here rather
		// than con.
		showShare(v.getContext(), sp);
	}

	private static Platform.ShareParams newParams(Context con) {
		ShareSDK.initSDK(con);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(con.getString(R.string.sharecontent));
		sp.setText(con.getString(R.string.sharecontent));
		sp.setShareType(Platform.SHARE_IMAGE);
		return sp;
	}

	private static void showShare(final Context con, final Platform.ShareParams sp) {
		new AlertDialog.Builder(con).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row, which holds for both arrays.
				Platform p = ShareSDK.getPlatform(NAMES[which]);
				// A fresh listener for each share reports the outcome through the context the
				// dialog was built on.
				p.setPlatformActionListener(new PlatformActionListener() {
					@Override
					public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
						ToastUtil.showShortToast(con, "分享成功");
					}

					@Override
					public void onError(Platform platform, int action, Throwable t) {
						ToastUtil.showShortToast(con, "分享失败");
					}

					@Override
					public void onCancel(Platform platform, int action) {
						ToastUtil.showShortToast(con, "取消分享");
					}
				});
				p.share(sp);
			}
		}).setNegativeButton("取消", null).show();
	}
}
