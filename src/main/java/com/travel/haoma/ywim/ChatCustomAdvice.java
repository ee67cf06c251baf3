/*
 * Builds the custom title bar for a chat page from the chatting_title layout, with a back button,
 * a title and a settings button. For one-to-one chats, the title shows the local friend's remark
 * name, and settings leads to that friend's ActUserTime screen. Any other conversation type is
 * titled 广播 and has settings hidden.
 */
package com.travel.haoma.ywim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.travel.haoma.R;
import com.travel.haoma.activity.ActUserTime;
import com.travel.haoma.bean.Friend;

public class ChatCustomAdvice extends IMChattingPageUI {

    public ChatCustomAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
                                   YWConversation conversation) {
        // Held as final so the click listeners below can close the same hosting activity.
        final Activity act = fragment.getActivity();
        View view = inflater.inflate(R.layout.chatting_title, null);
        view.findViewById(R.id.backbtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                act.finish();
            }
        });
        final TextView titleview = (TextView) view.findViewById(R.id.chat_user_tv);
        final View setting = view.findViewById(R.id.chat_user_config);
        // The cast to YWP2PConversationBody below is made only under this P2P check.
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWConversationBody body = conversation.getConversationBody();
            YWP2PConversationBody p2pBody = (YWP2PConversationBody) body;
            // The contact's user ID is matched against the local friend records, and the friend
            // found supplies both the title text and the ID passed to ActUserTime.
            final Friend f = Friend.getFriendByName(p2pBody.getContact().getUserId());
            titleview.setText(f.getF_remarkname());
            setting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // When the chat was opened with isDestory set to true, settings just closes
                    // the chat instead of opening ActUserTime.
                    if (act.getIntent().getBooleanExtra("isDestory", false)) {
                        act.finish();
                    } else {
                        Intent i = ActUserTime.newIntent(act, f.getF_id(), true);
                        act.startActivity(i);
                    }
                }
            });
        } else {
            titleview.setText("广播");
            setting.setVisibility(View.GONE);
        }
        return view;
    }
}
