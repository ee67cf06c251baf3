/*
 * Shows two tabs on one list view: system messages loaded through Dao into Sadapter, and chat
 * conversations read from Login.getClist into Fadapter. The conversation listener registered in
 * init calls onItemUpdated, which refills the chat adapter; onDestroy removes that listener.
 * tabcut swaps the list's adapter and the tab button colours. The static friendTab flag records
 * the active tab across fragment instances and decides whether clicks and swipe-menu actions index
 * sList or cList. Deletes of system messages come back through deleteH, and message loads come
 * back through mesgH.
 */
package com.travel.haoma.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseFragment;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;
import cn.pelnevex.both.ListViewTool;
import cn.pelnevex.both.PullToRefreshSwipeMenuListView;
import cn.pelnevex.swipemenulistview.SwipeMenu;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.travel.haoma.R;
import com.travel.haoma.bean.Conversation;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ColorUtil;
import com.travel.haoma.utils.IMUtil;
import com.travel.haoma.utils.TimeUtil;
import com.travel.haoma.view.AvatorView;

import java.util.List;

@LayoutId(R.layout.frg_message)
public class FrgMessage extends BaseFragment implements PullToRefreshSwipeMenuListView.OnMenuItemClickListener,
        AdapterView.OnItemClickListener, IYWConversationListener {

    @Id(R.id.frg_msg_lv)
    private PullToRefreshSwipeMenuListView lv;
    @Id(R.id.frg_msg_system)
    private TextView btn_s;
    @Id(R.id.frg_msg_friend)
    private TextView btn_f;

    private boolean resumed;
    private static boolean friendTab = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private XAdapter<Sysmessage> Sadapter;
    private List<Sysmessage> sList;
    private XAdapter<Conversation> Fadapter;
    private List<Conversation> cList;

    private void init() {
        // This first load happens in init, and the resumed flag in onResume skips the first resume
        // so the list is not fetched twice on creation.
        Dao.getMessage(mesgH);
        IMUtil.getCs().addConversationListener(this);

        Sadapter = new XAdapter<Sysmessage>(getActivity()) {
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = ViewHolder.
                        GET(getContext(), convertView, parent, R.layout.item_msg_user_sys, position);
                View ret = holder.getConvertView();
                Sysmessage m = getItem(position);
                Sysmessage.Data data = Sysmessage.getDataByM(m);

                ((ImageView) holder.getView(R.id.item_user_sys_ava)).setImageResource(data.mipmap);
                ((TextView) holder.getView(R.id.item_user_sys_title)).setText(data.title);
                ((TextView) holder.getView(R.id.item_user_sys_time)).setText(data.time);
                ((TextView) holder.getView(R.id.item_user_sys_text)).setText(data.con);

                // A flag of 0 shows the red dot and any other flag hides it; both branches are
                // needed because views are recycled.
                if (m.getFlag() == 0)
                    holder.getView(R.id.item_user_sys_red).setVisibility(View.VISIBLE);
                else
                    holder.getView(R.id.item_user_sys_red)
                            .setVisibility(View.GONE);

                switch (m.getType()) {
                    // Falls through on purpose: type 1 hides both the name and the kg view. Types
                    // 2 and 4 hide only kg, and type 3 shows it. Other types leave the recycled
                    // view's kg state unchanged; the name is shown again below for all but type 1.
                    case 1:
                        holder.getView(R.id.item_user_sys_name).setVisibility(View.GONE);
                    case 2:
                    case 4:
                        holder.getView(R.id.item_user_sys_kg).setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.getView(R.id.item_user_sys_kg).setVisibility(View.VISIBLE);
                        break;
                }

                // The name view is made visible again for every type except 1, which undoes a hide
                // left on a recycled row by an earlier type-1 message.
                if (m.getType() != 1) {
                    holder.getView(R.id.item_user_sys_name).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.item_user_sys_name))
                            .setText(m.getFrom_nikename());
                }
                return ret;
            }
        };
        Fadapter = new XAdapter<Conversation>(getActivity()) {
            @Override
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = ViewHolder.
                        GET(getContext(), convertView, parent, R.layout.item_msg_user_chat, position);
                View ret = holder.getConvertView();
                Conversation cl = getItem(position);

                ((AvatorView) holder.getView(R.id.item_user_chat_ava))
                        .setAvator(cl.getF_avator());

                // A count of 0 hides the badge; a count of 3 shows the text "3".
                if (cl.getUnreadCount() == 0)
                    holder.getView(R.id.item_user_chat_red)
                            .setVisibility(View.GONE);
                else {
                    TextView tv = (TextView) holder.getView(R.id.item_user_chat_red);
                    tv.setText(cl.getUnreadCount() + "");
                    tv.setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.item_user_chat_name))
                        .setText(cl.getF_remarkname());
                ((TextView) holder.getView(R.id.item_user_chat_text))
                        .setText(cl.getContent());
                ((TextView) holder.getView(R.id.item_user_chat_time))
                        .setText(TimeUtil.getAbleShowTime(cl.getTime()));
                return ret;
            }
        };
        // Passing TAB_FRIEND or TAB_SYSTEM (1 or 0) goes straight to the styling cases and skips
        // the early-return guards, so the saved tab is applied even though friendTab already
        // matches it.
        tabcut(friendTab ? TAB_FRIEND : TAB_SYSTEM);
        ListViewTool.setPSL(getActivity(), lv, this);
        lv.setOnItemClickListener(this);

        // Fills the chat tab from the cached conversation list at once, without waiting for a
        // listener callback.
        onItemUpdated();
    }

    private final Handler deleteH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                sList.remove(msg.arg1);
                Sadapter.notifyDataSetChanged();
            } else {
                toast(Tag.STRINGS[1]);
            }
        }

        ;
    };

    private final Handler mesgH = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Sadapter.setList(sList = (List<Sysmessage>) msg.obj);
            } else {
                toast(Tag.STRINGS[1]);
            }
        }

        ;
    };

    private static final int TAB_SYSTEM = 0;
    private static final int TAB_FRIEND = 1;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is passed to tabcut; ids other than the two tab buttons and the values 0 and
        // 1 match no case and change nothing.
        tabcut(v.getId());
    }

    /**
     * Takes either a tab button's view id or a TAB_ constant. A button id returns early when its
     * tab is already active; otherwise it falls through into the matching TAB_ case, which sets
     * the colours, swaps the adapter and updates friendTab.
     */
    public void tabcut(int i) {
        switch (i) {
            case R.id.frg_msg_friend:
                if (friendTab)
                    return;
            case TAB_FRIEND:
                btn_s.setBackgroundColor(ColorUtil.getWhite());
                btn_f.setBackgroundColor(ColorUtil.getBlue());
                btn_s.setTextColor(ColorUtil.getBlack());
                btn_f.setTextColor(ColorUtil.getWhite());
                lv.setAdapter(Fadapter);
                friendTab = true;
                break;
            case R.id.frg_msg_system:
                if (!friendTab)
                    return;
            case TAB_SYSTEM:
                btn_s.setBackgroundColor(ColorUtil.getBlue());
                btn_f.setBackgroundColor(ColorUtil.getWhite());
                btn_s.setTextColor(ColorUtil.getWhite());
                btn_f.setTextColor(ColorUtil.getBlack());
                lv.setAdapter(Sadapter);
                friendTab = false;
                break;
        }
    }

    @Override
    public void onResume() {
        // resumed is false only on the first resume after the fragment is created, because init
        // has just loaded the messages; every later resume reloads them.
        if (resumed) {
            Dao.getMessage(mesgH);
        }
        resumed = true;

        // No handler is passed, so the friend fetch's result is not observed by this fragment.
        Dao.getFriends(null);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with addConversationListener in init, so the service stops calling onItemUpdated
        // on this fragment after it is destroyed.
        IMUtil.getCs().removeConversationListener(this);
    }

    @Override
    public void onItemUpdated() {
        // When getClist returns null, cList and the chat adapter keep their previous contents.
        if ((cList = Login.getClist()) != null)
            Fadapter.setList(cList);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // As with the system tab, item-click positions are one greater than the list index.
        if (friendTab) {
            IMUtil.startChatAct(getActivity(),
                    cList.get(position - 1).getF_username(), false);
        } else {
            Sysmessage m = sList.get(position - 1);
            // A message with flag 0 is reported with action 4 and no handler before it is opened.
            if (m.getFlag() == 0)
                Dao.changeMessage(m.getId(), 4, -1, null);
            if (m.getType() != 1) {
                if (m.getType() == 2) {
                    startActivity(ActMsgFriend.newIntent(getActivity(), m));
                } else if (m.getType() == 3) {
                    startActivity(ActMsgConvene.newIntent(getActivity(), m));
                } else if (m.getType() == 4 && m.getFlag() == 2) {
                    Friend f = Friend.getFriendByName(m.getFrom_username());
                    if (f != null) {
                        startActivity(ActFriendSetting.newIntent(getActivity(), f));
                    } else {
                        toast("此人不是你好友");
                    }
                }
            }
        }
    }

    /**
     * Swipe-menu positions index the lists directly, with no offset of one.
     */
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        if (friendTab) {
            // Conversations are deleted through the IM service, and this method does not change
            // cList.
            IMUtil.getCs().deleteConversation(cList.get(position).getYc());
        } else {
            Sysmessage m = sList.get(position);
            // Action 1 and the row position are sent, so deleteH can remove the same index from
            // sList on success.
            Dao.changeMessage(m.getId(), 1, position, deleteH);
        }
    }
}
