/*
 * Shows one convene passed in as an Intent extra: its end time, place and member list, with edits
 * open only when its user id matches the logged-in user. Time and place changes go through
 * Dao.updateConvene, with the new value held in end_time or location_name until updateH either
 * shows it or restores it from the label. Invites, kicks and deletion also go through Dao, each
 * reporting on its own Handler, where what 0 means success and msg.obj carries the message shown.
 * year to minute hold end_time split into numbers and seed the pickers.
 */
package com.travel.haoma.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.pelnevex.both.ListViewTool;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;
import cn.pelnevex.swipemenulistview.SwipeMenu;

import com.travel.haoma.R;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Member;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.AvatorView;

import java.util.Calendar;

@LayoutId(R.layout.act_convene_set)
public class ActSetConvene extends BaseActivity{
	@Id(R.id.set_convene_time)
	private TextView time;
	@Id(R.id.set_convene_member)
	private TextView memnum;
	@Id(R.id.set_convene_local)
	private TextView local;
	@Id(R.id.set_convene_member_lv)
	private PullToRefreshSwipeMenuListView friendList;
	@Id(R.id.set_convene_location)
	private View set_location;
	@Id(R.id.set_convene_add)
	private ImageView add;
	private XAdapter<Member> adapter;
	/**
	 * Read from the "convene" extra; its memberes list also backs the adapter, so removing from it
	 * and notifying refreshes the rows.
	 */
	public Convene c;
	private String location_name,end_time;
	/**
	 * Numeric parts of end_time filled by setyMdhm; month is 1-based here, unlike DatePicker.
	 */
	private int year,month,day,hour,minute;
	public static final int S_LOCAL=2,S_FRIEND=3;
	public static Intent newIntent(Context con,Convene convene){
		return new Intent(con,ActSetConvene.class).putExtra("convene", convene);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init(){
		// The extra must be present, as built by newIntent; without it c is null and the next line
		// throws.
		c = (Convene)getIntent().getSerializableExtra("convene");
		// Non-owners get greyed, disabled time and place labels, no add button, no pull actions
		// and no location entry.
		if(c.getUserid()!=Config.getUserID()){
			time.setTextColor(Color.parseColor("#bbbbbb"));
			time.setEnabled(false);
			local.setTextColor(Color.parseColor("#bbbbbb"));
			local.setEnabled(false);
			add.setVisibility(View.GONE);
			friendList.setPullRefreshEnable(false);
			friendList.setPullLoadEnable(false);
			set_location.setVisibility(View.GONE);
		}else{
			ListViewTool.setPSL(this, friendList, new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(int position, SwipeMenu menu, int index) {
					deleteMember(position);
				}
			});
			friendList.setItemFilter(new PullToRefreshSwipeMenuListView.ItemFilter() {
				@Override
				public boolean isFilter(int position) {
					return position==0;
				}
			});
		}
		time.setText(end_time = c.getEnd_time());
		setyMdhm(end_time);
		local.setText(location_name = c.getLocation_name());
		// Label reads the online count over the total members, from the convene as loaded.
		memnum.setText("成员列表("+c.getOnLineNum()+"/"+c.memberes.size()+")");
		adapter = new XAdapter<Member>(c.memberes, getApplicationContext()) {
			@Override
			protected View initData(int position, View convertView,
					ViewGroup parent) {
				XAdapter.ViewHolder holder = XAdapter.ViewHolder.GET(getContext(), convertView, parent, R.layout.item_convene_member, position);
				View itemView = holder.getConvertView();
				Member member = getItem(position);
				((AvatorView)holder.getView(R.id.item_cm_iv)).setAvator(member.getAvator());
				((TextView)holder.getView(R.id.item_cm_tv)).setText(member.getNikename());
				// Flag 2 shows no text; any other flag is used as an index into Member.FLAGS.
				if(member.getFlag()!=2)
					((TextView)holder.getView(R.id.item_cm_flag)).setText(Member.FLAGS[member.getFlag()]);
				else ((TextView)holder.getView(R.id.item_cm_flag)).setText("");
				return itemView;
			}
		};
		friendList.setAdapter(adapter);
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The member is looked up by the row id rather than the position, and tapping
				// one's own row opens nothing.
				int userid = c.memberes.get((int) id).getUserid();
				if(userid!=Config.getUserID())
					startActivity(new Intent(ActSetConvene.this,ActUserTime.class).putExtra("userid", userid));
			}
		});
	}
	/**
	 * Expects a date part and a time part separated by one space, as year/month/day and
	 * hour:minute; seconds after a second colon are ignored, and a string missing either part or
	 * holding non-numbers throws.
	 */
	private void setyMdhm(String date){
		String[] ams = date.split(" ");
		String[] ymd = ams[0].split("/");
		year=Integer.parseInt(ymd[0]);
		month=Integer.parseInt(ymd[1]);
		day=Integer.parseInt(ymd[2]);
		String[] hms = ams[1].split(":");
		hour=Integer.parseInt(hms[0]);
		minute=Integer.parseInt(hms[1]);
	}
	public void showSelectTime(){
		View v = getLayoutInflater().inflate(R.layout.view_datetime_picker, null);
		final DatePicker dp = (DatePicker)v.findViewById(R.id.datepicker);
		// DatePicker months run 0 to 11, so the stored 1-based month is shifted down here and back
		// up on confirm.
		dp.init(year, month-1, day, null);
		// Days before today cannot be chosen; the minimum is the current time less one second.
		dp.setMinDate(Calendar.getInstance().getTime().getTime()-1000);
		final TimePicker tp = (TimePicker)v.findViewById(R.id.timepicker);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		tp.setIs24HourView(true);
		new AlertDialog.Builder(this).setTitle("设置时间").setView(v).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				year = dp.getYear();
				month = dp.getMonth()+1;
				day = dp.getDayOfMonth();
				hour = tp.getCurrentHour();
				minute = tp.getCurrentMinute();
				// Built in the shape setyMdhm parses, without zero padding, so minute 5 gives ":5"
				// rather than ":05".
				end_time = year+"/"+month+"/"+day+" "+hour+":"+minute;
				// A time update sends an empty place, zero coordinates and 0 as last argument; the
				// place update below sends an empty time and 1.
				Dao.updateConvene(c.getId(), end_time, "", 0, 0, 0, updateH);
			}
		}).setNegativeButton("取消", null).show();
	}
	public void onClick(View view){
		super.onClick(view);
		switch(view.getId()){
		case R.id.title_right:
			startActivity(ActMsgConvene.newIntent(this, c.getId()));
			break;
		case R.id.set_convene_time:
			showSelectTime();
			break;
		case R.id.set_convene_location:
			// Non-owners stop here; owners fall through into the set_convene_local case, so both
			// views open the place picker.
			if(c.getUserid()!=Config.getUserID())return;
		case R.id.set_convene_local:
			startActivityForResult(new Intent(this, ActSelectLocal.class), S_LOCAL);
			break;
		case R.id.set_convene_add:
			startActivityForResult(ActSelectFriend.newIntent(this,c.getFriends(),false), S_FRIEND);
			break;
		case R.id.set_convene_back:
			deleteConvene();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result is read, so data is non-null in both branches.
		if(resultCode==RESULT_OK){
			if(requestCode==S_LOCAL){
				showLoadingDialog();
				double lon = data.getDoubleExtra("lon", 0);
				double lat = data.getDoubleExtra("lat", 0);
				// The new name waits in location_name until updateH shows it or restores the old
				// one from the label.
				location_name = data.getStringExtra("address");
				Dao.updateConvene(c.getId(), "", location_name, lon, lat, 1, updateH);
			}else if(requestCode==S_FRIEND){
				String friends = data.getStringExtra("friends");
				String pushtokens = data.getStringExtra("pushtokens");
				// The invite outcome is only toasted through messageH; the member list on screen
				// is not changed here.
				Dao.ivMember(c.getId(), friends, pushtokens , messageH);
			}
		}
	}
	private Handler messageH = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 shows the message from obj; any other value shows the shared text
			// Tag.STRINGS[1].
			toast(msg.what==0?msg.obj.toString():Tag.STRINGS[1]);
		}
	};
	private Handler updateH = new Handler(){
		public void handleMessage(Message msg) {
			cancelLoadingDialog();
			if(msg.what==0){
				// Each update changes only one of the two values, so rewriting both labels leaves
				// the other unchanged.
				local.setText(location_name);
				time.setText(end_time);
				toast(msg.obj.toString());
			}else{
				toast(Tag.STRINGS[1]);
				// The change was refused: the fields go back to the stored values the labels show.
				location_name = local.getText().toString();
				setyMdhm(end_time = time.getText().toString());
			}
		};
	};
	private void deleteConvene(){
		new AlertDialog.Builder(this).setTitle("召集管理").setMessage("是否删除召集").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				Dao.deleteConvene(c.getId(),c.getMucid(),deleteH);
			}
		}).setNegativeButton("取消", null).show();
	}
	private Handler deleteH = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelLoadingDialog();
			if(msg.what==0){
				toast((String)msg.obj);
				finish();
			}else toast(Tag.STRINGS[1]);
		}
	};
	/**
	 * position comes from the swipe menu and indexes memberes directly.
	 */
	private void deleteMember(final int position){
		new AlertDialog.Builder(this).setTitle("踢出成员").setMessage("是否踢出成员").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				// exitH removes the entry at msg.arg1; the position is handed to Dao alongside the
				// handler.
				Dao.deleteMember(c.getId(),c.memberes.get(position).getUsername(),position,c.getMucid(), exitH);
			}
		}).setNegativeButton("取消", null).show();
	}
	private Handler exitH = new Handler(){
		public void handleMessage(Message msg) {
			cancelLoadingDialog();
			if(msg.what==0){
				c.memberes.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				toast(msg.obj.toString());
			}else toast(Tag.STRINGS[1]);
		};
	};
}
