/*
 * Shows the user's profile header (place, nickname, avatar and sex icon) from Config, and its menu
 * rows open the user-settings activities. The public static flags update and logout are read in
 * onResume but never assigned in this class. When update is set, the header is re-read from Config
 * on resume. When logout is set, the host activity, which must be an ActMain, is told to jump.
 */
package com.travel.haoma.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fensatec.base.common.BaseFragment;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.activity.user.ActUserEwm;
import com.travel.haoma.activity.user.ActUserGrsz;
import com.travel.haoma.activity.user.ActUserGywm;
import com.travel.haoma.activity.user.ActUserHygl;
import com.travel.haoma.activity.user.ActUserYjfk;
import com.travel.haoma.common.Config;
import com.travel.haoma.view.AvatorView;

@LayoutId(R.layout.frg_user)
public class FrgUser extends BaseFragment {

    @Id(R.id.frg_user_avator) private AvatorView ava;
    @Id(R.id.frg_user_name)  private  TextView name;
    @Id(R.id.frg_user_place)  private TextView place;
    @Id(R.id.frg_user_sex)    private ImageView sex;

    /**
     * Indexed by Config.getSex(): 0 gives sexnv2 and 1 gives sexn2, and any other value is outside
     * the array.
     */
    private int[] sexes = { R.mipmap.sexnv2, R.mipmap.sexn2 };

    public static boolean update;
    public static boolean logout;

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is filled once when the view is created, and later refreshes depend on the
        // update flag in onResume.
        setUserInfo();
        ava.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }


    public void setUserInfo(){
        place.setText(Config.getPlace());
        name.setText(Config.getNikename());
        ava.setAvator(Config.getAvator());
        sex.setImageResource(sexes[Config.getSex()]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.item_user0:
            startActivity(new Intent(getActivity(), ActUserEwm.class));
                   break;
            case R.id.item_user1:
                    startActivity(new Intent(getActivity(), ActUserGrsz.class));
                   break;
            case R.id.item_user2:
                    startActivity(new Intent(getActivity(), ActUserHygl.class));
                   break;
            case R.id.item_user3:
                    // This row shows a toast instead of opening a screen.
                    toast("此功能尚未开放");
                   break;
            case R.id.item_user4:
                    startActivity(new Intent(getActivity(), ActUserYjfk.class));
                   break;
            case R.id.item_user5:
                    startActivity(new Intent(getActivity(), ActUserGywm.class));
                   break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // update is not cleared here, so once it is set every later resume re-reads Config.
        if (update){
            setUserInfo();
        }
        // The cast needs the host activity to be an ActMain; logout is not reset here either.
        if(logout){
            ((ActMain)getActivity()).jump();
        }
    }
}
