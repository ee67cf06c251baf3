/*
 * Shows the user's convene list in a pull-to-refresh list with a swipe menu. Each row is tinted by
 * TimeUtil.conveneOvertime on its end time, a tap opens the detail screen, and the swipe action
 * deletes the entry after a confirmation dialog. onResume asks Dao for the list, and listH stores
 * the result in cList and hands it to the adapter. A delete posts its result to deleteH, which on
 * success asks for the list again through listH. cList is written only by listH, so both click
 * listeners index whatever list the last load delivered.
 */
package com.travel.haoma.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseFragment;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.pelnevex.both.ListViewTool;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;
import cn.pelnevex.swipemenulistview.SwipeMenu;

import com.travel.haoma.R;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ColorUtil;
import com.travel.haoma.utils.TimeUtil;
import com.travel.haoma.view.RippleView;

import java.util.List;

@LayoutId(R.layout.frg_call)
public class FrgCall extends BaseFragment {

    @Id(R.id.frg_call_lv)
    private PullToRefreshSwipeMenuListView lv;

    private XAdapter<Convene> adapter;
    private List<Convene> cList;

    @Id(R.id.frg_call_ripple)
    private RippleView rippleView;

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        adapter = new XAdapter<Convene>(getActivity()) {
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView,
                        parent, R.layout.item_convene, position);
                View ret = holder.getConvertView();
                Convene c = getItem(position);

                TextView title = (TextView) holder.getView(R.id.item_con_title);
                title.setText(c.getTitle());
                title.setTextColor(ColorUtil.getBlack());

                ((TextView) holder.getView(R.id.item_con_time)).setText(c
                        .getEnd_time());

                ((TextView) holder.getView(R.id.item_con_local)).setText(c
                        .getLocation_name());

                // Rows for which conveneOvertime returns true get half green, all others half red;
                // the colour is set on every bind, so recycled rows never keep a stale tint.
                ret.setBackgroundColor(TimeUtil.conveneOvertime(c.getEnd_time()) ? ColorUtil
                        .getHalf_green() : ColorUtil.getHalf_red());
                return ret;
            }
        };

        ListViewTool.setPSL(getActivity(), lv,
                new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // The swipe-menu position is used directly as the cList index, unlike the
                        // item-click listener below.
                        Convene c = cList.get(position);
                        deleteConvene(c);
                    }
                });

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Item-click positions are one greater than the cList index, so position 1 opens
                // cList.get(0).
                startActivity(ActConeven.newIntent(getActivity(), cList.get(
                        position - 1).getId()));
            }
        });

        RippleView.set(rippleView);
    }

    @Override
    public void onResume() {
        // The list is fetched on every resume, so changes made on the add or detail screens show
        // up when the user returns.
        Dao.getSimpleConveneList(listH);
        super.onResume();
    }

    private final Handler listH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only result code 0 is handled; any other code leaves the previous list and adapter
            // contents in place.
            if (msg.what == 0) {
                adapter.setList(cList = ((List<Convene>) msg.obj));
            }
        }

        ;
    };

    private void deleteConvene(Convene c) {
        new AlertDialog.Builder(getActivity()).setTitle("召集管理")
                .setMessage("是否删除召集")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The loading dialog is shown before the request, and deleteH dismisses it
                        // on both success and failure.
                        showLoadingDialog();
                        Dao.deleteConvene(c.getId(), c.getMucid(), deleteH);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * On success it shows the message from the result and reloads the list rather than removing
     * the row locally; on failure it shows a shared error string.
     */
    private Handler deleteH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                toast((String) msg.obj);
                Dao.getSimpleConveneList(listH);
            } else {
                toast(Tag.STRINGS[1]);
            }
            cancelLoadingDialog();
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.frg_call_iv:
            case R.id.frg_call_tv:
                // The add screen opens only when LoginTest returns true; otherwise the click does
                // nothing here.
                if (Login.LoginTest(getActivity(), null)) {
                    startActivity(new Intent(getActivity(), ActAddConvene.class));
                }
                break;
        }
    }
}
