/*
 * Hosts the app's four bottom tabs, each backed by a new FrgTime, FrgCall, FrgMessage or FrgUser
 * fragment, and starts app-wide services on creation. Init starts update checks, location, the
 * thread pool, saved IM state when logged in, and push, then opens the tab named by the "menu"
 * extra. setTabSelected is the single path for switching tabs, used by clicks, jump and onResume;
 * tabs three and four require Login.LoginTest to pass. Static flags isCreate, isForeground,
 * isResume and MENU expose lifecycle state and let other code request a tab on the next resume.
 */
package com.travel.haoma.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.BaseFragment;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.travel.haoma.R;
import com.travel.haoma.common.Location;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.ThreadPool;
import com.travel.haoma.utils.IMUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

@LayoutId(R.layout.act_main)
public class ActMain extends BaseActivity implements IYWConversationListener {

	@Id(R.id.bt_tab1)
	private View btTab1;
	@Id(R.id.bt_tab2)
	private View btTab2;
	@Id(R.id.bt_tab3)
	private View btTab3;
	@Id(R.id.bt_tab4)
	private View btTab4;
	private View[] views;

	@Id(R.id.tv_tab1)
	private TextView tvTab1;
	@Id(R.id.tv_tab2)
	private TextView tvTab2;
	@Id(R.id.tv_tab3)
	private TextView tvTab3;
	@Id(R.id.tv_tab4)
	private TextView tvTab4;
	private TextView[] tvs;

	private int nowTab = -1;
	public static boolean isCreate;

	public static int MENU;
	public static boolean isForeground;
	public static boolean isResume;

	@Id(R.id.messagebadge)
	private View messagebadge;

	/**
	 * index is used directly as a views index in Init, so it must be 0 to 3.
	 */
	public static Intent newIntent(Context con, int index) {
		return new Intent(con, ActMain.class).putExtra("menu", index);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = true;
		Init();
	}

	private void Init() {
		setTitle("MainActivity");

		views = new View[] { btTab1, btTab2, btTab3, btTab4 };
		tvs = new TextView[] { tvTab1, tvTab2, tvTab3, tvTab4 };

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		Location.init(getApplicationContext());
		ThreadPool.init();
		if (Login.login()) {
			IMUtil.initSavedUser();

			Login.init(true, getApplicationContext());

		}
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();

		// Without the extra the second tab opens; an index outside 0 to 3 throws.
		setTabSelected(views[getIntent().getIntExtra("menu", 1)]);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bt_tab1:
		case R.id.bt_tab2:
		case R.id.bt_tab3:
		case R.id.bt_tab4:
			setTabSelected(view);
			break;
		case R.id.tv_tab1:
			setTabSelected(views[0]);
			break;
		case R.id.tv_tab2:
			setTabSelected(views[1]);
			break;
		case R.id.tv_tab3:
			setTabSelected(views[2]);
			break;
		case R.id.tv_tab4:
			setTabSelected(views[3]);
			break;
		}
	}

	@SuppressLint({ "CommitTransaction", "ResourceAsColor" })
	private void setTabSelected(View viewSelected) {
		// the first two tabs are reachable without logging in
		if (btTab1 == viewSelected || btTab2 == viewSelected) {

		} else {
			// Returning here leaves the current tab and its highlights untouched.
			if (!Login.LoginTest(this, null)) {
				return;
			}
		}
		for (int i = 0; i < views.length; i++) {
			// Tabs are matched by view id, so viewSelected only needs the same id as views[i], not
			// the same object.
			boolean selected = views[i].getId() == viewSelected.getId();
			if (selected) {
				// Re-selecting the current tab returns before a fragment is created. Entries
				// before it were already reset to their unchanged state in this pass, and later
				// entries keep theirs.
				if (nowTab == i && nowTab != -1) {
					return;
				}
				nowTab = i;
				BaseFragment bf = null;
				switch (i) {
				case 0:
					bf = new FrgTime();
					break;
				case 1:
					bf = new FrgCall();
					break;
				case 2:
					bf = new FrgMessage();
					break;
				case 3:
					bf = new FrgUser();
					break;

				default:
					break;
				}

				// Each switch builds a fresh fragment instance and replaces whatever is in
				// tab_content.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.tab_content, bf).commit();

			}
			views[i].setSelected(selected);
			tvSelect(tvs[i], selected);
		}
	}

	private void tvSelect(TextView tv, boolean b) {
		tv.setTextColor(this.getResources().getColor(
				b ? R.color.tvtab_ok : R.color.tvtab_no));
	}

	public void jump() {
		setTabSelected(views[1]);
	}

	@Override
	protected void onDestroy() {
		isCreate = false;
		// Removed before super.onDestroy, pairing with the registration in onResume, which happens
		// only when logged in.
		IMUtil.RemoveIYWConversationServiceListener(this);
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (Login.login()) {
			IMUtil.AddIYWConversationServiceListener(this);
		}
		// isResume and MENU are static, so a request set elsewhere is applied once here and then
		// cleared; MENU must be 0 to 3.
		if (isResume) {
			setTabSelected(views[MENU]);
			isResume = false;
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Written on a thread-pool thread in backR and read on the UI thread, hence volatile.
	 */
	private volatile boolean exitPending;

	@Override
	public void onBackPressed() {
		// Two presses within about one second exit. The first press shows a toast and starts
		// backR, which clears the flag after sleeping 1000 ms on a pool thread.
		if (exitPending) {
			super.onBackPressed();
		} else {
			toast("再次点击退出app");
			exitPending = true;
			ThreadPool.execute(backR);
		}

	}

	private final Runnable backR = new Runnable() {

		public void run() {
			SystemClock.sleep(1000);
			exitPending = false;

		}
	};

	@Override
	public void onItemUpdated() {
		Login.updateConversationList();
		// updateConversationList runs first so the unread count is fresh; the badge shows only
		// when Login.getP2PUnread is non-zero.
		messagebadge.setVisibility(Login.getP2PUnread() == 0 ? View.GONE
				: View.VISIBLE);

	}

}
