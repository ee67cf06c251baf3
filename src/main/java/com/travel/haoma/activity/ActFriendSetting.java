/*
 * Edits one friend's remark name, group, message-shield flag and blacklist flag, then sends them
 * to the server and saves them locally. The Friend arrives serialized in the intent and fills the
 * form. Picking a group goes through the group screen, whose result code 100 replaces groupname_s.
 * Confirm sends the form through Dao.friendSetting, and setH acts on the reply using the field
 * values it holds at that time.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.IMUtil;

@LayoutId(R.layout.act_friend_setting)
public class ActFriendSetting extends BaseActivity{
	@Id(R.id.friend_set_remark) private EditText remark;
	@Id(R.id.friend_set_msg) private Switch msg;
	@Id(R.id.friend_set_black) private Switch black;
	@Id(R.id.friend_set_groupname) private TextView groupname;
	private Friend friend;
	/**
	 * These hold the values last sent or chosen, and setH reads them again when it saves locally.
	 */
	private String groupname_s,remarkname;
	public static Intent newIntent(Context con,Friend friend){
		return (new Intent(con,ActFriendSetting.class)).putExtra("friend", friend);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		// The extra is required, because a missing friend makes the next line throw a
		// NullPointerException.
		friend = (Friend) getIntent().getSerializableExtra("friend");
		remark.setText(friend.getF_remarkname());
		msg.setChecked(friend.IsMsgShield());
		black.setChecked(friend.IsBlackList());
		groupname.setText(groupname_s = friend.getGroup());
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_right:
				// The text is trimmed, so a remark made only of spaces counts as empty and is
				// rejected.
				remarkname = remark.getText().toString().trim();
				if("".equals(remarkname)){
					toast("备注名不能为空");
					return;
				}
				showLoadingDialog();
				// groupname_s is the friend's group until another is picked. The switches go out as
				// 1/0.
				Dao.friendSetting(friend.getRosterID(), remarkname, groupname_s, getIntByBool(msg.isChecked()), getIntByBool(black.isChecked()), setH);
				break;
			case R.id.friend_set_groupname:
				// Passing true makes the group list return the tapped group instead of only
				// managing groups.
				startActivityForResult(ActGroupSetting.newIntent(this,true),101);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The group screen answers with code 100 rather than RESULT_OK.
		if(requestCode == 101 && resultCode == 100){//设置组名的返回
			groupname.setText(groupname_s = data.getStringExtra("newGroupName"));
		}
	}
	
	/**
	 * A what of 0 means success. Only then is the local record saved, the IM block and shield
	 * lists updated, and the screen closed with RESULT_OK and the remark. obj is read as the
	 * message text.
	 */
	private Handler setH = new Handler(){
		public void handleMessage(Message ms) {
			if(ms.what == 0){//成功
				// The switch states are read again at reply time and turned into 1/0 the same way
				// as in the request.
				int IsMsgShield = getIntByBool(msg.isChecked());
				int IsBlackList = getIntByBool(black.isChecked());
				Friend.save(friend.getF_username(), remarkname, groupname_s, IsMsgShield, IsBlackList);
				IMUtil.blackList(friend.getF_username(), IsBlackList);
				IMUtil.msgList(friend.getF_username(), IsMsgShield);
				toast((String)ms.obj);
				setResult(RESULT_OK, new Intent().putExtra("remarkname", remarkname));
				finish();
			}else{
				toast(Tag.STRINGS[1]);
			}
			cancelLoadingDialog();
		};
	};
	
	/**
	 * Maps true to 1 and false to 0, the int form taken by Dao.friendSetting and Friend.save.
	 */
	public static final int getIntByBool(boolean b){
		return b?1:0;
	}
}
