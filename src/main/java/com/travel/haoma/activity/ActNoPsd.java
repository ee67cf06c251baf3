/*
 * Resets a password by phone. The number is first checked against the server, then an SMS code is
 * sent and the resend button is locked for a 60-second countdown. A submitted code is validated
 * through SmsUtil, whose callback sends the encrypted number and new password to the server. Each
 * step runs in its own Handler, started by the previous step's result. The phone and psd_s fields
 * carry values from the click to those later callbacks.
 */
package com.travel.haoma.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.common.VerifyCD;
import com.travel.haoma.utils.SmsUtil;

@LayoutId(R.layout.act_no_psd)
public class ActNoPsd extends BaseActivity{
	@Id(R.id.psd_tele)
	private EditText tele;
	@Id(R.id.psd_captcha)
	private EditText captcha;
	@Id(R.id.psd_btn_captcha)
	private Button psd_captcha;
	@Id(R.id.psd_psd)
	private EditText psd;
	private String psd_s;
	private String phone;
	
	private VerifyCD cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// captchaH receives the validation results, so it must be registered before any validate
		// call.
		SmsUtil.initSDK(getApplicationContext(), captchaH);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Read on every click, so captchaH later uses whatever the field held at the last click,
		// not necessarily the number the code was sent to.
		phone = tele.getText().toString();
		switch(view.getId()){
		case R.id.submit:
			String code = captcha.getText().toString().trim();
			psd_s = psd.getText().toString();
			// The code must be exactly four digits: "0427" passes, while "427" or "04a7" fail.
			// Only then is validation requested.
			if (!code.matches("\\d{4}")) {
				toast("请输入正确格式的验证码");
			} else if ("".equals(psd_s)) {
				toast("新密码不能为空");
			} else {
				SmsUtil.validate(phone, code);
			}
			break;		
		case R.id.psd_btn_captcha:
			if (!phone.matches("\\d{11}")) {
				toast("请输入正确格式的手机号码");
			} else {
				Dao.userIsExist(AES.Encrypt(phone), isExistH);
			}
			break;
		}
	}
	
	private Handler isExistH = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// An obj of 0 is the case that sends the code here; ActRegister treats the same
				// value as a refusal.
				if (((int) msg.obj) == 0) {
					SmsUtil.sendSMS(phone);
					toast("已发送验证码");
					cd = VerifyCD.start(countdownH,60,0);
					// The label is set at once, so the button reads 60s without waiting for the
					// first tick.
					psd_captcha.setText("60s");
					psd_captcha.setEnabled(false);
				} else {
					toast("此手机号没有注册过好马");
				}
			} else {
				toast(Tag.STRINGS[1]);
			}
		};
	};
	
	private Handler countdownH = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case VerifyCD.SUCCESS:// countdown tick, obj holds the seconds left
				psd_captcha.setText((int)msg.obj+"s");
				break;
			case VerifyCD.STOP:// countdown finished
				VerifyCD.destory(cd);
				psd_captcha.setEnabled(true);
				psd_captcha.setText("获取验证码");
				break;
			}
		}
	};
	
	private Handler captchaH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int result = msg.arg2;
			int event = msg.arg1;
			// A result of -1 with event 3 is the only path to the reset request; -1 with any other
			// event is dropped silently.
			if (result == -1) {
				if (event == 3) {// 提交验证码成功
					Dao.resetPsd(AES.Encrypt(phone), psd_s, resetpsdH);
				}
			} else {
				toast("验证码验证失败");
			}

		}
	};

	private Handler resetpsdH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				toast(msg.obj.toString());
				finish();
			} else {
				toast(Tag.STRINGS[1]);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SMS SDK hookup made in onCreate and the countdown started by isExistH.
		SmsUtil.destory();
		VerifyCD.destory(cd);
	}
}
