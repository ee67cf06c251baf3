/*
 * Shows a three-level menu of background images loaded by Dao.getBgImg and returns the chosen one
 * to the caller. The data is a JSON tree: each level-one entry has a chirldren array of level-two
 * entries, and each of those has a chirldren array for the grid. BgImgH feeds the root array into
 * updateAdapter, which fills level one and shows the children of its first entry. Clicking a
 * level-one row repeats that for its entry, and clicking a level-two row refills the grid. A grid
 * click returns src, the url of that cell prefixed with "/", and closes the page.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.travel.haoma.R;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Tag;
import com.travel.haoma.view.BgimgView;
import com.travel.haoma.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置背景
 */
@LayoutId(R.layout.act_sg_backgrounds)
public class ActBgImg extends BaseActivity {

    @Id(R.id.menu1list)
    private HorizontalListView menu1List;
    @Id(R.id.menu2list)
    private ListView menu2List;
    @Id(R.id.menu3list)
    private GridView menu3Grid;

    private XAdapter<JSONObject> oneLevelAdapter;
    private XAdapter<JSONObject> twoLevelAdapter;
    private XAdapter<JSONObject> threeLevelAdapter;
    private JSONArray rootJson = new JSONArray();
    private List<BgimgView> one_views = new ArrayList<>();
    private List<BgimgView> two_views = new ArrayList<>();
    /**
     * Grid cells record their image path by position. The grid click reads it back; the array
     * grows to the grid's count when a later position is bound.
     */
    private String[] srcs = new String[16];
    /**
     * prev_one is the level-one view last marked, and now_two is the marked level-two row, reset
     * to 0 whenever level one changes.
     */
    private int prev_one,now_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        Dao.getBgImg(BgImgH);
        // In the grid cells a missing key leaves name or url holding the previous cell's value,
        // since they are fields of the adapter; only the first cell is marked.
        threeLevelAdapter = new XAdapter<JSONObject>(rootJson, getApplicationContext()) {
            private String name;
            private String url;

            @Override
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                JSONObject jo = getItem(position);

                try {
                    url = jo.getString("url");
                    name = jo.getString("name");
                } catch (JSONException e) {
                }
                if(convertView == null){
                    convertView = new BgimgView(getContext(), url, url,  menu3Grid.getWidth());
                }
                // With 20 cells, binding position 16 grows the array from 16 to 20 slots.
                if (position >= srcs.length) srcs = Arrays.copyOf(srcs, getCount());
                srcs[position] = "/"+url;
                ((BgimgView) convertView).setData(url,url ,name)
                        .setImage(position == 0)
                        .setJSON(jo);
                return convertView;
            }

        };

        twoLevelAdapter = new XAdapter<JSONObject>(rootJson, this) {

            private String img;
            private String name;
            private String url;

            @Override
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {
                JSONObject jo = getItem(position);

                try {
                    url = jo.getString("url");
                    img = jo.getString("img");
                    name = jo.getString("name");
                } catch (JSONException e) {
                }
                // New level-two views are remembered in two_views for two_click. A recycled view
                // is marked when its row is now_two, and a new one when it is row 0.
                if(convertView == null){
                    convertView = new BgimgView(getContext(), url,img, name)
                            .setImage(position == 0)
                            .setJSON(jo);
                    two_views.add((BgimgView) convertView);
                }else{
                    ((BgimgView) convertView).setData(url,img,name)
                            .setImage(position == now_two)
                            .setJSON(jo);
                }
                return convertView;
            }
        };

        oneLevelAdapter = new XAdapter<JSONObject>(rootJson, this) {
            private String img;
            private String url;
            private String name;

            @Override
            protected View initData(int position, View convertView,
                                    ViewGroup parent) {

                JSONObject jo = getItem(position);
                try {
                    url = jo.getString("url");
                    img = jo.getString("img");
                    name = jo.getString("name");
                } catch (JSONException e) {
                }
                if(convertView == null){
                    // Level-one views are kept in one_views in creation order, and one_click
                    // unmarks the one at index prev_one.
                    convertView = new BgimgView(getContext(),1,url ,img);
                    one_views.add((BgimgView) convertView);
                }
                ((BgimgView) convertView).setData(url,img,name)
                        .setImage(position == 0)
                        .setJSON(jo);
                return convertView;
            }

        };
        menu1List.setAdapter(oneLevelAdapter);
        menu2List.setAdapter(twoLevelAdapter);
        menu3Grid.setAdapter(threeLevelAdapter);

        menu1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                one_click((BgimgView) view);
                try {
                    updateAdapter(((BgimgView) view).jo);
                } catch (JSONException e) {
                }

                // The clicked id becomes the index that one_click unmarks on the next level-one
                // click.
                prev_one = (int) id;
            }
        });

        menu2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                two_click((BgimgView) view);
                try {
                    // Only the grid is refilled; level two keeps its rows and just moves the mark
                    // to the clicked view.
                    threeLevelAdapter.setJSON(((BgimgView)view).jo.getJSONArray("chirldren"));
                } catch (JSONException e) {
                }

                now_two = (int) id;
            }
        });
        menu3Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id indexes srcs, which is filled as the cells are bound.
                setResult(RESULT_OK,getIntent().putExtra("src",srcs[(int) id]));
                finish();
            }
        });
    }


    private Handler BgImgH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what of 0 carries the root array and a what of 1 shows its message; other codes
            // are ignored, and a JSON error from updateAdapter is swallowed.
            if (msg.what == 0) {
                try {
                    updateAdapter((JSONArray) msg.obj);
                } catch (JSONException e) {
                }
            } else if (msg.what == 1) {
                toast(Tag.STRINGS[msg.what]);
            }
        }
    };

    /**
     * With an empty array, level one is set but getJSONObject(0) throws, leaving levels two and
     * three unchanged.
     */
    private void updateAdapter(JSONArray roots) throws JSONException {
        oneLevelAdapter.setJSON(roots);
        updateAdapter(roots.getJSONObject(0));
    }

    private void updateAdapter(JSONObject jo) throws JSONException {
        // rootJson ends up as the grid's data: the children of the first level-two entry.
        twoLevelAdapter.setJSON(rootJson = jo.getJSONArray("chirldren"));
        threeLevelAdapter.setJSON(rootJson = rootJson.getJSONObject(0).getJSONArray("chirldren"));
    }


    public static Intent newIntent(Context context){
        return new Intent(context,ActBgImg.class);
    }

    /**
     * Moves the mark from the last level-one view to the clicked one and resets the level-two
     * choice to row 0.
     */
    public void one_click(BgimgView b){
        one_views.get(prev_one).setImage(false);
        b.setImage(true);
        now_two = 0;
    }

    /**
     * Marks only the clicked view among the level-two views created so far.
     */
    public void two_click(BgimgView b){
        for (BgimgView bv:two_views)
        {
            bv.setImage(b == bv);
        }
    }

}
