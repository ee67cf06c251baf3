/*
 * ImageView that draws a pannable, pinch-zoomable picture held in a TouchImageItem, a
 * HighlightView frame over it, and an optional background item, and can capture the frame's crop
 * area as a bitmap. Down events decide which items take the gesture by storing them in
 * needMoveList; later move, pointer-up and up events go only to those items. Every touch event
 * ends with a redraw. Both constructors cast the context to Activity to read the screen size,
 * which is passed to each item and to the highlight. The AttributeSet constructor creates no image
 * item until setImageBitmap is called.
 */
package com.travel.haoma.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.travel.haoma.bean.Frame;
import com.travel.haoma.utils.ImgUtil;

import java.util.LinkedList;

/**
 * 可缩放移动的ImageView,可添加背景图片
 */
public class TouchImageView extends ImageView {
	
	private TouchImageItem imageItem;
	private TouchImageItem bgItem;	//背景
	private final Point screenp;
	/**
	 * Holds the items receiving the current gesture. It is cleared and refilled on each down, and
	 * stays empty when the touch starts outside the image.
	 */
	private LinkedList<TouchImageItem> needMoveList;
	private final HighlightView hlv;
	private boolean downInViewFlag;
	private Bitmap rebitmap;
	
	public TouchImageView(Context context,Bitmap bitmap) {
		super(context);
		needMoveList=new LinkedList<TouchImageItem>();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenp=new Point(dm.widthPixels,dm.heightPixels);
		imageItem=new TouchImageItem(bitmap,screenp);
		hlv=new HighlightView(this,screenp);
	}
	
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		needMoveList=new LinkedList<TouchImageItem>();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenp=new Point(dm.widthPixels,dm.heightPixels);
		hlv=new HighlightView(this,screenp);
	}
	
	public void setImageBitmap(Bitmap bm){
		imageItem=new TouchImageItem(bm,screenp);
		invalidate();
	}
	
	/**
	 * Draw order is image, highlight, then background, so the background item is painted above the
	 * other two.
	 */
	protected void onDraw(Canvas canvas) {
		imageItem.draw(canvas);
		hlv.draw(canvas);
		if(bgItem!=null)
			bgItem.draw(canvas);
	}
	
	/**
	 * 给整个View增加背景图
	 * @param bm 背景图片
	 */
	public void addBgItem(Bitmap bm){
		bgItem=new TouchImageItem(bm, screenp);
		this.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking removes the pointer index bits, so second-finger down and up events reach their
		// own cases.
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			doActionDown(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			doActionPointerDown(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			for(TouchImageItem imageItem:needMoveList){
				imageItem.actionPointerUp(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			for(TouchImageItem imageItem:needMoveList){
				imageItem.actionMove(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			for(TouchImageItem imageItem:needMoveList){
				imageItem.actionUp(event);
			}
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * 包括了双指同时点击屏幕 的事件
	 * @param event
	 */
	private void doActionPointerDown(MotionEvent event) {
		needMoveList.clear();
		PointF sp=new PointF(event.getX(0),event.getY(0));
		PointF ep=new PointF(event.getX(1),event.getY(1));
		boolean sinView=imageItem.isInView(sp);
		boolean einView=imageItem.isInView(ep);
		// If both of the first two touch points are inside the image, a pinch starts. If only one
		// is inside, the gesture is treated as a one-finger drag. If neither is, the list stays
		// empty and moves are ignored.
		if(sinView&&einView){
			imageItem.actionPointerDown(event);
			needMoveList.add(imageItem);
		}else if(sinView||einView){
			/* 只有一个触点在图片内 */
			imageItem.actionDown(event);
			needMoveList.add(imageItem);
		}
	}


	/**
	 * Action_down时
	 * 记录需要移动的view
	 * @param event
	 */
	public void doActionDown(MotionEvent event){
		needMoveList.clear();
		TouchImageItem touchItem=null;
		
		if(imageItem.isInView(event.getX(),event.getY())){
			touchItem=imageItem;
			imageItem.actionDown(event);
		}
		if(touchItem!=null)
			needMoveList.add(touchItem);
	}
	
	public void cutFrame(Frame frame){
		hlv.setFrame(frame,getResources());
		this.invalidate();
	}
	
	/**
	 * 对 可裁剪区域生成Bitmap
	 */
	public Bitmap screenshot(){
		// Highlight drawing is switched off before the view is rendered to a bitmap clipped to the
		// frame's crop rectangle.
		hlv.stopDraw();
		invalidate();
		return ImgUtil.convertViewToBitmap(TouchImageView.this, hlv.getCropRect());
	}
	public Bitmap screenshot(int w,int h){
		// Captures the view's area from (0,0) to (w,h).
		rebitmap=ImgUtil.convertViewToBitmap(TouchImageView.this, new RectF(0,0,w,h));
		return rebitmap;
	}
	
	/**
	 * The null checks let this run whether or not an image, a background or a sized capture was
	 * ever made.
	 */
	public void destory(){
		if(imageItem!=null)
			imageItem.destory();
		if(bgItem!=null)
			bgItem.destory();
		//rebitmap为new 的Bitmap要手工回收
		if(rebitmap!=null)
			rebitmap.recycle();
	}
}
