/*
 * Collects the fields of a new gathering (name, end time, place, friends, images and a remark) and
 * submits them. Place, friends and images come back through onActivityResult under the request
 * codes S_LOCAL, S_FRIEND and S_IMG; the end time is seeded in init and changed through
 * showSelectTime. Submitting either uploads the images first or skips that step; in both paths
 * uploadH is the handler that fills in defaults and calls Dao.addConvene, whose reply goes to
 * addconveneH. The image list, the bitmap cache keyed by file and the temporary upload files are
 * shared by the adapter, the close listener, the submit step and onDestroy.
 */
package com.travel.haoma.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.ns.mutiphotochoser.utils.MsUtil;
import com.travel.haoma.R;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Location;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ImgUtil;
import com.travel.haoma.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@LayoutId(R.layout.act_add_convene)
public class ActAddConvene extends BaseActivity {
    /**
     * Request codes for the three pickers are 2, 3 and 4, kept distinct so onActivityResult can
     * tell their results apart.
     */
    public static final int S_LOCAL = 2;
    public static final int S_FRIEND = S_LOCAL + 1;
    public static final int S_IMG = S_LOCAL + 2;
    @Id(R.id.add_convene_name)
    private EditText name;// 集合名称
    @Id(R.id.add_convene_time)
    private TextView time;// 结束时间
    @Id(R.id.add_convene_local)
    private TextView local;// 聚集地点
    @Id(R.id.add_convene_friend)
    private TextView friend;// 参与好友
    @Id(R.id.add_convene_lv)
    private ListView friendList;
    private XAdapter<File> adapter;
    /**
     * Caches the marked bitmap for each selected file, filled on first bind or at submit; an entry
     * is recycled when its row is closed and, for files still selected, in onDestroy.
     */
    private Map<File, Bitmap> map = new HashMap<File, Bitmap>();
    /**
     * Holds the files chosen in the picker, in order; it backs both the list and the upload, and
     * the add-image click opens the picker only while fewer than five are chosen.
     */
    private List<File> selectedImages = new ArrayList<>();

    @Id(R.id.add_convene_area)
    private RelativeLayout remark_area;
    @Id(R.id.add_convene_remark)
    private EditText remark_et;

    private Point thumbSize = new Point(150, 150);
    // 上传数据
    private String friends;
    /**
     * pushtokens and friends come from the friend picker and stay null if it never returned a
     * result.
     */
    private String pushtokens;
    /**
     * lon and lat stay 0 until a place is chosen, and uploadH treats 0,0 as no place picked.
     */
    private double lon;
    private double lat;
    private String end_time;
    private String address;
    private String title;
    // 设置时间用
    private int year, month, day, hour, minute;

    /**
     * Holds the temporary files written from the cached bitmaps at submit, kept so that a later
     * submit or onDestroy can delete them.
     */
    private File[] imageFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * The default end time must be "<year>/<month>/<day> <hour>:<minute>". The part before the
     * space is split on '/' to seed the date picker, the part after on ':' to seed the time
     * picker, and any other shape throws here.
     */
    private void init() {
        end_time = TimeUtil.getAfterHourDate();
        time.setText(end_time);
        String[] splits = end_time.split(" ");
        String[] ymd = splits[0].split("/");
        year = Integer.parseInt(ymd[0]);
        month = Integer.parseInt(ymd[1]);
        day = Integer.parseInt(ymd[2]);
        String time = splits[1];
        String[] s = time.split(":");
        hour = Integer.parseInt(s[0]);
        minute = Integer.parseInt(s[1]);

        // Each row shows the cached bitmap of its file, building it on first bind; the close
        // button stores the row position under its own id as a tag, which the shared listener
        // reads to know which file to drop.
        adapter = new XAdapter<File>(selectedImages, this) {
            @Override
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, R.layout.view_convene_img, position);
                View itemView = holder.getConvertView();
                File f = getItem(position);
                Bitmap bitmap = map.get(f);
                if (bitmap == null) {
                    bitmap = ImgUtil.getImgMarkBitmap(getItem(position).getAbsolutePath(), getScreenPoint());
                    map.put(f, bitmap);
                }
                ImageView view = (ImageView) holder.getView(R.id.view_convene_img);
                view.setImageBitmap(bitmap);
                View close = holder.getView(R.id.view_convene_close);
                close.setOnClickListener(listener);
                close.setTag(R.id.view_convene_close, position);
                // A file whose bitmap couldn't be built is dropped at once by clicking its own
                // close button, which removes it and redraws the list.
                if (bitmap == null) {
                    close.performClick();
                }
                return itemView;
            }
        };
        friendList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_right:
                // 提交数据,跳回上一页面
                showLoadingDialog();
// 图片上传
                if (selectedImages.size() == 0) {
                    // With no images the upload is skipped and uploadH receives an empty image
                    // string directly.
                    uploadH.obtainMessage(0, "").sendToTarget();
                } else {
                    // The files are kept in a field so onDestroy can delete them after the upload;
                    // those of an earlier, failed submit are deleted here.
                    if (imageFiles != null) for (File f : imageFiles) f.delete();
                    imageFiles = new File[selectedImages.size()];
                    for (int i = 0; i < imageFiles.length; i++) {
                        // The cached bitmaps are uploaded, not the original files; rows never
                        // shown on screen have none cached yet.
                        File f = selectedImages.get(i);
                        if (map.get(f) == null)
                            map.put(f, ImgUtil.getImgMarkBitmap(f.getAbsolutePath(), getScreenPoint()));
                        imageFiles[i] = ImgUtil.getFileByBitMap(map.get(f));
                    }
                    // uploadH is also the handler passed to the upload call, and it reads msg.obj
                    // as the image string.
                    Dao.postConveneImages(uploadH, imageFiles);
                }
                break;
            case R.id.add_convene_time: // 设置时间
                showSelectTime();
                break;
            case R.id.add_convene_local: // 选择位置
            case R.id.add_convene_localtion:
                startActivityForResult(new Intent(this, ActSelectLocal.class),
                        S_LOCAL);

                break;
            case R.id.add_convene_friend: // 选择好友
                startActivityForResult(
                        ActSelectFriend.newIntent(this, friends, true), S_FRIEND);
                break;
            // Hiding the remark also clears its text, so an empty remark is what gets submitted.
            case R.id.add_convene_close:
                remark_area.setVisibility(View.GONE);
                remark_et.setText("");
                break;
            case R.id.add_convene_add_img: // 添加图片


                // The picker is asked only for the remaining slots: with 2 images chosen, the
                // limit sent is 5 - 2 = 3.
                if (selectedImages.size() >= 5) {
                    toast("最多可以添加5张图片");
                } else {
                    startActivityForResult(MsUtil.newMsImgIntent(5 - selectedImages.size()), S_IMG);
                }
                break;
            case R.id.add_convene_add_remark:
                showAddGroupDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled picker changes nothing, because the data intent is read only when the result
        // is RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == S_LOCAL) { // 返回位置
                // Missing extras default to 0, the same value uploadH treats as no place chosen.
                lon = data.getDoubleExtra("lon", 0);
                lat = data.getDoubleExtra("lat", 0);
                address = data.getStringExtra("address");
                local.setText(address);
            } else if (requestCode == S_FRIEND) { // 返回好友
                friend.setText(data.getStringExtra("show"));
                friends = data.getStringExtra("friends");
                pushtokens = data.getStringExtra("pushtokens");
            } else if (requestCode == S_IMG) { // 图片
                List<String> imgs = MsUtil.getImgsByData(data);
                // New paths are appended after the earlier picks, and then the list redraws.
                for (String filename : imgs) {
                    selectedImages.add(new File(filename));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void showSelectTime() {
        // Date picker months count from 0, hence month - 1 here and + 1 on confirm; the minimum
        // date, set just before now, keeps earlier days from being chosen.
        long now = Calendar.getInstance().getTime().getTime();
        View v = getLayoutInflater().inflate(R.layout.view_datetime_picker,
                null);
        final DatePicker dp = (DatePicker) v.findViewById(R.id.datepicker);
        dp.init(year, month - 1, day, null);
        dp.setMinDate(now - 1000L);
        final TimePicker tp = (TimePicker) v.findViewById(R.id.timepicker);
        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);
        tp.setIs24HourView(true);
        new AlertDialog.Builder(this).setTitle("设置时间").setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        year = dp.getYear();
                        month = dp.getMonth() + 1;
                        day = dp.getDayOfMonth();
                        hour = tp.getCurrentHour();
                        minute = tp.getCurrentMinute();
                        // Numbers are joined without zero padding, so minute 5 becomes 5 rather
                        // than 05; the shape is the one init splits on '/', space and ':'.
                        end_time = year + "/" + month + "/" + day + " " + hour
                                + ":" + minute;
                        time.setText(end_time);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * Runs once the image step is done. A blank name becomes the fixed default title, a place
     * still at 0,0 falls back to Location, and a missing address falls back to
     * Location.getSelfAddress(). The gathering is then sent with addconveneH as the reply handler.
     */
    private final Handler uploadH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String imgs = (String) msg.obj;
// 约伴名称
            title = name.getText().toString().trim();
            if ("".equals(title)) {
                title = "集合啦";
            }
            if (lon == 0 && lat == 0) {
                lon = Location.getLon();
                lat = Location.getLat();
            }
// 备注
            String remark = remark_et.getText().toString();

            Dao.addConvene(title, friends, lon, lat, end_time, address == null ? Location.getSelfAddress() : address, pushtokens, imgs, remark, addconveneH);
        }
    };
    /**
     * A what of 0 means success: the returned message is shown and the page closes. Any other code
     * is looked up in Tag.STRINGS. The loading dialog opened on submit is closed in both cases.
     */
    private final Handler addconveneH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toast(msg.obj.toString());
                finish();
            } else {
                toast(Tag.STRINGS[msg.what]);
            }
            cancelLoadingDialog();
        }
    };


    /**
     * Removes the image at the position stored on the close button and frees its bitmap, taken out
     * of the cache, before the list redraws.
     */
    private final View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag(R.id.view_convene_close);
            File remove = selectedImages.remove(tag);
            Bitmap bitmap = map.remove(remove);
            if (bitmap != null)
                bitmap.recycle();
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmaps of files still selected are recycled here, since closed rows already
        // recycled theirs; the last set of upload files is deleted too.
        for (File f : selectedImages) {
            Bitmap bitmap = map.get(f);
            if (bitmap != null)
                bitmap.recycle();
        }
        if (imageFiles != null) {
            for (File f :
                    imageFiles) {
                f.delete();
            }
        }
    }

    /**
     * Asks for a remark in a dialog; on confirm the text is copied into remark_et and the remark
     * area is shown, where its close button can clear it again.
     */
    private void showAddGroupDialog() {
        final View v = getLayoutInflater().inflate(
                R.layout.item_add_group_et, null);

        new AlertDialog.Builder(this).setTitle("添加说明").setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final TextView et = (TextView) f(R.id.item_add_group_name, v);
                        String remark =  et.getText().toString();
                        remark_area.setVisibility(View.VISIBLE);
                        remark_et.setText(remark);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

}
