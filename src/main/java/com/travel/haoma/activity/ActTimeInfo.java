/*
 * Shows one time post and its likes and comments in a single list, opened with the post's id,
 * author id, image url and list position from the Intent built by newIntent. Details are requested
 * through Dao.getTimeInfo, and the reply reaches timeH, which passes the TimeInfo to the comment
 * adapter's setObject; that updates the like icon and the comment rows. Like, comment, collect and
 * comment-delete requests all report to commentHandler, which on success shows the returned text
 * and fetches the details again, so the list redraws from fresh data. The parentId field carries
 * the reply target from a click to the Enter-key handler that sends the comment.
 */
package com.travel.haoma.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.travel.haoma.R;
import com.travel.haoma.bean.Comment;
import com.travel.haoma.bean.Praise;
import com.travel.haoma.bean.Time;
import com.travel.haoma.bean.TimeInfo;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ShareUtil;
import com.travel.haoma.view.AvatorView;

@LayoutId(R.layout.act_time_info)
public class ActTimeInfo extends BaseActivity {

    /**
     * Id of the post, sent with every detail, like, comment and collection request; it is 0 when
     * the Intent has no such extra.
     */
    private int timeId;
    private int userId;
    /**
     * Image url from the Intent, shown in the top row when the fetched details carry an empty url,
     * and passed to sharing.
     */
    private String url;
    @Id(R.id.TimeInfoLv)
    private ListView timeInfoList;
    @Id(R.id.Navigate)
    private LinearLayout navigate;
    @Id(R.id.img_info_comments)
    private EditText et_comments;
    @Id(R.id.bt_item2)
    private ImageView love;

    /**
     * Filled in init before the adapter is attached to the list, so the likes row always sizes
     * itself with the real screen density.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Likes grid from the most recently bound row 2.
     */
    private GridView avagroup;
    private XAdapter<Comment> adapter;
    private XAdapter<Praise> praiseAdapter;
    /**
     * User id the next comment replies to: the current user's own id for a top-level comment, or a
     * comment author's id for a reply; it is read when Enter is pressed in the comment box.
     */
    private int parentId;
    private int position;

    /**
     * Packs the values that onCreate reads back, so the extra keys here must match the keys used
     * there.
     */
    public static Intent newIntent(Context con, Time t, int position) {
        return new Intent(con, ActTimeInfo.class)//
                .putExtra("timeId", t.getId())//
                .putExtra("userId", t.getUserid())//
                .putExtra("url", t.getUrl())//
                .putExtra("position", position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeId = getIntent().getIntExtra("timeId", 0);
        userId = getIntent().getIntExtra("userId", 0);
        url = getIntent().getStringExtra("url");
        position = getIntent().getIntExtra("position", 0);

        init();
    }

    /**
     * Toolbar buttons; every action except closing runs only when Login.LoginTest returns true.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bt_item1:
                finish();
                break;
            case R.id.bt_item2:
                if (Login.LoginTest(this, null)) {
                    praiseTime();
                }
                break;
            case R.id.bt_item3:
                if (Login.LoginTest(this, null)) {
                    // Setting the parent to the user's own id marks a top-level comment, since
                    // comment rows show just the nickname when parent and author ids are equal.
                    // The hint is cleared so no prompt from an earlier reply remains.
                    parentId = Config.getUserID();
                    et_comments.setHint("");
                    writeComments();
                }
                break;
            case R.id.bt_item4:
                if (Login.LoginTest(this, null)) {
                    ShareUtil.showShareWithImageUrl(this, Config.getImageUrl(url));
                }
                break;
        }
    }

    private void init() {
        initAdapter();

        // The request is asynchronous; the rows are rebound from its result only once timeH calls
        // adapter.setObject.
        getTimeInfo();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        timeInfoList.setAdapter(adapter);
        timeInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The bar is moved only after scrolling stops, not while the list is moving.
                if (i == SCROLL_STATE_IDLE) {
                    // Example: if the last visible row is the post's image at position 0, the bar
                    // moves to the bottom and the comment box closes; once any row from 1 on is in
                    // view, the bar moves to the top.
                    if (timeInfoList.getLastVisiblePosition() >= 1) {
                        Navigate(true);
                    } else if (timeInfoList.getLastVisiblePosition() == 0) {
                        Navigate(false);
                        et_comments.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        et_comments.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter sends, so one press sends one comment rather
                // than two.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        // The text is read here, before the box is cleared below; the reply to
                        // commentHandler reloads the details so the new comment appears.
                        Dao.commentsTime(timeId, parentId,
                                et_comments.getText().toString().trim(),
                                commentHandler);
                        et_comments.setVisibility(View.GONE);
                        et_comments.setText("");
                        hideSoftKeyboard();
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // the key itself.
                return false;
            }
        });
    }

    private void initAdapter() {
        adapter = new XAdapter<Comment>(this) {
            // Starts empty and is replaced by each detail reply; every row reads its data from it.
            private TimeInfo ti = new TimeInfo();
            private Point p = getScreenPoint();
            // Layouts by view type: type 0 the image, 1 the author header, 2 the likes, 3 every
            // comment.
            private int[] ls = new int[]{
                    R.layout.item_img_info,//
                    R.layout.item_img_self,//
                    R.layout.item_img_user,//
                    R.layout.item_img_comment};
            // Gives the image row the size of the point returned by getScreenPoint.
            private AbsListView.LayoutParams alp = new AbsListView.LayoutParams(p.x, p.y);

            // Three fixed rows come before the comments; for example 2 comments give 5 rows, with
            // rows 3 and 4 showing comments 0 and 1.
            public int getCount() {
                return super.getCount() + 3;
            }

            public int getViewTypeCount() {
                return 4;
            }

            public int getItemViewType(int position) {
                // Rows 0 to 2 each get their own type, and every row from 3 on shares type 3, so
                // comment views are recycled only among themselves.
                return position > 3 ? 3 : position;
            }

            public void setObject(Object obj) {
                ti = (TimeInfo) obj;
                // The like icon is chosen from the is_DZ flag: the value 1 picks the first image,
                // any other value the second.
                love.setImageResource(ti.getIs_DZ() == 1 ? R.mipmap.wetegsdf : R.mipmap.love);
                // The comment list drives super.getCount, so setting it also changes the row
                // count.
                setList(ti.getPls());
            }

            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent,
                        ls[position > 3 ? 3 : position], position);
                convertView = holder.getConvertView();
                if (position == 0) {
                    convertView.setLayoutParams(alp);
                    // Falls back to the url from the Intent when the fetched url is an empty
                    // string.
                    Config.setImg((ImageView) convertView, ti.getUrl().equals("") ? url : ti.getUrl());
                } else if (position == 1) {
                    AvatorView avator = (AvatorView) holder.getView(R.id.item_avator);
                    avator.setOnclick(getContext(), ti.getUserid());
                    avator.setAvator(ti.getAvator());
                    ((TextView) holder.getView(R.id.item_username)).setText(ti.getNikename());
                    ((TextView) holder.getView(R.id.item_time_time)).setText(ti.showTime());
                    View delete = holder.getView(R.id.item_delete_time);
                    ImageView collection = (ImageView) holder.getView(R.id.item_collection);
                    // The post's author sees a delete button tagged with the post id; other users
                    // see the collect star instead.
                    if (ti.getUserid() == Config.getUserID()) {
                        delete.setVisibility(View.VISIBLE);
                        collection.setVisibility(View.GONE);
                        delete.setOnClickListener(DeleteTimeClick);
                        delete.setTag(ti.getId());
                    } else {
                        delete.setVisibility(View.GONE);
                        collection.setVisibility(View.VISIBLE);
                        collection.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (Login.LoginTest(ActTimeInfo.this, null)) {
                                    // Collection uses timeId from the Intent, and its reply goes
                                    // to commentHandler, which reloads the details so the star
                                    // follows the new is_SC value.
                                    Dao.collectionTime(timeId, commentHandler);
                                }
                            }
                        });
                        collection.setImageResource(ti.getIs_SC() == 1 ? R.mipmap.eryery : R.mipmap.sgstar);// 是否收藏
                    }
                } else if (position == 2) {
                    avagroup = (GridView) holder.getView(R.id.item_avator_group);
                    // Example: 3 likes at density 2 give a grid 3 × 80 × 2 = 480 px wide and 60 ×
                    // 2 = 120 px tall with 120 px columns; one column per like keeps all avatars
                    // in a single row.
                    int size = ti.getDzs().size();
                    int allWidth = (int) (size * 80 * displayMetrics.density);
                    int itemWidth = (int) (60 * displayMetrics.density);
                    avagroup.setLayoutParams(new LinearLayout.LayoutParams(allWidth, itemWidth));
                    avagroup.setColumnWidth(itemWidth);
                    // This spacing is in raw pixels, unlike the density-scaled sizes above.
                    avagroup.setHorizontalSpacing(12);
                    avagroup.setStretchMode(GridView.NO_STRETCH);
                    avagroup.setNumColumns(size);
                    avagroup.setAdapter(praiseAdapter);
                    praiseAdapter.setList(ti.getDzs());
                    ((TextView) holder.getView(R.id.item_praise_num)).setText(size + "");
                } else {
                    // Comments start at row 3, so row n shows comment n − 3.
                    final Comment cm = ti.getPls().get(position - 3);
                    AvatorView avator = (AvatorView) holder.getView(R.id.imageView3);
                    avator.setOnclick(getContext(), cm.getUserid());
                    avator.setAvator(cm.getAvator());
                    TextView text = (TextView) holder.getView(R.id.item_comment_text);
                    text.setText(cm.getComments());
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Login.LoginTest(getContext(), null)) {
                                // A reply targets the comment's author, and the hint names the
                                // current user and that author.
                                parentId = cm.getUserid();
                                et_comments.setHint(Config.getNikename() + " 回复 " + cm.getNikename());
                                writeComments();
                            }
                        }
                    });
                    ((TextView) holder.getView(R.id.item_comment_userid)).setText(
                            cm.getParent_userid() == cm.getUserid() ?
                                    cm.getNikename()
                                    : cm.getNikename() + " 回复 " + cm.getPnikename());
                    ((TextView) holder.getView(R.id.item_comments_time)).setText(cm.showDateTime());
                    View delete = holder.getView(R.id.item_comment_delete);
                    // Only the comment's own author gets the delete button; its tag holds the
                    // comment id that DeleteClick reads.
                    if (cm.getUserid() == Config.getUserID()) {
                        delete.setVisibility(View.VISIBLE);
                        delete.setOnClickListener(DeleteClick);
                        delete.setTag(cm.getId());
                    } else {
                        delete.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
        };
        // Fills the likes grid with one clickable avatar per like, using the list set when row 2
        // is bound.
        praiseAdapter = new XAdapter<Praise>(this) {
            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent,
                        R.layout.view_avator, position);
                Praise pr = getList().get(position);
                convertView = holder.getConvertView();
                // The root of the view_avator layout is used directly as the AvatorView.
                AvatorView ava = (AvatorView) convertView;
                ava.setOnclick(getContext(), pr.getUserid());
                ava.setAvator(pr.getAvator());
                return convertView;
            }
        };

    }

    /**
     * 固定导航栏位置
     */
    private void Navigate(boolean isTop) {
        // Fresh params are built on each call, so the rule from the previous position does not
        // linger.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isTop) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            navigate.setLayoutParams(lp);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            navigate.setLayoutParams(lp);
        }
    }

    /**
     * 引导输入评论
     */
    private void writeComments() {
        Navigate(true);//固定导航栏位置
        et_comments.setVisibility(View.VISIBLE);
        // Focusability is set first because requestFocus only moves focus to a focusable view.
        et_comments.setFocusable(true);
        et_comments.setFocusableInTouchMode(true);
        et_comments.requestFocus();
        //打开软键盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // showSoftInput opens the keyboard for the comment box, or keeps it open.
        inputManager.showSoftInput(et_comments, 0);
    }

    private void getTimeInfo() {
        Dao.getTimeInfo(timeId, timeH);
    }

    /**
     * Receives detail replies: what 0 carries the TimeInfo, and any other value indexes the
     * message table Tag.STRINGS.
     */
    private Handler timeH = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                adapter.setObject(msg.obj);
            } else {
                toast(Tag.STRINGS[msg.what]);
            }
        }
    };

    private void praiseTime() {
        Dao.praiseTime(timeId, commentHandler);
    }

    /**
     * Shared by like, comment, collect and comment-delete requests; on failure it shows the
     * Tag.STRINGS entry for the code.
     */
    private Handler commentHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toast(msg.obj.toString());
                getTimeInfo();
            } else {
                toast(Tag.STRINGS[msg.what]);
            }
        }
    };

    /**
     * Reads the comment id from the tag set when the row was bound, and deletes only after the
     * dialog is confirmed.
     */
    private final View.OnClickListener DeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(ActTimeInfo.this).setTitle("评论管理").setMessage("是否删除评论")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Dao.deleteComment((Integer) v.getTag(), commentHandler);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    };

    private final View.OnClickListener DeleteTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new AlertDialog.Builder(ActTimeInfo.this).setTitle("时光管理").setMessage("是否删除时光")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deleting the post closes this screen on success; any failure shows
                            // Tag.STRINGS[1] whatever the code.
                            Dao.deleteTime((Integer) v.getTag(), new Handler() {
                                @SuppressWarnings("unchecked")
                                public void handleMessage(Message msg) {
                                    if (msg.what == 0) {
                                        toast("删除成功");
                                        finish();
                                    } else {
                                        toast(Tag.STRINGS[1]);
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", null).show();
        }
    };
}
