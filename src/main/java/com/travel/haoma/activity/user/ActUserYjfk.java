/*
 * Feedback form: a click trims the text, rejects it when empty or longer than 50 characters, and
 * otherwise sends it with Dao.addYijian. yijianH toasts the server's message and closes the screen
 * on success, or toasts a generic string on failure.
 */
package com.travel.haoma.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;

/***
 * 意见反馈
 * 
 */
@LayoutId(R.layout.act_user_yjfk)
public class ActUserYjfk extends BaseActivity {

	@Id(R.id.yjfk_content)
	private EditText content;

	@Override
	public void onClick(View v) {
		String con = content.getText().toString().trim();
		if ("".equals(con)) {
			toast("内容不能为空");
		} else if (con.length() > 50) {
			toast("内容不能超过50个字符");
		} else {
			Dao.addYijian(con, yijianH);
		}
	}

	private Handler yijianH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				toast(msg.obj.toString());
				finish();
			} else {
				toast(Tag.STRINGS[1]);
			}
		}
	};

}
