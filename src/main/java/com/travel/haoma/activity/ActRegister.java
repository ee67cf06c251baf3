/*
 * Registers a new account by phone number. A loading dialog covers the check that the number is
 * not yet registered; then an SMS code is sent and the resend button is locked for a 60-second
 * countdown. Submitting a four-digit code and a non-empty password asks SmsUtil to validate. Its
 * callback then sends the encrypted number, password and chosen sex to the server, and the screen
 * closes on success. State passes between these Handlers through the phone, psd_s and sex fields.
 */
package com.travel.haoma.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.aes.AES;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.common.VerifyCD;
import com.travel.haoma.utils.SmsUtil;

@LayoutId(R.layout.act_regist)
public class ActRegister extends BaseActivity {
	@Id(R.id.re_tele)
	private EditText tele;
	@Id(R.id.re_captcha)
	private EditText captcha;
	@Id(R.id.re_btn_captcha)
	private Button re_captcha;
	@Id(R.id.re_psd)
	private EditText psd;
	@Id(R.id.re_sex1)
	private ImageView sex1;
	@Id(R.id.re_sex0)
	private ImageView sex0;

	private String psd_s;
	private String phone;
	/**
	 * The values 1 and 0 match the two sex buttons; 1 is the default until re_sex0 is tapped.
	 */
	private int sex = 1;

	private VerifyCD cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SmsUtil.initSDK(getApplicationContext(), captchaH);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// phone is refreshed on every click, sex taps included, so registration uses the field's
		// value at the last click.
		phone = tele.getText().toString();
		switch (view.getId()) {
		case R.id.submit:
			String code = captcha.getText().toString().trim();
			psd_s = psd.getText().toString();
			if (!code.matches("\\d{4}")) {
				toast("请输入正确格式的验证码");
			} else if ("".equals(psd_s)) {
				toast("新密码不能为空");
			} else {
				SmsUtil.validate(phone, code);
			}
			break;
		case R.id.re_sex1:
			sex = 1;
			// The two icons are swapped as a pair so that only the chosen one shows its selected
			// image.
			sex0.setImageResource(R.mipmap.sexnv);
			sex1.setImageResource(R.mipmap.sexn2);
			break;
		case R.id.re_sex0:
			sex = 0;
			sex0.setImageResource(R.mipmap.sexnv2);
			sex1.setImageResource(R.mipmap.sexn);
			break;
		case R.id.re_btn_captcha:
			if (!phone.matches("\\d{11}")) {
				toast("请输入正确格式的手机号码");
			} else {
				showLoadingDialog();
				Dao.userIsExist(AES.Encrypt(phone), isExistH);
			}
			break;
		}
	}

	private Handler isExistH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed first so that it closes on every outcome, failure included.
			ActRegister.this.cancelLoadingDialog();
			if (msg.what == 0) {
				// Here an obj of 0 refuses the number and any other value sends the code, the
				// reverse of ActNoPsd.
				if (((int) msg.obj) == 0) {
					toast("此手机号已经注册过好马");
				} else {
					SmsUtil.sendSMS(phone);
					toast("已发送验证码");
					cd = VerifyCD.start(countdownH, 60, 0);
					re_captcha.setEnabled(false);
				}
			} else {
				toast(Tag.STRINGS[1]);
			}
		};
	};

	private Handler countdownH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VerifyCD.SUCCESS:// countdown tick, obj holds the seconds left
				re_captcha.setText((int) msg.obj + "s");
				break;
			case VerifyCD.STOP:// countdown finished or stopped
			// A failed countdown resets the button the same way a finished one does, re-enabling
			// it.
			case VerifyCD.FAILURE:
				VerifyCD.destory(cd);
				re_captcha.setEnabled(true);
				re_captcha.setText("获取验证码");
				break;
			}
		}
	};

	private Handler captchaH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int result = msg.arg2;
			int event = msg.arg1;
			// Registration starts only for result -1 with event 3; other events with -1 are
			// dropped without a message.
			if (result == -1) {
				if (event == 3) {// 提交验证码成功
					Dao.regist(AES.Encrypt(phone), psd_s, sex, registH);
				}
			} else {
				toast("验证码验证失败");
			}

		}
	};

	private Handler registH = new Handler() {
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
		SmsUtil.destory();
		VerifyCD.destory(cd);
	}
}
