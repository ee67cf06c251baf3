/*
 * Searches users by the text typed in tv and lists the matches with avatar and nickname. submit
 * ignores blank input and the current user's own phone number, then calls Dao.searchUser. On
 * success it replaces both the list field and the adapter's data. Pull-refresh and load-more are
 * disabled, so the list changes only through submit. Tapping a row opens that user's ActUserTime
 * page unless the row is the logged-in user.
 */
package com.travel.haoma.activity;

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
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;

import com.travel.haoma.R;
import com.travel.haoma.bean.User;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.AvatorView;

import java.util.LinkedList;

/**
 * 搜索用户
 *
 */
@LayoutId(R.layout.act_user_search)
public class ActUserSearch extends BaseActivity{
	/**
	 * Shared by the adapter and the item-click listener; each successful search replaces it, so
	 * both read the same rows.
	 */
	private LinkedList<User> list=new LinkedList<>();
	
	@Id(R.id.user_search_user)
	private PullToRefreshSwipeMenuListView lv;
	@Id(R.id.user_search_tv)
	private TextView tv;
	private XAdapter<User> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		adapter=new XAdapter<User>(list, getApplicationContext()) {
			@Override
			protected View initData(int position,View convertView,ViewGroup parent) {
				XAdapter.ViewHolder holder=XAdapter.ViewHolder.GET(getContext(), convertView, parent, R.layout.item_hygl_user, position);
				View itemView=holder.getConvertView();
				AvatorView ava=(AvatorView) holder.getView(R.id.item_hygl_iv);
				TextView tv=(TextView) holder.getView(R.id.item_hygl_tv);

				User u=getItem(position);
				ava.setAvator(u.getAvator());
				tv.setText(u.getNikename());
				return itemView;
			}
		};
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row id is cast to an index into list to find the tapped user.
				int userid=list.get((int) id).getId();
				if(userid!=Config.getUserID()){
					startActivity(ActUserTime.newIntent(ActUserSearch.this,userid,false));
				}
			}
		});
	}

	/**
	 * 搜索
	 * @param v
	 */
	public void submit(View v){
		String key=tv.getText().toString().trim();
		if(!"".equals(key)){
			// The key is compared with the logged-in user's phone number, and a match stops the
			// search before any request.
			if(key.equals(Config.getTele())){
				toast("此用户为当前用户");
				return;
			}
			Dao.searchUser(key, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// On what 0, an empty or null result only shows a toast and keeps the previous
					// rows; any other code shows Tag.STRINGS[1].
					if(msg.what==0){
						@SuppressWarnings("unchecked")
						LinkedList<User> list=(LinkedList<User>) msg.obj;
						if(list==null||list.size()==0){
							toast("没有找到此用户");
						}else{
							adapter.setList(ActUserSearch.this.list=list);
						}
					}else{
						toast(Tag.STRINGS[1]);
					}
				};
			});
		}
	}

}
