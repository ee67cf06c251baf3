/*
 * Shows the user's QR code and offers ways to add friends and to share a download page. The QR
 * code encodes Config.getUserName() and is drawn at the screen's width. A scan started from here
 * sends its text, in the "result" extra, to FriendUtil.addFriend. Sharing goes through ShareSDK,
 * which onCreate initialises before any platform is requested.
 */
package com.travel.haoma.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.WriterException;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActContacts;
import com.travel.haoma.activity.ActUserSearch;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.FriendUtil;
import com.zxing.activity.CaptureActivity;
import com.dradelia.BitmapUtil;

import java.util.HashMap;

@LayoutId(R.layout.act_user_ewm)
public class ActUserEwm extends BaseActivity {
	@Id(R.id.ewm_img)
	private ImageView ewm;
	/**
	 * Rebuilt from scratch on every share, so it only ever holds the parameters of the latest
	 * share.
	 */
	Platform.ShareParams sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before shareDownloadUrl calls ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		Create2QR();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_ewm:
			// Request code 0. onActivityResult checks only the result code, not this value.
			startActivityForResult(new Intent(this, CaptureActivity.class), 0);
			break;
		case R.id.user_tx:
			startActivity(new Intent(this,ActContacts.class));
			break;
		case R.id.user_friend:
			startActivity(new Intent(this,ActUserSearch.class));
			break;
		case R.id.ewm_pyq:
			shareDownloadUrl(WechatMoments.NAME);
			break;
		case R.id.ewm_qq:
			shareDownloadUrl(QQ.NAME);
			break;
		case R.id.ewm_wb:
			shareDownloadUrl(SinaWeibo.NAME);
			break;
		case R.id.ewm_wx:
			shareDownloadUrl(Wechat.NAME);
			break;
		default:
			break;
		}
	}

	public void Create2QR(){//生成二维码并显示到屏幕上
		try {
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Square side equals the display width in pixels, e.g. 1080 on a 1080-pixel-wide
			// screen.
			Bitmap bitmap = BitmapUtil.createQRCode(Config.getUserName(),dm.widthPixels);
			// On a null bitmap the image view keeps whatever the layout gave it.
			if(bitmap!=null)ewm.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void shareDownloadUrl(String platformname) {
		sp = new Platform.ShareParams();
		sp.setTitle(getString(R.string.sharecontent));
		// QQ gets no image path; every other platform attaches the logo file.
		if (!platformname.equals(QQ.NAME)) {
			sp.setImagePath(Config.getLogoFile(this).getAbsolutePath());
		}
		sp.setText(getString(R.string.sharecontent) +"\n"+ "http://www.tripshare.example/download");
		sp.setUrl("http://www.tripshare.example/download");
		sp.setSite(getString(R.string.sharecontent));
		sp.setSiteUrl("http://www.tripshare.example/download");
		// Shared as a web page, so the URL above is what the link opens.
		sp.setShareType(Platform.SHARE_WEBPAGE);

		Platform pl = ShareSDK.getPlatform(platformname);
		pl.setPlatformActionListener(pal);
		pl.share(sp);
	}

	/**
	 * One listener serves all four platforms. Success does nothing visible, while an error or a
	 * cancel shows a toast.
	 */
	private PlatformActionListener pal = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
				toast("分享失败");
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		}

		@Override
		public void onCancel(Platform platform, int action) {
				toast("取消分享");
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reply reaches addFriend with the scanned text.
		if(RESULT_OK==resultCode)
			FriendUtil.addFriend(this, data.getStringExtra("result"));
	}
}
