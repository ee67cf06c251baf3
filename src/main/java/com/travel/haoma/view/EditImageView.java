/*
 * ImageView that, in MODE_EDIT, draws a movable, resizable crop box and can save the shown image,
 * or only the part inside that box, as a PNG file. onDraw creates the box lazily over the centre
 * half of the view and sets moveSlop to the system touch slop. onTouchEvent then chooses, on each
 * down, between resizing from the bottom-right corner and dragging the whole box. getScreenShot
 * crops with the same rect, so it matches the last box drawn. In MODE_FILTER no box is drawn and a
 * down does not start a gesture.
 */
package com.travel.haoma.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.travel.haoma.utils.ImgUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditImageView extends ImageView {
	public static final int MODE_FILTER=1;
	public static final int MODE_EDIT=2;
	private int mode=MODE_FILTER;
	private Rect rect;
	private Paint paint=new Paint();
	private float lastX;
	private float lastY;
	public static final int STATE_NONE=0;
	public static final int STATE_MOVE=1;
	public static final int STATE_SCALE=2;
	private int state=STATE_NONE;
	private int moveSlop;
	public EditImageView(Context context) {
		super(context);
	}
	public EditImageView(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	public void setMode(int mode){
		this.mode=mode;
		invalidate();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag=true;
		// getAction is not masked, so pointer-down and pointer-up codes that carry a pointer index
		// fall into the default branch.
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(mode==MODE_EDIT){
				lastX=event.getX();
				lastY=event.getY();
				// A down within moveSlop pixels of the bottom-right corner on both axes starts a
				// resize. Otherwise a down inside the box starts a drag, and a down anywhere else
				// clears the state. The corner test runs first, so a corner point that is also
				// inside the box resizes.
				if(Math.abs(lastX-rect.right)<=moveSlop&&Math.abs(lastY-rect.bottom)<=moveSlop)
					state=STATE_SCALE;
				else if(rect.contains((int)lastX,(int)lastY))
					state=STATE_MOVE;
				else
					state=STATE_NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(state==STATE_SCALE){
				boolean isOver=false;
				// A resize is rejected if it would make the box narrower or shorter than 30
				// pixels, or move its corner to or past the view's right or bottom edge. A
				// rejected event leaves the box unchanged.
				if(event.getX()-rect.left<30)
					isOver=true;
				else if(event.getY()-rect.top<30)
					isOver=true;
				else if(event.getX()>=getWidth())
					isOver=true;
				else if(event.getY()>=getHeight())
					isOver=true;
				if(isOver)
					break;
				rect.set(rect.left,rect.top,(int)event.getX(),(int)event.getY());
				invalidate();
			}else if(state==STATE_MOVE){
				int xOffset=(int)(event.getX()-lastX);
				int yOffset=(int)(event.getY()-lastY);
				boolean isOver=false;
				// A drag that would put any edge on or beyond the view's bounds is refused. lastX
				// and lastY still advance, so the next event measures from here, and false is
				// returned for this event.
				if(rect.left+xOffset<=0)
					isOver=true;
				else if(rect.top+yOffset<=0)
					isOver=true;
				else if(rect.right+xOffset>=getWidth())
					isOver=true;
				else if(rect.bottom+yOffset>=getHeight())
					isOver=true;
				if(isOver){
					lastX=event.getX();lastY=event.getY();flag=false;break;
				}
				// Shifts all four edges by the offset: box (100,100,300,300) dragged by (10,-5)
				// becomes (110,95,310,295).
				rect=new Rect(rect.left+xOffset,rect.top+yOffset, rect.right+xOffset, rect.bottom+yOffset);
				lastX=event.getX();lastY=event.getY();
				invalidate();
			}
			// With two pointers down, moveSlop becomes their distance, which widens the corner
			// zone until the gesture ends.
			onPointerDown(event);
			break;
		case MotionEvent.ACTION_UP:
			// Restores the single-finger slop once the gesture ends, then falls through to the
			// shared break.
			moveSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
		case MotionEvent.ACTION_POINTER_UP:
			break;
		default:
			break;
		}
		return flag;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mode==MODE_EDIT){
			if(rect==null){
				rect=new Rect();
				// The first box covers the middle half: a 400 by 600 view gives (100,150,300,450).
				rect.set(getWidth()/4, getMeasuredHeight()/4,(int)(getWidth()*3.f/4.f), (int)(getMeasuredHeight()*3.f/4.f));
				moveSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
			}
			paint=new Paint();
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(2.f);
			canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
			canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
			canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
			canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
			// Shades everything outside the box with four rectangles: full-width bands above and
			// below it, and side bands between its top and bottom.
			paint.setColor(Color.parseColor("#66000000"));
			canvas.drawRect(new Rect(0,0,getWidth(),rect.top), paint);
			canvas.drawRect(new Rect(0,rect.bottom,getWidth(),getHeight()), paint);
			canvas.drawRect(new Rect(0,rect.top,rect.left,rect.bottom), paint);
			canvas.drawRect(new Rect(rect.right,rect.top,getWidth(),rect.bottom), paint);
		}
	}
	
	private void onPointerDown(MotionEvent event){
		if(event.getPointerCount()==2){
			moveSlop=(int)getDistance(event);
		}
	}
	
	private double getDistance(MotionEvent event){
		float x=event.getX(0)-event.getX(1);
		float y=event.getY(0)-event.getY(1);
		return Math.sqrt(x*x+y*y);
	}
	/**
	 * 获取一个新生成的文件名的路径,返回null则代表存储失败
	 */
	public String getScreenShot(){
		Bitmap bm=ImgUtil.convertViewToBitmap(this);
		if(mode==MODE_EDIT){
			// In edit mode only the pixels under the box are kept; createBitmap takes rect's left,
			// top, width and height.
			bm=Bitmap.createBitmap(bm, rect.left, rect.top, rect.width(), rect.height());
		}
		File f=ImgUtil.getNewImgFile();
		try {
			if(!f.exists())
				f.createNewFile();
			// Writes the PNG to a new file from ImgUtil and closes the stream in finally. Any
			// IOException returns null instead of the path.
			FileOutputStream out=new FileOutputStream(f);
			try {
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
