/*
 * Shows one convene member passed as the "member" extra and offers a phone call plus one action on
 * the bottom button. onCreate picks that action and stores its code in the button's tag; onClick
 * reads the tag back to add a friend, open a chat or launch navigation.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.utils.IntentUtil;

import com.travel.haoma.R;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Member;
import com.travel.haoma.common.Config;
import com.travel.haoma.utils.FriendUtil;
import com.travel.haoma.utils.IMUtil;
import com.travel.haoma.view.AvatorView;

@LayoutId(R.layout.act_member_info)
public class ActMemberInfo extends BaseActivity {

	private Member m;
	@Id(R.id.member_info_distance)
	private TextView distance;
	@Id(R.id.member_info_name)
	private TextView name;
	@Id(R.id.member_info_call)
	private View call;
	@Id(R.id.member_info_bottom)
	private TextView bottom;
	@Id(R.id.member_lasttime)
	private TextView lasttime;
	@Id(R.id.member_info_avator)
	private AvatorView ava;

	public static Intent newIntent(Context con, Member m) {
		return new Intent(con, ActMemberInfo.class).putExtra("member", m);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m = (Member) getIntent().getSerializableExtra("member");

		distance.setText(m.getDistance() + "");
		name.setText(m.getNikename());
		ava.setAvator(m.getAvator());
		lasttime.setText("上次更新:\t" + m.getLast_time());
		ava.setOnclick(this, m.getUserid());
		// tag: 0 add friend, 1 chat, 2 navigate
		if (m.getUserid() == Config.getUserID()) {
			call.setVisibility(View.GONE);
			bottom.setText("导航到集合点");
			bottom.setTag(Integer.valueOf(2));
		} else {
			Friend f = Friend.getFriendByName(m.getUsername());
			if (f == null) {
				bottom.setText("申请好友");
				bottom.setTag(Integer.valueOf(0));
			} else {
				bottom.setText("聊天");
				bottom.setTag(Integer.valueOf(1));
			}
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.member_info_call:
			if (!m.hasTele()) {
				toast("此成员没有设置手机号");
			} else {
				startActivity(IntentUtil.getCallIntent(m.getTele()));
			}
			break;
		case R.id.member_info_bottom:
			// Every branch of onCreate sets the tag to 0, 1 or 2, so this unboxing cast never sees
			// null.
			switch ((Integer) view.getTag()) {
			case 0:
				FriendUtil.addFriend(this, m.getUsername());
				break;
			case 1:
				IMUtil.startChatAct(this, m.getUsername(), false);
				break;
			case 2:
				// startActivity throws when no installed app handles the URI, and the exception
				// becomes a toast. The URI comes from setNavigationUri, which ActMemberList calls
				// for the user's own row.
				try {
					Uri mUri = Uri.parse(m.getNavigationUri());
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					toast("您还未安装任何地图应用，无法使用此功能");
				}

				break;
			}
			break;

		}
	}
}
