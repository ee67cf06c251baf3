/*
 * Routes taps on the time menu to the time-piece editor or to ActTimeList with a list type. The
 * add entry and the third and fourth entries open only after LoginTest passes. frg_time3_ opens
 * type 4 and frg_time4_ opens type 3, while the first two entries open types 1 and 2 without a
 * login check.
 */
package com.travel.haoma.activity;

import android.view.View;

import cn.fensatec.base.common.BaseFragment;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.common.Login;

@LayoutId(R.layout.frg_time)
public class FrgTime extends BaseFragment {


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.frg_time_add:
                if (Login.LoginTest(getActivity(), null))
                    startActivity(ActTimePieces.newIntent(getActivity()));
                break;
            case R.id.frg_time1_:
                startActivity(ActTimeList.newIntent(getActivity(), 1));
                break;
            case R.id.frg_time2_:
                startActivity(ActTimeList.newIntent(getActivity(), 2));
                break;
            case R.id.frg_time3_:
                if (Login.LoginTest(getActivity(), null)) {
                    startActivity(ActTimeList.newIntent(getActivity(), 4));
                }
                break;
            case R.id.frg_time4_:
                if (Login.LoginTest(getActivity(), null)) {
                    startActivity(ActTimeList.newIntent(getActivity(), 3));
                }
                break;
        }
    }
}
