/*
 * Shows one of the user's convenes on an AMap: member avatars, the convene point and a countdown
 * to its end time. Each resume fetches the convene list into conveneH, which picks a convene and
 * requests its details into infoH. Location is also given infoH and the current id. updateMap
 * draws the markers and restarts the ConveneCD countdown that fills the text view through
 * countdownH. The title toggles a dropdown ListView that switches convene or opens the add screen.
 * IM conversation callbacks keep an unread badge for the convene's tribe chat. The map is only set
 * up once the first non-empty list arrives, and updateMap ignores details that come before that.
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
import android.widget.ListView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.travel.haoma.R;
import com.travel.haoma.bean.Convene;
import com.travel.haoma.bean.Member;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.ConveneCD;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Location;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.services.CountDown;
import com.travel.haoma.utils.IMUtil;
import com.travel.haoma.utils.MapUtil;
import com.travel.haoma.view.AvatorView;

import java.util.ArrayList;

@LayoutId(R.layout.act_coneven)
public class ActConeven extends BaseActivity implements AMap.OnMarkerClickListener, IYWConversationListener {
    @Id(R.id.mv)
    private MapView mv;
    private AMap map;
    @Id(R.id.convene_title)
    private TextView title;
    @Id(R.id.convene_tv)
    private TextView text;

    /**
     * The saved state is kept because mv.onCreate is deferred until initMAP runs.
     */
    private Bundle bundle;
    /**
     * Collects the positions of drawn markers. It is created once in initMAP and never reset, so
     * positions from earlier updates stay in it.
     */
    private LatLngBounds.Builder boundsbuild;

    /**
     * Set by initMAP. It guards updateMap and the MapView teardown in onDestroy.
     */
    public boolean isMAP;
    /**
     * 0 means no convene has been chosen yet, and conveneH then falls back to the first list
     * entry.
     */
    private int conveneID;
    public Convene convene;
    private ArrayList<Convene> list;
    @Id(R.id.convene_lv)
    private ListView lv;
    /**
     * Tribe id of the current convene's group chat, used for the unread badge and to open the
     * chat.
     */
    private long mucid;
    @Id(R.id.messagebadge)
    private TextView messagebadge;

    public static Intent newIntent(Context con, int conveneID) {
        return new Intent(con, ActConeven.class).putExtra("conveneID", conveneID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bundle = savedInstanceState;
        super.onCreate(savedInstanceState);
        init();

    }

    private XAdapter<Convene> adapter;

    private void init() {
        // 0 when the intent carries no conveneID extra.
        conveneID = getIntent().getIntExtra("conveneID", 0);
        Location.setLocationHandle(infoH);
        Location.setConveneID(conveneID);
        // The listener is removed again in onDestroy.
        IMUtil.getCs().addConversationListener(this);
        lv.setAdapter(adapter = new XAdapter<Convene>(this) {
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Row 0 is the add-convene entry, and each later row shows list item position-1,
                // which is why getCount adds one. With 3 convenes there are 4 rows, and row 2
                // shows item 1.
                return position == 0 ? 0 : 1;
            }

            @Override
            public int getCount() {

                return super.getCount() + 1;
            }

            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, (position == 0 ? R.layout.item_add_convene : R.layout.item_convene), position);
                convertView = holder.getConvertView();
                if (position != 0) {
                    Convene c = getItem(position - 1);
                    ((TextView) holder.getView(R.id.item_con_title)).setText(c.getTitle());
                    ((TextView) holder.getView(R.id.item_con_time)).setText(c.getEnd_time());
                    ((TextView) holder.getView(R.id.item_con_local)).setText(c.getLocation_name());
                }
                return convertView;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An id of 0 is taken as the add row. Other ids map to list index id-1, matching
                // the adapter's one-row offset.
                if (id == 0) {
                    startActivity(new Intent(getApplicationContext(), ActAddConvene.class));
                } else {
                    // Both the field and Location get the new id before its details are requested.
                    Location.setConveneID(conveneID = list.get((int) id - 1).getId());
                    Dao.conveneInfo(conveneID, infoH);
                }
                // The dropdown hides after either choice.
                lv.setVisibility(View.GONE);
            }
        });

    }


    @Override
    public void onResume() {
        // The list is reloaded on every resume, so a convene created in ActAddConvene shows up on
        // return.
        Dao.conveneList(conveneH);
        super.onResume();
    }

    private final Handler conveneH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any non-zero code is used as an index into Tag.STRINGS for the error toast.
            if (msg.what == 0) {
                list = (ArrayList<Convene>) msg.obj;
                // An empty list leaves nothing to show, so the screen closes.
                if (list.size() == 0) finish();
                else {
                    // initMAP only does work the first time, so later reloads reuse the same map.
                    initMAP();
                    adapter.setList(list);
                    // An id already chosen survives reloads. Only an unset id falls back to the
                    // first entry.
                    if (conveneID == 0)
                        conveneID = list.get(0).getId();
                    Location.setConveneID(conveneID);
                    Dao.conveneInfo(conveneID, infoH);
                    CountDown.setData(getApplicationContext(), list);
                }
            } else toast(Tag.STRINGS[msg.what]);
        }


    };

    public final Handler infoH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) updateMap((Convene) msg.obj);
        }
    };

    private void initMAP() {
        if (!isMAP) {
            // The MapView lifecycle is driven by hand here: onCreate with the activity's saved
            // state, then onResume right away. onDestroy is matched in the activity's onDestroy.
            mv.onCreate(bundle);
            map = mv.getMap();
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setOnMarkerClickListener(this);
            // The camera starts at the device location, and updateMap later moves it to the
            // convene.
            map.moveCamera(CameraUpdateFactory.changeLatLng(Location.getLatLng()));
            mv.onResume();
            boundsbuild = new LatLngBounds.Builder();
            isMAP = true;
        }
    }

    public void updateMap(Convene c) {

        if (!isMAP) {
            return;
        }

        // For the convene already shown, only the markers are redrawn. For a different convene,
        // the title, chat id, badge and camera are updated before clearing and redrawing.
        if (convene != null && convene.getId() == c.getId()) {
            map.clear();
            addMembers(c);
        } else {
            title.setText(c.getTitle());
            mucid = c.getMucid();
            onItemUpdated();
            MapUtil.moveMap(map, c.getLat(), c.getLon());
            addMembers(c);

            map.clear();
            addMembers(c);
        }
        // The previous countdown is stopped before a new one starts for this end time, so only one
        // posts to countdownH.
        if (cd != null) {
            cd.setStop();
        }
        convene = c;
        cd = ConveneCD.start(countdownH, c.getEnd_time());

        MapUtil.addRedPoint(c, map, boundsbuild);
        // A non-zero "action" extra opens the member list once. Resetting it to 0 stops later
        // updates from opening it again.
        if (getIntent().getIntExtra("action", 0) != 0) {
            getIntent().putExtra("action", 0);

            startActivity(ActMemberList.newIntent(this, convene));
        }
    }

    public ConveneCD cd;
    private final Handler countdownH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // SUCCESS carries the formatted remaining time; STOP means it has run out.
                case ConveneCD.SUCCESS:
                    text.setText((String) msg.obj);
                    break;
                case ConveneCD.STOP:
                    // Shows zero time in the same four-field format.
                    text.setText("00:00:00:00");
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMUtil.getCs().removeConversationListener(this);
        // The MapView and the countdown only exist once initMAP has run, since cd is only set in
        // updateMap after the isMAP check.
        if (isMAP) {
            mv.onDestroy();
            if (cd != null) {
                cd.setStop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When ActMain has not been created, it is started with 1 before this screen closes, so
        // the main screen is there to return to.
        if (!ActMain.isCreate) {
            startActivity(ActMain.newIntent(getApplicationContext(), 1));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.convene_title:
                lv.setVisibility(lv.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.convene_all_member:
                display_all();
                break;
            case R.id.self_locat:
                MapUtil.moveMap(map);
                break;
            case R.id.title_chat:
                // The badge hides as soon as the chat is opened.
                messagebadge.setVisibility(View.GONE);
                startActivity(IMUtil.getIMKit().getTribeChattingActivityIntent(mucid));
                break;
            case R.id.title_setting:
                if (convene != null)
                    startActivity(ActSetConvene.newIntent(this, convene));
                break;
        }
    }

    private MapUtil.Point displayPoint;

    private void display_all() {
        if (map == null || convene == null) {
            return;
        }
        // MapUtil works out a view covering the convene from the screen size, and the result moves
        // the map.
        displayPoint = MapUtil.AnalysisConvene(getScreenPoint(), convene);
        displayPoint.move(map);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object o = marker.getObject();
        if (o instanceof Member) {
            Member m = (Member) o;
            // For the user's own marker, the member is first given a navigation target to the
            // convene.
            if (m.getUsername().equals(Config.getUserName())) {
                m.setNavigationUri(convene);
            }
            startActivity(ActMemberInfo.newIntent(this, m));
        } else if (o instanceof Convene) {
            startActivity(ActMemberList.newIntent(this, (Convene) o));
        }
        // Returning false lets the map also run its default marker-click behaviour.
        return false;
    }

    /**
     * Called by the IM conversation listener and from updateMap after mucid changes. It shows the
     * tribe conversation's unread count, or hides the badge when there is no conversation or
     * nothing is unread.
     */
    @Override
    public void onItemUpdated() {
        TribeConversation tc = Login.getConversation(mucid);
        if (tc != null && tc.getUnreadCount() > 0) {
            messagebadge.setVisibility(View.VISIBLE);
            messagebadge.setText(""+tc.getUnreadCount());
        } else {
            messagebadge.setVisibility(View.GONE);
        }
    }

    public void addMembers(Convene c) {
        for (Member m : c.memberes) {
            // Only members whose flag is 2 get a marker. Everyone else is skipped.
            if (m.getFlag() == 2) {
                // A fresh avatar view is inflated per member and turned into the marker icon by
                // fromView.
                View v = getLayoutInflater().inflate(R.layout.view_map_avator, null);
                ((AvatorView) v.findViewById(R.id.map_avator))
                        .setAvator(m.getAvator());
                map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(v))
                        .position(new LatLng(m.getLat(), m.getLon()))).setObject(m);
                boundsbuild.include(new LatLng(m.getLat(), m.getLon()));
            }
        }
    }

}
