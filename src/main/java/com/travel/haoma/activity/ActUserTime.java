/*
 * Shows one user's profile header and their time posts in a grid that pulls both ways. The userid
 * comes from the intent, and the local Friend record decides the bottom button. With no record,
 * tag 0 and "申请好友" send a friend request and the settings button is hidden. With a record, tag 1
 * opens a chat, or closes the screen when isDestory is set. userinfoH fills the header and
 * timeListH replaces or extends the grid. page returns to 0 on pull-down, goes up on pull-up, and
 * steps back when a load fails.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.fensatec.base.sql.DbUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.travel.haoma.R;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Time;
import com.travel.haoma.bean.User;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.FriendUtil;
import com.travel.haoma.utils.IMUtil;
import com.travel.haoma.view.AvatorView;
import com.travel.haoma.view.TimeView;

import java.util.LinkedList;

@LayoutId(R.layout.act_user_time)
public class ActUserTime extends BaseActivity{
	@Id(R.id.title_title)
	private TextView title;
	@Id(R.id.user_time_ava)
	private AvatorView ava;
	@Id(R.id.user_time_username)
	private TextView username;
	@Id(R.id.user_time_place)
	private TextView place;
	@Id(R.id.user_time_sex)
	private ImageView sex;
	@Id(R.id.user_time_tv)
	private TextView tv;
	@Id(R.id.user_time_lv)
	private PullToRefreshGridView gv;
	
	private LinkedList<Time> list;
	private User u;
	private Friend f;
	/**
	 * page is the last requested page index; perpage 10 and type 6 are passed unchanged to every
	 * Dao.getTimeList call.
	 */
	private int page,perpage=10,type=6,userid;
	private XAdapter<Time> adapter;
	
	public static Intent newIntent(Context con,int userid,boolean isDestory){
		return new Intent(con,ActUserTime.class).putExtra("userid", userid).putExtra("isDestory", isDestory);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		list=new LinkedList<>();
		// The id is -1 when the extra is absent.
		userid=getIntent().getIntExtra("userid", -1);
		f=DbUtil.getItem(userid, Friend.class);
		if(f==null){
			// The tag records friend status for onClick: 0 means not a friend, 1 means a friend.
			tv.setTag(Integer.valueOf(0));
			tv.setText("申请好友");
			findViewById(R.id.title_right).setVisibility(View.GONE);
		}else{
			tv.setTag(Integer.valueOf(1));
		}
		Dao.getUserInfo(userid,userinfoH);
		adapter=new XAdapter<Time>(list, this) {
			@Override
			protected View initData(int position,View convertView,ViewGroup parent) {
				XAdapter.ViewHolder holder=XAdapter.ViewHolder.GET(getContext(), convertView, TimeView.class, position);
				TimeView timev=(TimeView) holder.getConvertView();
				timev.init(getItem(position),position, true);
				return timev;
			}
		};
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Assigning page=0 inside the call resets paging before the first page is
				// requested.
				Dao.getTimeList(type, perpage, page=0,userid,timeListH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page goes up before the request; for example, from page 0 a pull-up asks for
				// page 1.
				Dao.getTimeList(type, perpage, ++page,userid, timeListH);
			}
		});
		gv.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	private Handler timeListH=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// arg1 of 0 means a fresh first page, which replaces the list; any other value
				// appends to it.
				if(msg.arg1==0){
					adapter.setList(list=(LinkedList<Time>) msg.obj);
				}else{
					list.addAll((LinkedList<Time>) msg.obj);
					adapter.setList(list);
				}
				break;
			case 1:
			case 2:
				// Undoes the increment, so the next pull-up asks for the same page again; for
				// example, a failed page 2 leaves page at 1.
				page--;
				toast(Tag.STRINGS[msg.what]);
				break;
			}
			// Stops the refresh indicator for every result code, including unhandled ones.
			gv.onRefreshComplete();
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only while still on the first page, so going back to this screen after paging
		// keeps the loaded items.
		if(page==0){
			Dao.getTimeList(type, perpage, page=0,userid, timeListH);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private Handler userinfoH=new Handler(){
		// u.getSex() indexes this array: 0 selects sexnv2 and 1 selects sexn2.
		private int[] sexes={R.mipmap.sexnv2,R.mipmap.sexn2};
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				u=(User) msg.obj;
				ava.setAvator(u.getAvator());
				// A friend's remark name takes the place of the server nickname when a local
				// Friend record exists.
				username.setText(f==null?u.getNikename():f.getF_remarkname());
				place.setText(u.getPlace());
				sex.setImageResource(sexes[u.getSex()]);
				break;
			case 1:
				toast(Tag.STRINGS[msg.what]);
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
		case R.id.title_right:
			// Only reachable with a Friend record, since title_right is hidden otherwise; request
			// code 100 comes back with "remarkname".
			startActivityForResult(ActFriendSetting.newIntent(ActUserTime.this, Friend.getFriendByName(f.getF_username())), 100);
			break;
		case R.id.user_time_tv:
			if((Integer) tv.getTag()==0){
				// u is null until the user info has arrived
				if(u!=null)FriendUtil.addFriend(this, u.getUsername());
			}else{
				// When opened with isDestory set, the friend button closes this screen instead of
				// starting a new chat.
				if(getIntent().getBooleanExtra("isDestory", false)){
					finish();
				}else{
					IMUtil.startChatAct(this, f.getF_username(), true);
				}
			}
			
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The remark name returned by the settings screen replaces the shown name.
		if(resultCode==RESULT_OK){
			username.setText(data.getStringExtra("remarkname"));
		}
	}

}
