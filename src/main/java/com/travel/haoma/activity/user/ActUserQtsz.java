/*
 * Settings screen that syncs four notification switches with the server and highlights one of
 * three privacy labels. initConfig highlights the public label and sets each switch from Config.
 * Tapping a switch shows a loading dialog and sends its tag number and new state to
 * Dao.updateUserQtsz. The reply reaches updateH, which saves the state to Config on success or
 * toasts on failure, then closes the dialog. Tapping a privacy label only recolours the labels
 * through privacy_setting.
 */
package com.travel.haoma.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;

@LayoutId(R.layout.act_user_qtsz)
public class ActUserQtsz extends BaseActivity {

	@Id(R.id.switch_friend)
	private Switch friend;
	@Id(R.id.switch_convene)
	private Switch convene;
	@Id(R.id.switch_apply)
	private Switch apply;
	@Id(R.id.switch_time)
	private Switch time;

	@Id(R.id.qtsz_public)
	private TextView privacy_public;
	@Id(R.id.qtsz_friend)
	private TextView privacy_friend;
	@Id(R.id.qtsz_private)
	private TextView privacy_private;
	/**
	 * Config key names looked up by the reply's arg1, which must be 0 to 3 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] sws = { "switch_friend", "switch_convene", "switch_apply",
			"switch_time" };
	/**
	 * A what of 0 means success: arg1 picks the key and arg2 carries the state to store.
	 */
	private Handler updateH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				switch (msg.arg1) {
				case 1:
					Config.setQtszMsg(sws[msg.arg1], msg.arg2);
					break;
				case 0:
				default:
					Config.setQtszMsg(sws[msg.arg1], msg.arg2);
					break;
				}
			} else {
				toast(Tag.STRINGS[1]);
			}
			// Reached on both paths, so the dialog opened in onClick closes whether or not the
			// update worked.
			cancelLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private View.OnClickListener l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			privacy_setting(v.getId());
		}
	};

	private void init() {
		privacy_public.setOnClickListener(l);
		privacy_friend.setOnClickListener(l);
		privacy_private.setOnClickListener(l);

		initConfig();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		case R.id.switch_friend:
		case R.id.switch_convene:
		case R.id.switch_apply:
		case R.id.switch_time:
			showLoadingDialog();
			// Checked maps to 1 and unchecked to 0, matching the values initConfig compares
			// against.
			int st = ((Switch) v).isChecked() ? 1 : 0;
			// Each switch's tag must hold an integer string; this number, not the view id, is the
			// key sent to the server.
			int key = Integer.parseInt(v.getTag().toString());
			Dao.updateUserQtsz(key, st, updateH);
			break;
		}
	}

	/**
	 * 初始化信息
	 */
	private void initConfig() {
		// The value 1 takes the same branch as a tap on qtsz_public.
		privacy_setting(1);

		// Only a stored 1 turns a switch on; any other value leaves it off.
		friend.setChecked(1 == Config.getMsgFriend());
		apply.setChecked(1 == Config.getMsgApply());
		convene.setChecked(1 == Config.getMsgConvene());
		time.setChecked(1 == Config.getMsgTime());
	}

	private int white = Color.parseColor("#ffffff");
	private int black = Color.parseColor("#000000");

	/**
	 * Takes either a code 1 to 3 or a tapped label's id, so start-up and clicks share one path.
	 * The chosen label turns white on blue, the other two black on grey. Any other value changes
	 * nothing.
	 */
	private void privacy_setting(int flag) {
		switch (flag) {
		case 1:
		case R.id.qtsz_public:
			privacy_public.setTextColor(white);
			privacy_public.setBackgroundResource(R.drawable.blue_round);
			privacy_friend.setTextColor(black);
			privacy_friend.setBackgroundResource(R.drawable.grey_round);
			privacy_private.setTextColor(black);
			privacy_private.setBackgroundResource(R.drawable.grey_round);
			break;
		case 2:
		case R.id.qtsz_friend:
			privacy_public.setTextColor(black);
			privacy_public.setBackgroundResource(R.drawable.grey_round);
			privacy_friend.setTextColor(white);
			privacy_friend.setBackgroundResource(R.drawable.blue_round);
			privacy_private.setTextColor(black);
			privacy_private.setBackgroundResource(R.drawable.grey_round);
			break;
		case 3:
		case R.id.qtsz_private:
			privacy_public.setTextColor(black);
			privacy_public.setBackgroundResource(R.drawable.grey_round);
			privacy_friend.setTextColor(black);
			privacy_friend.setBackgroundResource(R.drawable.grey_round);
			privacy_private.setTextColor(white);
			privacy_private.setBackgroundResource(R.drawable.blue_round);
			break;
		default:
			break;
		}
	}

}
