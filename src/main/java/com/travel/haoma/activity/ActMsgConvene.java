/*
 * Shows a convene invitation, either from a system message with accept and reject buttons or from
 * a bare convene id for viewing only. init sets the buttons and status line from the message flag.
 * Dao.getConvene then fills the fields, mucid and a row of images asynchronously, and sets loaded.
 * Accept and reject share msgH, so isAccept tells it which one ran; the screen finishes after
 * either reply.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.sql.DbUtil;

import com.travel.haoma.R;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Friend;
import com.travel.haoma.bean.Sysmessage;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;

@LayoutId(R.layout.act_msg_convene)
public class ActMsgConvene extends BaseActivity {

	private Sysmessage m;
	@Id(R.id.msg_convene_boss)
	private EditText boss;
	@Id(R.id.msg_convene_name)
	private EditText name;
	@Id(R.id.msg_convene_local)
	private EditText local;
	@Id(R.id.msg_convene_time)
	private EditText time;
	@Id(R.id.msg_convene_remark)
	private EditText remark;
	@Id(R.id.temp4)
	private View buttons;
	@Id(R.id.msg_convene_imgs)
	private LinearLayout imgs;
	@Id(R.id.temp5)
	private TextView status;
	/**
	 * loaded gates onClick until the convene has arrived, because acceptConvene sends the mucid
	 * taken from that reply.
	 */
	private boolean isAccept, loaded;
	private long mucid;

	public static Intent newIntent(Context v, Sysmessage m) {
		return new Intent(v, ActMsgConvene.class).putExtra("message", m);
	}
	public static Intent newIntent(Context v, int conveneID) {
		return new Intent(v, ActMsgConvene.class).putExtra("conveneID",
				conveneID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		m = (Sysmessage) getIntent().getSerializableExtra("message");
		// Without a message, a blank Sysmessage carries the convene id (0 when the extra is
		// absent), and both the buttons and the status are hidden.
		if(m==null){
			m=new Sysmessage();
			m.setConveneID(getIntent().getIntExtra("conveneID", 0));
			buttons.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
		}
		else if (m.getFlag() == 2) {
			buttons.setVisibility(View.GONE);
			status.setText("已接受");
			status.setTextColor(Color.BLUE);
			status.setVisibility(View.VISIBLE);
		} else if (m.getFlag() == 3) {
			buttons.setVisibility(View.GONE);
			status.setText("已拒绝");
			status.setTextColor(Color.RED);
			status.setVisibility(View.VISIBLE);
		}

		boss.setText(m.getFrom_nikename());

		Dao.getConvene(m.getConveneID(), new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0) {
					Convene c = (Convene) msg.obj;

					local.setText(c.getLocation_name());
					name.setText(c.getTitle());
					time.setText(c.getEnd_time());
					remark.setText(c.getRemark());
					mucid = c.getMucid();
					// When the message has no sender name, the organizer is either the user, by
					// matching user id, or a friend looked up by user id in the local database and
					// shown by remark name.
					if ("".equals(m.getFrom_nikename())) {
						if (c.getUserid() == Config.getUserID()) {
							boss.setText(Config.getNikename());
						} else {
							boss.setText(DbUtil.getItem(Integer.valueOf(c.getUserid()), Friend.class).getF_remarkname());
						}
					}
					// Each image URL gets its own ImageView; the URL is kept as the tag so
					// listener can open it in ActFullImage.
					for (String img : c.getImgs()) {
						ImageView iv = new ImageView(getApplicationContext());

						iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						Config.setImg(iv, img);

						iv.setTag(img);
						iv.setOnClickListener(listener);
						imgs.addView(iv);
					}
					loaded = true;
				} else {
					toast(Tag.STRINGS[1]);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (loaded) {
			switch (view.getId()) {
			case R.id.msg_ok:
				showLoadingDialog();
				isAccept = true;
				Dao.acceptConvene(m.getConveneID(), m.getId(), mucid, msgH);
				break;
			case R.id.msg_no:
				showLoadingDialog();
				Dao.rejectConvene(m.getConveneID(), m.getId(), msgH);
				break;
			}
		}
	}

	private final Handler msgH = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// what 0 means success, and only an accept then opens the convene screen; on failure,
			// msg.obj is a string shown as a toast.
			if (msg.what == 0) {
				if (isAccept) {
					startActivity(ActConeven.newIntent(getApplicationContext(),
							m.getConveneID()));
				}
			} else {
				toast((String) msg.obj);
			}
			// Finishes on both success and failure.
			finish();
			cancelLoadingDialog();
		}
	};
	private final android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(ActFullImage.newIntent(getApplicationContext(),
					(String) v.getTag()));

		}
	};

}
