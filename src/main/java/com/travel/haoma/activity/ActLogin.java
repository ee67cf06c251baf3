/*
 * Signs a user in either with a typed name and password or through QQ, WeChat or Sina Weibo
 * authorization, and closes once the server reports the user online. Password login encrypts the
 * name with AES and calls Login.login. loginH stores the returned user and asks Dao.isOnline,
 * whose answer lands in isOnlineH. Social login runs from the platform listener pal, which fills
 * the shared fields username, psd_s, nike, avator, type and sex. It then goes through registH and
 * Dao.userBind to bindH, which re-enters the password path with loginH. The login_success flag,
 * set only in isOnlineH, decides whether onDestroy clears the stored user info.
 */
package com.travel.haoma.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@LayoutId(R.layout.act_login)
public class ActLogin extends BaseActivity {

	@Id(R.id.act_login_psd)
	private TextView psd;

	@Id(R.id.act_login_name)
	private TextView usn;
	public static String OUT_USN;

	private String psd_s, username, nike, avator, type;
	private int sex;

	private boolean login_success;
	/**
	 * Maps a platform name to the numeric type code sent with Dao.userBind; it is filled in
	 * onCreate, so registH can only look up the three names put there.
	 */
	private final static HashMap<String, Integer> TYPE = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TYPE.put(QQ.NAME, 3);// qq
		TYPE.put(Wechat.NAME, 1);// wx
		TYPE.put(SinaWeibo.NAME, 2);// wb
		Config.setUDID(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.act_login_in:
			// The name is trimmed but the password is kept as typed; if either is empty, a toast
			// is shown and no request is made.
			username = usn.getText().toString().trim();
			psd_s = psd.getText().toString();
			if ("".equals(username) || "".equals(psd_s)) {
				toast("用户名和密码不能为空");
			} else {
				showLoadingDialog();

				username = AES.Encrypt(username);

				Login.login(username, psd_s, loginH);
			}
			break;
		case R.id.login_register:
			startActivity(new Intent(this.getApplicationContext(),
					ActRegister.class));
			break;
		case R.id.login_nopsd:
			startActivity(new Intent(this.getApplicationContext(),
					ActNoPsd.class));
			break;
		case R.id.login_qq:
			ShareUtil.weibo_authorize(getApplicationContext(),
					QQ.NAME, pal);
			
			break;
		case R.id.login_wx:
			ShareUtil.weibo_authorize(getApplicationContext(),
					Wechat.NAME, pal);
			break;
		case R.id.login_wb:
			ShareUtil.weibo_authorize(getApplicationContext(),
					SinaWeibo.NAME, pal);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActLogin.OUT_USN = null;
		// Only a completed login keeps the stored user. Closing after any other outcome wipes what
		// Config.setUser stored, including an attempt that got LOGIN_SUCCESS but then NOT_LOGIN
		// from isOnlineH.
		if (!login_success) {
			Config.setUserInfoEmpty();
		}
	}

	private Handler loginH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is a String array whose first two entries go to Config.setUser; the loading
			// dialog stays up until isOnlineH answers.
			case Tag.LOGIN_SUCCESS:
				String[] user = (String[]) msg.obj;
				Config.setUser(user[0], user[1], null);
				Dao.isOnline(isOnlineH);
				break;
			case Tag.NOT_EXIST:
				toast("登录失败");
				cancelLoadingDialog();
				break;
			case Tag.LOGIN_FAILURE:
				toast("用户名或密码错误");
				psd.setText("");
				cancelLoadingDialog();
				break;
			}
		}
	};
	private Handler isOnlineH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Tag.LOGIN:
				toast("登录成功");
				FrgUser.logout = false;
				login_success = true;
				Login.init(false, getApplicationContext());
				finish();
				break;
			case Tag.NOT_LOGIN:
				toast("登录失败");
				break;
			}
			// Runs for every message code, so the dialog closes on LOGIN, NOT_LOGIN and any other
			// value.
			cancelLoadingDialog();
		};
	};
	private Handler bindH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Reuses the values left by pal and registH: username is already encrypted, and
				// psd_s is the lowercased platform user id.
				Login.login(username, psd_s, loginH);
			} else {
				toast("注册失败");
				cancelLoadingDialog();
			}
		}
	};
	private Handler registH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showLoadingDialog();
				// The platform user id set by pal is encrypted here before binding; TYPE.get gives
				// the code for the platform name stored in type.
				username = AES.Encrypt(username);
				Dao.userBind(username, nike, avator, TYPE.get(type), sex, bindH);
			}
		};
	};
	private PlatformActionListener pal = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			toast("注册失败");

		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			PlatformDb db = platform.getDb();
			// Name and password are both set to the lowercased platform user id, so the later
			// Login.login in bindH sends that id as the password.
			username = psd_s = db.getUserId().toLowerCase();
			nike = db.getUserName();
			avator = db.getUserIcon();
			type = platform.getName();
			MobclickAgent.onProfileSignIn(type, username);
			// Rewrites a trailing "40" in the icon URL as "100", so ".../40" becomes ".../100";
			// other URLs pass through unchanged.
			if (avator.endsWith("40")) {
				avator = avator.substring(0, avator.length() - 2) + "100";
			}
			String g = db.getUserGender();

			// Any gender value other than "m" maps to 0.
			sex = g.equals("m") ? 1 : 0;

			// Posts to registH instead of calling it, so the binding starts on the main thread
			// that created registH.
			registH.obtainMessage(0).sendToTarget();

		}

		@Override
		public void onCancel(Platform platform, int action) {
			toast("注册失败");

		}
	};
}
