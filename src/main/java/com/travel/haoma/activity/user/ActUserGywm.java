/*
 * About screen that, once in onCreate, sets the version label to a fixed prefix followed by
 * SystemUtil's version name for this app.
 */
package com.travel.haoma.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.utils.SystemUtil;

@LayoutId(R.layout.act_user_gywm)
public class ActUserGywm extends BaseActivity {
	@Id(R.id.gywm_version)
	private TextView version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		version.setText("版本"+SystemUtil.getVersionName(this));
	}
}
