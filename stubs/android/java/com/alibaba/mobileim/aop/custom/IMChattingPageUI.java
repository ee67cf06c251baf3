package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

/** Stand-in for the IM SDK's custom UI of the chat screen: gives its title bar. */
public abstract class IMChattingPageUI {
	public IMChattingPageUI(Pointcut pointcut) {
	}

	public abstract View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
			YWConversation conversation);
}
