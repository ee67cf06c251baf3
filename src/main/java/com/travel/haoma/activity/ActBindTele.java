/*
 * Binds a phone number to the account through SMS verification. The user enters an 11-digit number
 * and taps the captcha button, which sends a code through SmsUtil and starts a 60-second countdown
 * on countdownH. Submitting a 4-digit code asks SmsUtil to validate it, and the result arrives on
 * captchaH. A successful check calls Dao.bindTele, whose reply on bindHandler shows a message and
 * closes the screen. A static started flag keeps startActivity from launching the screen twice
 * until reset() is called.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.VerifyCD;
import com.travel.haoma.utils.SmsUtil;

/**
 * 绑定手机
 */
@LayoutId(R.layout.act_bindtele)
public class ActBindTele extends BaseActivity {
	/**
	 * Shared by every caller in the process: once set, startActivity does nothing until reset()
	 * clears it.
	 */
	private static boolean started;
	public static void startActivity(Context con){
		if(started) return;
		started=true;
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as the application context,
		// start the screen.
		con.startActivity(new Intent(con,ActBindTele.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void reset(){
		started=false;
	}

	/**
	 * Unlike startActivity, this neither checks nor sets the started flag.
	 */
	public static Intent newIntent(Context con){
		return new Intent(con,ActBindTele.class);
	}
	@Id(R.id.tele_tele)
	private EditText tele;
	@Id(R.id.tele_captcha)
	private EditText captcha;
	@Id(R.id.tele_btn_captcha)
	private Button psd_captcha;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SmsUtil is handed captchaH, so its send and validate results come back on that handler.
		SmsUtil.initSDK(getApplicationContext(),captchaH);
	}

	private VerifyCD captchaCountdown;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.tele_btn_captcha:
				// The number is stored when the code is sent, and submit validates against this
				// stored value. Editing the field afterwards does not change which number gets
				// bound.
				phone = tele.getText().toString();
				if(phone.matches("\\d{11}")) {
					SmsUtil.sendSMS(phone);
					toast("已发送验证码");
					// Starts a 60 s countdown and disables the button until countdownH receives
					// VerifyCD.STOP.
					captchaCountdown = VerifyCD.start(countdownH, 60, 0);
					psd_captcha.setText("60s");
					psd_captcha.setEnabled(false);
				} else {
					toast("请输入正确格式的手机号码");
				}
				break;
			case R.id.submit:
				 String c = captcha.getText().toString().trim();
				if(c.matches("\\d{4}"))
					SmsUtil.validate(phone, c);
				else {
					toast("请输入正确格式的验证码");
				}
				break;
		}
	}

	private String phone;
	private final Handler captchaH = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int result = msg.arg2;
			int event = msg.arg1;
			// Only a result of -1 counts as success. Any other result shows the failure toast
			// whatever the event, and success with an event other than 3 does nothing.
			if (result == -1) {
				// event 3: verification code submitted
				if (event == 3) {
					//验证码验证成功
					//提交数据
					showLoadingDialog();
					Dao.bindTele(phone,bindHandler);
				}
			}
			else {
				//验证码验证失败
				toast("验证码验证失败");
			}
		}
	};
	private final Handler countdownH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// SUCCESS carries the remaining seconds in obj. STOP ends the countdown and
				// re-enables the button.
				case VerifyCD.SUCCESS:
					// obj holds the remaining seconds as an Integer, unboxed by the cast.
					psd_captcha.setText((int)msg.obj+"s");
					break;
				case VerifyCD.STOP:
					// The countdown is freed before the button is re-enabled, so the next tap
					// starts a fresh one.
					VerifyCD.destory(captchaCountdown);
					psd_captcha.setEnabled(true);
					psd_captcha.setText("获取验证码");
					break;
			}
		}
	};

	private final Handler bindHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 means the binding succeeded. The loading dialog closes in every case, but on
			// failure the screen stays open.
			if(msg.what==0){
				toast((String)msg.obj);
				finish();
			}
			cancelLoadingDialog();
		}
	};
}
