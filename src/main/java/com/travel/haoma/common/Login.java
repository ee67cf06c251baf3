/*
 * Drives the instant-messaging session and post-login setup through static state. login and
 * LoginTest start the IM login, and its callbacks plus a connection listener keep isLogin current.
 * init, called after login, saves the push id, loads friends and convene lists, asks for a phone
 * number if none is stored, and starts OpenFire. updateConversationList rebuilds the cached P2P
 * list and tribe map that the unread counters sum. out clears stored user data and the IM core
 * when the server confirms logout.
 */
package com.travel.haoma.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.fensatec.base.utils.ToastUtil;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.travel.haoma.activity.ActBindTele;
import com.travel.haoma.activity.ActLogin;
import com.travel.haoma.bean.Conversation;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.services.CountDown;
import com.travel.haoma.services.OpenFire;
import com.travel.haoma.utils.IMUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class Login {
	private static YWIMCore imcore;
	/**
	 * Tribe conversations keyed by tribe id; together with clist it is rebuilt only by
	 * updateConversationList.
	 */
	private static final HashMap<Long, TribeConversation>  cmap=new HashMap<Long, TribeConversation>();
	private static final LinkedList<Conversation> clist=new LinkedList<Conversation>();
	private static boolean isLogin;
	
	private Login(){}
	
	/** 登录后初始化好友、召集列表及推送服务 */
	public static final synchronized void init(boolean isOnline,final Context con){
		// The online check is skipped when isOnline is false. The friend and convene requests
		// always run, and their handlers only show toasts or feed the countdown service.
		Config.setUDID(con);
		IMUtil.initSavedUser();
		if(isOnline){
			Dao.isOnline(new Handler(){
				public void handleMessage(Message msg) {
					if(msg.what==Tag.NOT_LOGIN){
						ToastUtil.showShortToast(con, Tag.STRINGS[Tag.NO_NET_CONN]);
					}
				};
			});
		}
		Dao.getFriends(new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==Tag.NOT_LOGIN){
					// 获取好友列表失败的提示位于最后一项
					ToastUtil.showShortToast(con, Tag.STRINGS[Tag.STRINGS.length - 1]);
				}
			};
		});
		Dao.getConveneList(new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==Tag.CALL_SUCCESS){
					CountDown.setData(con, (List)msg.obj);
				}
			};
		});
		if("".equals(Config.getTele())){
			ActBindTele.startActivity(con);
		}
		OpenFire.start(con);
		
	}
	
	
	
	/** 更新会话列表 */
	public static synchronized void updateConversationList(){
		// Both caches are emptied first, so a null conversation list leaves them empty rather than
		// stale.
		clist.clear();
		cmap.clear();
		List<YWConversation> ycs = IMUtil.getCs().getConversationList();
		if (ycs != null) {
			for (int i = 0; i < ycs.size(); i++) {
				YWConversation yc = ycs.get(i);
				if (yc.getConversationType() == YWConversationType.P2P) {
					Friend f = Friend.getFriendByName(((YWP2PConversationBody) yc
							.getConversationBody()).getContact().getUserId());
					// P2P conversations whose contact is not a known friend are left out of clist.
					if (f != null) {
						clist.add(new Conversation(f, yc));
					}
					
				} else if (yc.getConversationType() == YWConversationType.Tribe) {
					TribeConversation tc = (TribeConversation) yc;
					cmap.put(tc.getTribeId(), tc);
				}
			}
		}
	}
	
	
	public static final boolean LoginTest(Context con,Handler isOnlineH){
		// Returns true whenever credentials are stored and starts an IM login only if not already
		// logged in. Without stored credentials it opens the login screen as a new task and
		// returns false.
		if (Config.hasUserInfo()) {
			if(!isLogin){
				IMUtil.login(Config.getUserName(), Config.getUserPassword(),null);
			}
			if(isOnlineH!=null){
				Dao.isOnline(isOnlineH);
			}
			return true;
		}
		con.startActivity(new Intent(con,ActLogin.class)
		.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return false;
	}
	
	
	public static final void login(final String username,final String password,final Handler h){
		IMUtil.login(username, password, new IWxCallback(){
			
			@Override
			public void onSuccess(Object... result) {
				isLogin=true;
				if(h!=null){
					// The success message carries the username and password as a two-element
					// String array.
					h.obtainMessage(Tag.LOGIN_SUCCESS,new String[]{username,password}).sendToTarget();
				}
			}

			@Override
			public void onError(int code, String info) {
				isLogin=false;
				if(h!=null){
					h.obtainMessage(Tag.LOGIN_FAILURE).sendToTarget();
				}
			}

			@Override
			public void onProgress(int progress) {
				if(h!=null){
					// Every progress callback is reported as NO_LOGIN_CONN.
					h.obtainMessage(Tag.NO_LOGIN_CONN).sendToTarget();
				}
			}
		});
		
		// The listener is added on each login call and keeps isLogin in step with disconnects and
		// reconnects.
		getImcore(username).addConnectionListener(new IYWConnectionListener() {

            @Override
            public void onDisconnect(int code, String info) {
                isLogin=false;
            }

            @Override
            public void onReConnecting() {
            }

            @Override
            public void onReConnected() {
                isLogin=true;
            }

        });
		
	}
	
	public synchronized static YWIMCore getImcore(String username){
		// The core is created once, so username only matters on the first call or after out()
		// resets imcore.
		if(imcore==null)
		imcore=YWAPI.createIMCore(username, "YOUR_IM_APP_KEY");
		return imcore;
	}
	
	public static final boolean login(){
		if(Config.hasUserInfo()){
			login(Config.getUserName(), Config.getUserPassword(), null);
			return true;
		}
		return false;
	}
	
	
	public static final void out(final Handler h){
		Dao.userLogout(new Handler(){
			public void handleMessage(Message msg) {
				// Local data, the IM core, phone binding and OpenFire are reset only when the
				// logout call succeeds and its result is 1. The message code is forwarded to h in
				// every case, so h must not be null.
				if(msg.what==Tag.CALL_SUCCESS && msg.obj==(Integer) 1){
					Config.setUserInfoEmpty();
					imcore=null;
					ActBindTele.reset();
					OpenFire.stop();
					IMUtil.getLoginService().logout(null);
				}
				h.obtainMessage(msg.what).sendToTarget();
			};
		});
	}
	
	public static LinkedList<Conversation> getClist() {
		return clist;
	}

	/** 如果未更新过，则为Null */
	public static final TribeConversation getConversation(long tribeId){
		// Returns null until updateConversationList has run and found that tribe.
		return cmap.get(tribeId);
	}
	
	/**
	 * Both unread totals reflect the last updateConversationList and are 0 before it runs.
	 */
	public static final int getTribeUnread(){
		int sum=0;
		Collection<TribeConversation> cs=cmap.values();
		for(TribeConversation tc:cs){
			sum+=tc.getUnreadCount();
		}
		return sum;
	}
	
	public static final int getP2PUnread(){
		int sum=0;
		for(Conversation tc:clist){
			sum+=tc.getUnreadCount();
		}
		return sum;
	}
	
}
