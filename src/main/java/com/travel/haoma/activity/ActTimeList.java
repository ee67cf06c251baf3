/*
 * Shows a grid of time posts of one kind, chosen by the Intent's type and loaded ten at a time,
 * with pull to refresh at both ends. Pulling down requests page 0 again, and pulling up requests
 * the next page; timeListH then replaces the list or appends to it depending on msg.arg1. The page
 * counter moves before each request and moves back when a request fails or the first load comes
 * back empty. Type 3 also shows a button that opens the type 5 list in a new screen.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.travel.haoma.R;
import com.travel.haoma.bean.Time;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.MyGridView;
import com.travel.haoma.view.TimeView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@LayoutId(R.layout.act_time_list)
public class ActTimeList extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private int perpage = 10;
    /**
     * Titles indexed by type; index 0 is empty, so the usable types are 1 to 5.
     */
    private static final String[] TYPE = new String[]{"", "此时", "此地", "我的时光", "好友时光", "收藏时光"};

    @Id(R.id.time_scrollview)
    private PullToRefreshScrollView scrollview;
    @Id(R.id.time_null)
    private View nonearea;
    @Id(R.id.time_null_type)
    private TextView null_title;
    @Id(R.id.title_name)
    private TextView title;
    @Id(R.id.time_gv)
    private MyGridView gridView;
    private XAdapter<Time> adapter;
    private List<Time> list;
    private int type;
    private int page;
    /**
     * Set only for type 3 and passed to every TimeView.
     */
    private boolean isDisplayUser;

    public static Intent newIntent(Context con, int type) {
        return new Intent(con, ActTimeList.class).putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Defaults to type 1 when the Intent has no type.
        type = getIntent().getIntExtra("type", 1);
        if (type == 3) {
            isDisplayUser = true;
            View v = f(R.id.time_collection);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(newIntent(ActTimeList.this, 5));
                }
            });
        }

        title.setText(TYPE[type]);
        null_title.setText(TYPE[type]);
        // page = 0 resets the counter and sends it in one step; the reply comes back through
        // timeListH after init has created the list below.
        Dao.getTimeList(type, perpage, page = 0, timeListH);
        // The list is shared with the adapter, so the appends in timeListH show up in the grid; a
        // page-0 reply swaps both to the new data.
        adapter = new XAdapter<Time>(list = new ArrayList<>(), this) {
            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, TimeView.class, position);
                convertView = holder.getConvertView();
                ((TimeView) convertView).init(getItem(position), position, isDisplayUser);
                return convertView;
            }
        };
        gridView.setAdapter(adapter);
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row each time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        list = null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        Dao.getTimeList(type, perpage, page = 0, timeListH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pre-increments so the request asks for the next page; timeListH undoes this on failure.
        Dao.getTimeList(type, perpage, ++page, timeListH);
    }

    private Handler timeListH = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LinkedList<Time> data = (LinkedList<Time>) msg.obj;
                // Example: if the first load returns no posts while the list is still empty, the
                // page is moved back, the grid is hidden and the empty-state area is shown; this
                // path returns before onRefreshComplete.
                if ((data == null || data.size() == 0) && list.size() == 0) {
                    page--;
                    scrollview.setVisibility(View.GONE);
                    nonearea.setVisibility(View.VISIBLE);
                    return;
                }
                // arg1 0 marks a first-page reply, which replaces the list; any other value
                // appends the page.
                if (msg.arg1 == 0) {
                    adapter.setList(list = data);
                } else {
                    list.addAll(data);
                }
                adapter.notifyDataSetChanged();
                scrollview.setVisibility(View.VISIBLE);
                nonearea.setVisibility(View.GONE);
            } else {
                // Undoing the increment lets the next pull-up ask for the same page again.
                page--;
                toast(Tag.STRINGS[msg.what]);
            }
            // Ends the refresh indicator after both successful and failed replies.
            scrollview.onRefreshComplete();
        }
    };
}
