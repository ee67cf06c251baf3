/*
 * Friend list shown in groups. Each row is an entry of a sorted TreeMap whose values are Friend
 * objects, some flagged as group headers. keyset and Valueset are array copies of that map,
 * refreshed in setMap, and every lookup by position reads them. onResume fetches the list through
 * Dao.getFriends, and friendH installs it. A delete or a group rename refetches on success. A tap
 * on a friend opens ActUserTime for its id, a tap on a group header opens a rename dialog, and a
 * swipe-menu item asks to delete the friend.
 */
package com.travel.haoma.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.pelnevex.both.ListViewTool;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;
import cn.pelnevex.swipemenulistview.SwipeMenu;

import com.travel.haoma.R;
import com.travel.haoma.activity.ActGroupSetting;
import com.travel.haoma.activity.ActUserTime;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.AvatorView;

import java.util.Map;
import java.util.TreeMap;

@LayoutId(R.layout.act_user_hygl)
public class ActUserHygl extends BaseActivity {
	@Id(R.id.user_hygl_lv)
	private PullToRefreshSwipeMenuListView lv;
	private XAdapter<Friend> myAdapter;
	/**
	 * keyset[i] and Valueset[i] belong to the same map entry, because a TreeMap's keys and values
	 * iterate in the same key order.
	 */
	private Object[] keyset;
	private Object[] Valueset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The locally sorted list is shown until the fetch in onResume replies.
		TreeMap<String, Friend> map = Friend.getSortFriend();
		keyset = map.keySet().toArray();
		Valueset = map.values().toArray();
		myAdapter = new XAdapter<Friend>(map, this) {
			@Override
			public int getViewTypeCount() {
				// Type 0 is a group header and type 1 is a friend row.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				boolean isGroup = ((Friend) Valueset[position]).getIsGroup();
				return isGroup ? 0 : 1;
			}

			@Override
			public void setMap(Map<?, Friend> map) {
				super.setMap(map);
				// Refreshes the arrays after the base swaps the map; without this, positions would
				// read entries of the old map.
				keyset = getMap().keySet().toArray();
				Valueset = getMap().values().toArray();
			}

			@Override
			public long getItemId(int position) {
				// Returns the row type as the id, so the click listener's id tells group (0) from
				// friend (1).
				return getItemViewType(position);
			}

			@Override
			protected View initData(int position, View convertView,
					ViewGroup parent) {
				boolean isGroup = ((Friend) Valueset[position]).getIsGroup();
				ViewHolder holder = ViewHolder.GET(getContext(), convertView,
						parent, (isGroup ? R.layout.item_hygl_group
								: R.layout.item_hygl_user), position);
				convertView = holder.getConvertView();
				if (isGroup) {
					// Header text is the key up to its last '_', e.g. key "abc_2" shows "abc".
					String gp = keyset[position].toString();
					((TextView) convertView).setText(gp.substring(0,
							gp.lastIndexOf('_')));
				} else {
					Friend friend = (Friend) Valueset[position];
					((AvatorView) holder.getView(R.id.item_hygl_iv))
							.setAvator(friend.getF_avator());
					((TextView) holder.getView(R.id.item_hygl_tv))
							.setText(friend.getF_remarkname());
				}
				return convertView;
			}
		};
		lv.setAdapter(myAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id == 1)
					startActivity(ActUserTime.newIntent(ActUserHygl.this,
							((Friend) Valueset[position-1]).getF_id(),false));//此处position要减去头部
				else if (id == 0) {
					String gp = keyset[position-1].toString();//此处position要减去头部
					gp = gp.substring(0, gp.lastIndexOf('_'));
					// The fixed default group cannot be renamed.
					if (!gp.equals("我的好友"))
						showUpdateGroupDialog(gp);
				}
			}
		});
		ListViewTool.setPSL(this, lv, new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe-menu position indexes Valueset directly.
				deleteFriend((Friend) Valueset[position]);
			}
		});
		lv.setItemFilter(new PullToRefreshSwipeMenuListView.ItemFilter() {
			@Override
			public boolean isFilter(int position) {
				// True only for group rows inside the arrays; any position outside them gives
				// false.
				if (position >= 0 && position < keyset.length) {
					return ((Friend) Valueset[position]).getIsGroup();
				} else
					return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so the list picks up changes made on screens opened from
		// here.
		Dao.getFriends(friendH);
	}

	private Handler friendH = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myAdapter.setMap((TreeMap<String, Friend>) msg.obj);
				break;
			// Case 1 falls through to default, so it both shows the toast and closes the dialog.
			// Case 0 leaves the dialog as it is.
			case 1:
				toast(Tag.STRINGS[1]);
			default:
				cancelLoadingDialog();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.user_hygl_group)
			startActivity(ActGroupSetting.newIntent(this, false));
	}

	private void deleteFriend(final Friend friend) {
		new AlertDialog.Builder(this).setTitle("删除好友").setMessage("是否删除好友")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showLoadingDialog();
						// The server request names the friend by username, not by id.
						Dao.deleteFriend(friend.getF_username(), deleteH);
					}
				}).setNegativeButton("取消", null).create().show();
	}

	private Handler deleteH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Refreshes the list on success; the loading dialog closes on either outcome.
				Dao.getFriends(friendH);
			} else {
				toast("删除失败");
			}
			cancelLoadingDialog();
		}
	};

	private void showUpdateGroupDialog(final String old_) {
		final View v = getLayoutInflater().inflate(R.layout.item_add_group_et,
				null);
		new AlertDialog.Builder(this).setTitle("修改分组").setView(v)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String new_ = ((TextView) f(
								R.id.item_add_group_name, v)).getText()
								.toString().trim();
						// Name must be non-empty after trimming and at most 10 characters; an
						// 11-character name is rejected with no request sent.
						if ("".equals(new_))
							toast("组名不能为空");
						else if (new_.length() > 10)
							toast("组名不能超过10个字");
						else {
							showLoadingDialog();
							// old_ is the header name without its '_' suffix.
							Dao.updateFriendGroup(old_, new_, updateH);
						}
					}
				}).setNegativeButton("取消",null).create().show();
	}

	private Handler updateH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Same flow as delete: refetch on success, close the dialog on either outcome.
				Dao.getFriends(friendH);
			} else {
				toast("更新失败");
			}
			cancelLoadingDialog();
		}
	};
}
