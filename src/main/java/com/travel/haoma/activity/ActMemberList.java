/*
 * Lists the members of a convene passed as the "convene" extra, with pull refresh and load
 * switched off, and opens ActMemberInfo for a tapped member. The adapter and the click listener
 * both read ms, a snapshot of the adapter's set taken in its instance initializer, so rows and
 * clicks index the same order.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Member;
import com.travel.haoma.common.Config;
import com.travel.haoma.view.AvatorView;

@LayoutId(R.layout.act_member_list)
public class ActMemberList extends BaseActivity {

	private Convene c;
	@Id(R.id.member_list_lv)
	private PullToRefreshSwipeMenuListView lv;

	public static Intent newIntent(Context con, Convene c) {
		return new Intent(con, ActMemberList.class).putExtra("convene", c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private Object[] ms;

	private void init() {
		c = (Convene) getIntent().getSerializableExtra("convene");

		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
		lv.setAdapter(new XAdapter<Member>(c.getSortedMember(), this) {

			{
				// Runs while the adapter is constructed, before setAdapter receives it, so ms is
				// filled before any row is drawn or clicked.
				ms = getSet().toArray();

			}

			@Override
			protected View initData(int position, View convertView,
                                    ViewGroup parent) {
				ViewHolder vh = ViewHolder.GET(this.getContext(), convertView,
						parent, R.layout.item_convene_member, position);
				convertView = vh.getConvertView();
				// Rows read ms by position without an offset, while clicks subtract one for the
				// header.
				Member m = (Member) ms[position];

				((AvatorView) vh.getView(R.id.item_cm_iv)).setAvator(m
						.getAvator());
				((TextView) vh.getView(R.id.item_cm_tv)).setText(m
						.getNikename());
				((TextView) vh.getView(R.id.item_cm_flag)).setText(m
						.getDistance() + "m");

				return convertView;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				// position counts the list header
				Member m = (Member) ms[position - 1];
				// For the user's own row, attaches a navigation URI built from the convene, which
				// ActMemberInfo's navigate action opens.
				if (m.getUsername().equals(Config.getUserName())) {
					m.setNavigationUri(c);
				}
				startActivity(ActMemberInfo.newIntent(getApplicationContext(),
						m));

			}
		});
	}
}
