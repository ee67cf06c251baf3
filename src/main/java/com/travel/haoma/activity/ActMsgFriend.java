/*
 * Shows one incoming friend request, passed as a serialized Sysmessage in the launching intent,
 * loads the sender's profile, and lets the user accept or reject it. init reads the message and
 * sets the status area from its flag. It then fetches the sender asynchronously, and onClick does
 * nothing until that fetch succeeds. Accepting chains three steps in order: accept on the server,
 * reload the friend list, then open the friend's settings screen and close this one.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.bean.User;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.AvatorView;

@LayoutId(R.layout.act_msg_friend)
public class ActMsgFriend extends BaseActivity {
	@Id(R.id.msg_place)
	private TextView place;
	@Id(R.id.msg_ava)
	private AvatorView avatorView;
	@Id(R.id.msg_nike)
	private TextView nike;
	@Id(R.id.msg_sex)
	private ImageView sex;
	@Id(R.id.temp4)
	private View buttons;
	@Id(R.id.temp5)
	private TextView status;

	private Sysmessage message;
	/**
	 * Set only in the user-info callback on success; while it is false, taps on accept and reject
	 * are ignored.
	 */
	private boolean userLoaded;

	/**
	 * The message travels under the "message" key, which init reads back, so both sides must use
	 * the same key.
	 */
	public static Intent newIntent(Context con, Sysmessage m) {
		return new Intent(con, ActMsgFriend.class).putExtra("message", m);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		message = (Sysmessage) getIntent().getSerializableExtra("message");
		// Flags 2 and 3 hide the accept/reject buttons and show a colored status; any other flag
		// leaves the buttons visible.
		if (message.getFlag() == 2) {
			buttons.setVisibility(View.GONE);
			status.setText("已接受");
			status.setTextColor(Color.BLUE);
			status.setVisibility(View.VISIBLE);
		}else if (message.getFlag() == 3) {
			buttons.setVisibility(View.GONE);
			status.setText("已拒绝");
			status.setTextColor(Color.RED);
			status.setVisibility(View.VISIBLE);
			
		}
		avatorView.setOnclick(this, message.getFrom_id());
		Dao.getUserInfo(message.getFrom_id(), new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					User u = (User) msg.obj;
					avatorView.setAvator(u.getAvator());
					nike.setText(u.getNikename());
					place.setText(u.getCity());
					// Sex 0 selects the sexnv2 icon; every other value selects sexn2.
					sex.setImageResource(u.getSex() == 0 ? R.mipmap.sexnv2
							: R.mipmap.sexn2);
					userLoaded = true;
				} else {
					toast(Tag.STRINGS[1]);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (userLoaded)
			switch (view.getId()) {
			case R.id.msg_ok:
				Dao.acceptFriend(message.getFrom_username(), message.getId(), new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							// The settings screen opens only after the friend list reload
							// succeeds, so the lookup by username runs on the reloaded list.
							Dao.getFriends(new Handler(){
								@Override
								public void handleMessage(Message msg) {
									if (msg.what == 0) {
										startActivity(ActFriendSetting
												.newIntent(ActMsgFriend.this, Friend
														.getFriendByName(message
																.getFrom_username())));
										finish();
									} else {
										toast(Tag.STRINGS[1]);
									}
								}	
							});
						} else {
							toast(Tag.STRINGS[1]);
						}
					}
				});
				break;
			case R.id.msg_no:
				Dao.rejectFriend(message.getFrom_username(), message.getId(),
						new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what != 0) {
									toast(Tag.STRINGS[1]);
								}
							}
						});
				// Finishes at once without waiting for the reject result; a failure still toasts
				// from the handler.
				finish();
				break;
			}
	}
}
