/*
 * Builds a collage from a background image and movable picture and text markers, then shares it or
 * uploads a screenshot of it. On start a random background is fetched from the server. Each marker
 * is a MarkItemView placed in the AbsoluteLayout and kept in imgViews or textViews; the index in
 * those lists is how edit screens refer back to a marker. A new picture flows from the picker to
 * onPicSelected, straight into ActEditPic, and back through onActivityResult to editMarker. A new
 * text flows from ActAddFeel through onActivityResult to addTextMarkerView. At most one marker is
 * meant to be in edit state at a time, and every touch, share or upload clears the others.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fensatec.base.common.ChoosePicActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.FontUtil;
import com.travel.haoma.utils.ImgUtil;
import com.travel.haoma.utils.ShareUtil;
import com.travel.haoma.view.MarkItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@LayoutId(R.layout.act_time_pieces)
public class ActTimePieces extends ChoosePicActivity{
	/**
	 * Request codes for startActivityForResult and showPicDialog; onActivityResult and
	 * onPicSelected switch on them to tell which flow has returned.
	 */
	public static final int REQUEST_PIC=100,REQUEST_TEXT=101,REQUEST_PIC_EDIT=102,REQUEST_TEX_EDIT=103,REQUEST_BGIMG=104;
	/**
	 * Used only for the crop started by a marker double-click, which comes back through
	 * onCropPicSelected.
	 */
	public static final int REQUEST_BG_PIC=105;
	@Id(R.id.iv_content)
	private AbsoluteLayout content;
	@Id(R.id.act_time_bg)
	private ImageView bg;
	@Id(R.id.type_content)
	private View addTypeContent;
	@Id(R.id.time_bottom)
	private LinearLayout lb;
	@Id(R.id.tv_feeling)
	private TextView tvFeeling;
	@Id(R.id.title_right)
	private TextView up;
	
	/**
	 * Screen size from getScreenPoint (x width, y height); it scales marker bitmaps and places
	 * each new marker at (x/4, y/3).
	 */
	private Point p;
	/**
	 * Picture markers in the order they were added; the size also enforces the five-picture limit
	 * in onClick.
	 */
	private List<MarkItemView> imgViews=new ArrayList<>();
	private List<MarkItemView> textViews=new ArrayList<>();
	
	
	/**
	 * Always shows the bottom bar again and enables the upload button (upTime hid and disabled
	 * them) and closes the loading dialog. what 0 shows the returned message and closes the screen;
	 * what 1 shows the generic string. Any other value only restores the bar, button and dialog.
	 */
	private Handler setimeH = new Handler() {

		public void handleMessage(Message msg) {
			lb.setVisibility(View.VISIBLE);
			up.setText("上传");
			up.setEnabled(true);
			if (msg.what == 0) {
				toast(msg.obj.toString());
				finish();
			}else if (msg.what == 1) {
				toast(Tag.STRINGS[msg.what]);
			}
			cancelLoadingDialog();
		};
	};
	
	
	public static Intent newIntent(Context con){
		return new Intent(con, ActTimePieces.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// p must be set before init and before any marker is built, since addMarker and ImgUtil
		// read it.
		p=getScreenPoint();
		init();
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right://上传
			upTime();
			break;
		case R.id.bt_item1://换背景风格
			addTypeContent.setVisibility(View.GONE);
			startActivityForResult(ActBgImg.newIntent(this),REQUEST_BGIMG);
			break;
		case R.id.bt_item2://显示添加类型选项
			// Toggles the add-type panel; the other buttons hide it before doing their own work.
			if(addTypeContent.isShown()){
				addTypeContent.setVisibility(View.GONE);
			}else{
				addTypeContent.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.bt_item3://分享
			addTypeContent.setVisibility(View.GONE);
			// Every marker leaves edit state before the content view is handed to the share
			// helper.
			for (MarkItemView imgv:imgViews) {
				imgv.setEditState(false);
			}
			for (MarkItemView textv:textViews) {
				textv.setEditState(false);
			}
            ShareUtil.showShareWithView(getApplicationContext(),content);
			break;
		case R.id.bt_add_img://添加照片
			addTypeContent.setVisibility(View.GONE);
			// Example: with five picture markers, size 5 >= 5, so the toast shows and the picker
			// never opens.
			if(imgViews.size()>=5){
				toast("最多添加五张图片哦");
				return;
			}
			showPicDialog(ImgUtil.getNewImgFile(), REQUEST_PIC);
			break;
		case R.id.bt_add_text://添加文字
			addTypeContent.setVisibility(View.GONE);
			startActivityForResult(ActAddFeel.newIntent(ActTimePieces.this), REQUEST_TEXT);
			break;
		}
	}
	
	private void init(){
		// The server picks the background; a success path gets a leading "/" before Config.setImg,
		// and any failure shows Tag.STRINGS[1].
		Dao.randomBgimg(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0){
					Config.setImg(bg, "/"+msg.obj.toString());
				}else{
					toast(Tag.STRINGS[1]);
				}
			}
		});
		
		// Touching the empty canvas clears edit state on all markers; returning false leaves the
		// event unconsumed.
		content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				for (MarkItemView imgv:imgViews) {
					imgv.setEditState(false);
				}
				for (MarkItemView textv:textViews) {
					textv.setEditState(false);
				}
				return false;
			}
		});
	}
	
	
	@Override
	protected void onPicSelected(File file,int reqId) {
		if(reqId==REQUEST_PIC){
			// The marker is added first, so its index is imgViews.size()-1; for example, the third
			// picture gets 2, and ActEditPic returns that value as "num".
			addImgMarkView(file.getAbsolutePath());
			startActivityForResult(ActEditPic.newIntent(this, file.getAbsolutePath(), imgViews.size()-1),REQUEST_PIC_EDIT);
		}
	}
	
	@Override
	protected void onCropPicSelected(File cropFile,int reqId) {
		if(reqId==REQUEST_BG_PIC){
			// The cropped file, scaled to the screen, replaces the background directly instead of
			// going through Config.setImg.
			bg.setImageBitmap(ImgUtil.getImgMarkBitmap(cropFile.getAbsolutePath(), p));
		}
	}
	
	/**
	 * 添加水印
	 * @param markBitmap
	 * @param type 1.图片 2.文字
	 * @param str 如果是图片，则为文件路径，如果是文字，则为文字本身
	 */
	private void addMarker(Bitmap markBitmap,final int type,final String str){
		if(markBitmap!=null){
			
			final MarkItemView markView=new MarkItemView(this);
			markView.setScreen_H(p.y);
			markView.setScreen_W(p.x);
			markView.setTag(type);
			markView.setStr(str);
			// num is the list size before the add below, this marker's index until a delete shifts
			// the list; edits pass the current index.
			markView.setNum(type==1?imgViews.size():textViews.size());
			// Both the rect and the layout params put the top-left corner at (p.x/4, p.y/3); on a
			// 1080x1920 screen that is (270, 640), sized to the bitmap.
			markView.setImageBitmap(markBitmap,new Rect(p.x/4, p.y/3, p.x/4+markBitmap.getWidth(), p.y/3+markBitmap.getHeight()));
			content.addView(markView,new AbsoluteLayout.LayoutParams(markBitmap.getWidth(), markBitmap.getHeight(), p.x/4, p.y/3));
			// The new marker is not yet in either list, so this only turns off edit state on every
			// existing marker.
			for (MarkItemView imgv:imgViews) {
				if(imgv!=markView){
					imgv.setEditState(false);
				}
			}
			for (MarkItemView textv:textViews) {
				if(textv!=markView){
					textv.setEditState(false);
				}
			}
			(type==1?imgViews:textViews).add(markView);
			markView.setCallbackListener(new MarkItemView.OnCallbackListener() {
				
				@Override
				public void onTouchThis() {
					// Keeps only the touched marker in edit state.
					for (MarkItemView imgv:imgViews) {
						if(imgv!=markView){
							imgv.setEditState(false);
						}
					}
					for (MarkItemView textv:textViews) {
						if(textv!=markView){
							textv.setEditState(false);
						}
					}
				}
				
				@Override
				public void onEditClick() {
					// Reopens the matching editor with the stored path or text; the result comes
					// back as REQUEST_PIC_EDIT or REQUEST_TEX_EDIT.
					if(type==1){//图片
						startActivityForResult(ActEditPic.newIntent(ActTimePieces.this, markView.getStr(),imgViews.indexOf(markView)),REQUEST_PIC_EDIT);
					}else if(type==2){//文本
						startActivityForResult(ActAddFeel.newIntent(ActTimePieces.this, markView.getStr(),textViews.indexOf(markView)), REQUEST_TEX_EDIT);
					}
				}
				
				@Override
				public void onDeleted() {
					// Removing a picture frees a slot under the five-picture limit and moves later
					// markers down by one index.
					if(type==1){
						imgViews.remove(markView);
					}
					if(type==2){
						textViews.remove(markView);
					}
				}

				@Override
				public void onDoubleClick() {
					// The marker's stored string is used as the source file for a crop that
					// returns with REQUEST_BG_PIC.
					selectBgPic(new File(markView.getStr()), ImgUtil.getNewImgFile(), REQUEST_BG_PIC);
				}
			});
		}
	}
	
	/**
	 * Rebuilds the bitmap for the marker at index num in the list chosen by type, then stores the
	 * new string and image on it; an unknown type or a null bitmap leaves the marker unchanged.
	 */
	private void editMarker(int type,int num,String str) {
		Bitmap bm=null;
		if(type==2){
			// The layout's tvFeeling serves as a template, so edited text gets the current
			// ActAddFeel color and the default font when there is one.
			tvFeeling.setText(str);
			tvFeeling.setTextColor(ActAddFeel.textColor);
			if(FontUtil.getDefautFont()!=null){
				tvFeeling.setTypeface(FontUtil.getDefautFont());
			}
			bm=ImgUtil.convertViewToBitmap(tvFeeling);
		}else if(type==1){
			bm=ImgUtil.getImgMarkBitmap(str, p);
		}
		if(bm!=null){
			MarkItemView mView=(type==1?imgViews:textViews).get(num);
			mView.setStr(str);
			// The rect starts at the default origin and takes the view's current size, not the new
			// bitmap's size.
			mView.setImageBitmap(bm,new Rect(p.x/4, p.y/3, p.x/4+mView.getWidth(), p.y/3+mView.getHeight()));
		}
	}

	private void addImgMarkView(String str) {
		Bitmap bm=ImgUtil.getImgMarkBitmap(str,p);
		addMarker(bm, 1,str);
	}
	
	private void addTextMarkerView(String text) {
		// Text is drawn into a throwaway TextView with 10px padding, size 25, the current color
		// and the default font when there is one, then turned into the marker bitmap.
		TextView tvText=new TextView(this);
		tvText.setPadding(10, 10, 10, 10);
		tvText.setTextSize(25);
		tvText.setText(text);
		tvText.setTextColor(ActAddFeel.textColor);
		if(FontUtil.getDefautFont()!=null){
			tvText.setTypeface(FontUtil.getDefautFont());
		}
		Bitmap bm=ImgUtil.convertViewToBitmap(tvText);
		addMarker(bm, 2,text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored, so the marker lists stay as they were.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_BGIMG:
				Config.setImg(bg, data.getStringExtra("src"));
				break;
			case REQUEST_TEXT:
				addTextMarkerView(ActAddFeel.processActivityResult(data));
				break;
			case REQUEST_PIC_EDIT:
				// A missing "num" extra falls back to 0, which is the first marker of that type.
				editMarker(1,data.getIntExtra("num",0),data.getStringExtra("AbsolutePath"));
				break;
			case REQUEST_TEX_EDIT:
				String text=ActAddFeel.processActivityResult(data);
				editMarker(2,data.getIntExtra("num",0),text);
				break;
			}
		}
		
	}

	/**
	 * 上传
	 */
	public synchronized void upTime() {
		// The button is disabled, the bars are hidden and edit state is cleared before the
		// screenshot, so the capture holds only the content. setimeH shows the bottom bar and
		// the button again.
		showLoadingDialog();
		up.setText("正在上传...");
		up.setEnabled(false);
		lb.setVisibility(View.GONE);
		addTypeContent.setVisibility(View.GONE);
		for (MarkItemView imgv:imgViews) {
			imgv.setEditState(false);
		}
		for (MarkItemView textv:textViews) {
			textv.setEditState(false);
		}
		// The screenshot is taken right away on the UI thread, and setimeH receives the upload
		// result.
		Dao.upTime(ImgUtil.takeScreenShot(content),setimeH);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each marker's destory is called; System.gc is only a request for collection.
		for (MarkItemView v:imgViews) {
			v.destory();
		}
		for (MarkItemView v:textViews) {
			v.destory();
		}
		System.gc();
	}

}
