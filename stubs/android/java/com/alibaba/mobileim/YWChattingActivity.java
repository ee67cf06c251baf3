package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the IM kit's chat screen (extras uid: own user, cid: conversation): the bound
 * IMChattingPageUI's title bar, the messages, a box and a send button. Opening reads the
 * conversation; each change of the conversation list loads its messages again.
 */
public class YWChattingActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChattingFragment()).commit();
	}

	public static class ChattingFragment extends Fragment implements IYWConversationListener {
		private YWIMCore core;
		private String cid;
		private ArrayAdapter<String> adapter;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final Context con = getActivity();
			Intent i = getActivity().getIntent();
			core = YWAPI.createIMCore(i.getStringExtra("uid"), null);
			cid = i.getStringExtra("cid");
			YWConversation conversation = core.cs.get(cid);
			LinearLayout root = new LinearLayout(con);
			root.setOrientation(LinearLayout.VERTICAL);
			IMChattingPageUI ui = (IMChattingPageUI) Pointcut.CHATTING_PAGE.getAdvice();
			if (ui != null)
				root.addView(ui.getCustomTitleView(this, con, inflater, conversation));
			ListView lv = new ListView(con);
			lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			lv.setAdapter(adapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1));
			root.addView(lv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			LinearLayout bar = new LinearLayout(con);
			final EditText box = new EditText(con);
			bar.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Button send = new Button(con);
			send.setText("发送");
			send.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String text = box.getText().toString();
					core.post("send", new IWxCallback() {
						public void onSuccess(Object... result) {
							box.setText("");
							load();
						}

						public void onError(int code, String info) {
							Toast.makeText(con, "发送失败", Toast.LENGTH_SHORT).show();
						}
					}, "cid", cid, "content", text);
				}
			});
			bar.addView(send);
			root.addView(bar);
			core.cs.addConversationListener(this);
			load();
			return root;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			core.cs.removeConversationListener(this);
		}

		@Override
		public void onItemUpdated() {
			load();
		}

		/** Loads the messages (which reads the conversation), then refreshes the conversation list. */
		private void load() {
			core.post("messages", new IWxCallback() {
				public void onSuccess(Object... result) {
					JSONArray a = (JSONArray) result[0];
					adapter.clear();
					for (int i = 0; i < a.length(); i++) {
						JSONObject m = a.optJSONObject(i);
						String from = m.optString("from");
						adapter.add((from.equals(core.userId) ? "我" : from) + "：" + m.optString("content"));
					}
					core.cs.refresh();
				}

				public void onError(int code, String info) {
				}
			}, "cid", cid);
		}
	}
}
