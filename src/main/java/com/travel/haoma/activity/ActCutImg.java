/*
 * Crops a picture, given by path, into a chosen frame shape and returns the saved result. The
 * image is loaded at screen size into a TouchImageView. A horizontal list of Frame thumbnails
 * switches the outline cut into the view. The title's right button runs crop. Crop composes the
 * frame mask with a screenshot of the view on a pool thread. It then posts back to add the frame's
 * white background, save the final screenshot to a file and return that file's path as the
 * RESULT_OK intent under "path".
 */
package com.travel.haoma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.travel.haoma.R;
import com.travel.haoma.bean.Frame;
import com.travel.haoma.common.ThreadPool;
import com.travel.haoma.utils.ImgUtil;
import com.travel.haoma.view.HorizontalListView;
import com.travel.haoma.view.TouchImageView;

import java.io.File;

@LayoutId(R.layout.act_cut_img)
public class ActCutImg extends BaseActivity{
    public static Intent newIntent(Context context,String path){
        return new Intent(context,ActCutImg.class).putExtra("path",path);
    }
    @Id(R.id.cutimg_lv)
    private HorizontalListView lv;
    @Id(R.id.cutimg_tiv)
    private TouchImageView tiv;
    private XAdapter<Frame> adapter;
    /**
     * Starts as frame 0, is replaced on each thumbnail tap, and is read by crop.
     */
    private Frame frame=Frame.get(0);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
            // The bitmap is loaded using the screen size from getScreenPoint.
            tiv.setImageBitmap(ImgUtil.getImgMarkBitmap(getIntent().getStringExtra("path"), getScreenPoint()));
        tiv.cutFrame(frame);
        lv.setAdapter(adapter=new XAdapter<Frame>(Frame.frames,this){
            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder=ViewHolder.GET(getContext(),convertView,parent,R.layout.item_cropimg,position);
                ((ImageView)holder.getView(R.id.item_crop_img)).setImageResource(getItem(position).getRes());
                return holder.getConvertView();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frame=Frame.get(position);
                tiv.cutFrame(frame);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.title_right)crop();

    }

    private synchronized void crop(){
        // The view is captured before handing off, so the pool thread only works on bitmaps and
        // not on the view.
        final Bitmap picBitmap=tiv.screenshot();
        showLoadingDialog();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap maskBitmap=frame.getCropBitmap(getResources());
                // The composed bitmap's size sets the size of the white background and of the
                // final screenshot.
                final Bitmap reBimap= ImgUtil.compose(maskBitmap, picBitmap);
                final Bitmap bgBitmap=frame.getWhiteBitmap(getResources(),reBimap.getWidth(),reBimap.getHeight());
                // Changes to the view, saving and finishing are posted through handler rather than
                // done on the pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tiv.setImageBitmap(reBimap);
                        tiv.addBgItem(bgBitmap);
                        // The returned intent is the original one with "path" replaced by the
                        // saved file's path.
                        final File f = ImgUtil.getFileByBitMap(tiv.screenshot(reBimap.getWidth(), reBimap.getHeight()));
                        setResult(Activity.RESULT_OK, getIntent().putExtra("path", f.getAbsolutePath()));
                        ActCutImg.this.finish();
                        cancelLoadingDialog();
                    }
                });
                // Only the mask and the source screenshot are recycled here. reBimap stays alive
                // for the posted work.
                maskBitmap.recycle();
                picBitmap.recycle();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the TouchImageView's resources when the screen goes away.
        tiv.destory();
    }
}
