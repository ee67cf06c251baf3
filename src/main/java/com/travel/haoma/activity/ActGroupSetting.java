/*
 * Lists the friend groups stored in the local database and lets the user add, rename or delete
 * them through dialogs, or pick one when opened for a result. Each change goes to the server
 * through Dao with handler h. On success, h fetches the friends again, and friendH then reloads
 * the groups from the database into the adapter. Deleting calls the same update as renaming, with
 * "我的好友" as the new name, and that group itself cannot be deleted. A picked group goes back with
 * result code 100 and the extra newGroupName.
 */
package com.travel.haoma.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.fensatec.base.sql.DbUtil;
import cn.pelnevex.both.ListViewTool;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;
import cn.pelnevex.swipemenulistview.SwipeMenu;
import cn.pelnevex.swipemenulistview.SwipeMenuCreator;

import com.travel.haoma.R;
import com.travel.haoma.bean.Group;
import com.travel.haoma.common.Dao;

import java.util.List;

@LayoutId(R.layout.act_group_setting)
public class ActGroupSetting extends BaseActivity{
	@Id(R.id.group_setting_lv) private PullToRefreshSwipeMenuListView lv;
	private XAdapter<Group> adapter;
	/**
	 * This is the snapshot taken in init, and item and menu clicks look up group names in it.
	 */
	private List<Group> list;
	public static Intent newIntent(Context con,boolean isSetResult){
		return (new Intent(con,ActGroupSetting.class)).putExtra("isSetResult",isSetResult);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		list =  DbUtil.getList(Group.class,0);
		adapter = new XAdapter<Group>(list,this) {
			@Override
			protected View initData(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, R.layout.item_group, position);
				convertView = holder.getConvertView();
				((TextView) f(R.id.item_group_name,convertView)).setText(getItem(position).toString());
				return convertView;
			}
		};
		lv.setAdapter(adapter);
		// Only callers that passed true get rows that can be picked; other callers only manage
		// groups.
		if(getIntent().getBooleanExtra("isSetResult",false)){
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// ActFriendSetting checks for result code 100.
					setResult(100,(new Intent()).putExtra("newGroupName",list.get((int)l).getGroup()));
					finish();
				}
			});
		}
		// The swipe menu adds an update item and then a delete item, so menu index 0 renames and
		// index 1 deletes.
		ListViewTool.setPSL(lv,false,false, new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu swipeMenu) {
				ListViewTool.addUpdateItem(getApplicationContext(),swipeMenu);
				ListViewTool.addDeleteItem(getApplicationContext(),swipeMenu);
			}
		}, new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if(index == 0){
					showUpdateGroupDialog(list.get(position).getGroup());
				}else if(index == 1){
					showDeleteGroupDialog(list.get(position).getGroup());
				}
			}
		},null,null);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.group_setting_add){
			showAddGroupDialog();
		}
	}
	
	private void showDeleteGroupDialog(final String old_){
		new AlertDialog.Builder(this)
		.setTitle("删除分组")
		.setMessage("是否删除分组")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Every deleted group's name is updated to this default group, so the default
				// group itself is refused.
				if(old_.equals("我的好友")){
					toast("不能删除默认分组");
				}else if(list!=null && list.size()>1){
					showLoadingDialog();
					// Deletion is a call to updateFriendGroup with the default group name as the
					// new name.
					updateGroup(old_, "我的好友");
				}else{
					toast("不能删除唯一分组");
				}
			}
		})
		.setNegativeButton("取消", null)
		.create()
		.show();
	}

	private void showAddGroupDialog(){
		final View v = getLayoutInflater().inflate(R.layout.item_add_group_et,null);
		new AlertDialog.Builder(this)
				.setTitle("新增分组")
				.setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String group = ((TextView) f(R.id.item_add_group_name,v)).getText().toString().trim();
						if("".equals(group)){
							toast("组名不能为空");
						}else if(group.length()>10){
							toast("组名不能超过10个字");
						}else{
							showLoadingDialog();
							Dao.addGroup(group,h);
						}
					}
				})
				.setNegativeButton("取消", null)
				.create()
				.show();
	}
	
	private void showUpdateGroupDialog(final String old_){
		final View v = getLayoutInflater().inflate(R.layout.item_add_group_et,null);
		new AlertDialog.Builder(this)
		.setTitle("修改分组")
		.setView(v)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String new_ = ((TextView) f(R.id.item_add_group_name,v)).getText().toString().trim();
				if("".equals(new_)){
					toast("组名不能为空");
				}else if(new_.length()>10){
					toast("组名不能超过10个字");
				}else{
					showLoadingDialog();
					updateGroup(old_, new_);
				}
			}
		})
		.setNegativeButton("取消", null)
		.create()
		.show();
	}
	
	private void updateGroup(String old_,String new_){
		Dao.updateFriendGroup(old_, new_,h);
	}
	
	
	/**
	 * Add, rename and delete all share this handler. A what of 0 means the server accepted the
	 * change, and the groups are then refreshed by fetching the friends again. The loading dialog
	 * closes here, before that fetch replies.
	 */
	private Handler h = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				Dao.getFriends(friendH);
			}else{
				toast("添加失败");
			}
			cancelLoadingDialog();
		};
	};
	
	/**
	 * Reloads the adapter from the database after the friend fetch succeeds, and a failure leaves
	 * the rows as they were.
	 */
	private Handler friendH = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				adapter.setList(DbUtil.getList(Group.class,0));
			}
		};
	};
}
