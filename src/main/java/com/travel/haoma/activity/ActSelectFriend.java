/*
 * Lets the user pick friends from a list grouped under header rows, with a checkbox on each header
 * and each friend, and returns the picks to the caller. The usernames passed in arrive as one
 * semicolon-joined string; they are turned into a set that, together with the isLock flag, feeds
 * Friend.getSortFriend. The adapter copies that map's values and keys into two parallel arrays
 * indexed by list position. Both click listeners and the title button read and change these
 * arrays. Checking a header sets its members, and checking a member recomputes its header.
 */
package com.travel.haoma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;

import com.travel.haoma.R;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.view.AvatorView;

import java.util.HashSet;

@LayoutId(R.layout.act_select_friend)
public class ActSelectFriend extends BaseActivity {

	@Id(R.id.friend_list)
	private PullToRefreshSwipeMenuListView friendList;
	private XAdapter adapter;
	/**
	 * Valueset and keyset come from the same map, so index i in each refers to the same row,
	 * whether a header or a friend.
	 */
	private Object[] Valueset;
	private Object[] keyset;

	public static Intent newIntent(Context con, String friends, boolean isLock) {
		return new Intent(con, ActSelectFriend.class)
				.putExtra("friends", friends).putExtra("isLock", isLock);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		friendList.setPullRefreshEnable(false);
		friendList.setPullLoadEnable(false);
		adapter = new XAdapter<Friend>(Friend.getSortFriend(getFset(),
				getIntent().getBooleanExtra("isLock", false)), this) {

			private int group_position;

			{
				// values() and keySet() of one unchanged map iterate in the same order, which
				// keeps the two arrays aligned.
				Valueset = getMap().values().toArray();
				keyset = getMap().keySet().toArray();
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Headers use view type 0 and friends type 1, matching the two item layouts
				// inflated in initData.
				return ((Friend) Valueset[position]).getIsGroup() ? 0 : 1;
			}

			@Override
			public long getItemId(int position) {
				return getItemViewType(position);
			}

			@Override
			protected View initData(int position, View convertView,
					ViewGroup parent) {
				Friend f = (Friend) Valueset[position];
				ViewHolder holder = ViewHolder.GET(getContext(), convertView,
						parent,
						f.getIsGroup() ? R.layout.item_sf_group
								: R.layout.item_sf_friend, position);
				convertView = holder.getConvertView();

				if (f.getIsGroup()) {
					String s = (String) keyset[position];
					((TextView) holder.getView(R.id.item_sf_group_name))
							.setText(s.substring(0, s.lastIndexOf('_')));
					CheckBox cb = (CheckBox) holder
							.getView(R.id.item_sf_group_check);
					cb.setChecked(f.getIsSelect());
					cb.setOnClickListener(groupCheckListener);
					group_position = position;
					// The tag holds this header's index, so the listener knows where its members
					// start.
					cb.setTag(position);
				} else {
					((AvatorView) holder.getView(R.id.item_sf_friend_ava))
							.setAvator(f.getF_avator());
					((TextView) holder.getView(R.id.item_sf_friend_name))
							.setText(f.getF_remarkname());
					CheckBox cb = (CheckBox) holder
							.getView(R.id.item_sf_friend_check);
					cb.setChecked(f.getIsSelect());
					cb.setEnabled(f.getIsAble());
					cb.setOnClickListener(friendCheckListener);
					cb.setTag(position);
					// The group header above this row: rows can be bound out of order when scrolling up.
					group_position = position;
					while (!((Friend) Valueset[group_position]).getIsGroup())
						group_position--;
					// The header index is carried in contentDescription because the tag already
					// holds the row's own index.
					cb.setContentDescription(Integer.toString(group_position));
				}
				return convertView;
			}
		};
		friendList.setAdapter(adapter);
	}

	View.OnClickListener groupCheckListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			boolean isChecked = ((CheckBox) view).isChecked();
			// Marks the header, then walks forward to the next header or the end, giving every
			// enabled member the same state; disabled members keep theirs.
			int i = (int) view.getTag();
			((Friend) Valueset[i]).setIsSelect(isChecked);
			i++;
			while (i < Valueset.length && !(((Friend) Valueset[i]).getIsGroup())) {
				if (((Friend) Valueset[i]).getIsAble())
					((Friend) Valueset[i]).setIsSelect(isChecked);
				i++;
			}
			adapter.notifyDataSetChanged();
		}

	};

	View.OnClickListener friendCheckListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			boolean isChecked = ((CheckBox) view).isChecked();
			boolean isGpChecked = true;

			int position = (int) view.getTag();
			int gp = Integer.parseInt(view.getContentDescription().toString());

			// Scans the group's members in order and stops at the first unselected one, which
			// unchecks the header. When the scan reaches the clicked row, it updates that row
			// first, so the row's new state counts. Example: with A, B and C checked, unchecking B
			// sets B false, the scan breaks, and the header becomes false.
			int i = gp + 1;
			while (i < Valueset.length && !(((Friend) Valueset[i]).getIsGroup())) {
				if (i == position) {
					((Friend) Valueset[position]).setIsSelect(isChecked);
				}
				if (!(((Friend) Valueset[i]).getIsSelect())) {
					isGpChecked = false;
					break;
				}
				i++;
			}
			((Friend) Valueset[gp]).setIsSelect(isGpChecked);
			((Friend) Valueset[position]).setIsSelect(isChecked);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_right:
			int size = 0;
			String friends = "";
			String pushtokens = "";
			String show = "";
			for (Object obj : Valueset) {
				Friend f = ((Friend) obj);
				// Only selected, enabled friends are counted; header rows are skipped.
				if (!f.getIsGroup() && f.getIsSelect() && f.getIsAble()) {
					size++;
					friends += f.getF_username() + ";";
					pushtokens += f.getUdid() + ";";
					show += f.getF_remarkname() + ";\t";
					// Every third name adds a line break to the display text; with four picks,
					// show is "a;\tb;\tc;\t\nd;\t".
					if (size % 3 == 0)
						show += "\n";
				}
			}
			// friends and pushtokens end with ";". The split in getFset drops the empty last
			// piece, so the friends string can be passed back in unchanged.
			setResult(Activity.RESULT_OK, getIntent().putExtra("length", size)
					.putExtra("friends", friends)
					.putExtra("pushtokens", pushtokens).putExtra("show", show));
			finish();
			break;
		}
	}

	public HashSet<String> getFset() {
		HashSet<String> hs = new HashSet<String>();
		String str = getIntent().getStringExtra("friends");
		// A null or empty extra yields an empty set.
		if (str != null && !"".equals(str)) {
			String[] ss = str.split(";");
			for (String s : ss) {
				hs.add(s);
			}
		}
		return hs;
	}

}
