/*
 * Profile settings screen that loads avatar, nickname, phone, region and sex from Config. It saves
 * edits through Dao.upUser, whose reply goes to upUserH; on success that handler sets
 * FrgUser.update and closes the screen. An avatar goes through the inherited pick-then-crop
 * callbacks and is uploaded right after cropping, with the same handler. The region comes from a
 * three-wheel dialog (province, city, district) over AddressData arrays. Its listeners write the
 * three region fields that the save reads. Logout signs off analytics and calls Login.out, setting
 * FrgUser.logout on success.
 */
package com.travel.haoma.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fensatec.base.common.ChoosePicActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;

import com.travel.haoma.R;
import com.travel.haoma.activity.ActBindTele;
import com.travel.haoma.activity.FrgUser;
import com.travel.haoma.common.Config;
import com.travel.haoma.common.Dao;
import com.travel.haoma.common.Login;
import com.travel.haoma.common.Tag;
import com.travel.haoma.utils.ImgUtil;
import com.travel.haoma.view.AvatorView;
import com.travel.haoma.view.wheelcity.OnWheelChangedListener;
import com.travel.haoma.view.wheelcity.WheelView;
import com.travel.haoma.view.wheelcity.adapters.AbstractWheelTextAdapter;
import com.travel.haoma.view.wheelcity.adapters.AddressData;
import com.travel.haoma.view.wheelcity.adapters.ArrayWheelAdapter;
import com.travel.haoma.view.widget.MyAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@LayoutId(R.layout.act_user_grsz)
public class ActUserGrsz extends ChoosePicActivity {
	/**
	 * Passed to showPicDialog and selectAvaPic; both picture callbacks ignore any other request
	 * code.
	 */
	public static final int REQUEST_PIC = 100;
	@Id(R.id.grsz_ava)
	private AvatorView ava;
	/**
	 * A fresh file on each avatar tap, replaced by the cropped file once cropping returns.
	 */
	private File avatarFile;
	@Id(R.id.grsz_nike)
	private EditText nike;
	@Id(R.id.grsz_tele)
	private TextView tele;
	@Id(R.id.grsz_sex1)
	private ImageView sex1;
	@Id(R.id.grsz_sex0)
	private ImageView sex0;
	/**
	 * 1 or 0, from Config or the two sex buttons; only sent to the server when the title button is
	 * tapped.
	 */
	private int sex;
	@Id(R.id.grsz_place)
	private TextView place;
	/**
	 * Written only by the wheel listeners and the picker's two buttons.
	 */
	private String textcity;
	private String textdistrict;
	private String textprovence;

	/**
	 * On confirm, a chosen name equal to this is replaced by an empty string.
	 */
	public static final String SELECT_LOCAL = "请选择";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		ava.setAvator(Config.getAvator());
		nike.setText(Config.getNikename());
		tele.setText(Config.getTele());
		place.setText(Config.getPlace());
		sex = Config.getSex();
		// Draws the icons to match the loaded value.
		sex_click();
	}

	private void sex_click() {
		// Each case sets both icons, e.g. sex 1 gives sexn2 and sexnv. Any value other than 0 or 1
		// leaves the icons unchanged.
		if (sex == 1) {
			sex1.setImageResource(R.mipmap.sexn2);
			sex0.setImageResource(R.mipmap.sexnv);
		} else if (sex == 0) {
			sex1.setImageResource(R.mipmap.sexn);
			sex0.setImageResource(R.mipmap.sexnv2);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right:
			// Stays up until upUserH runs cancelLoadingDialog.
			showLoadingDialog();
			// The region fields hold whatever the picker last set; its cancel button puts back the
			// earlier values (null before any choice on this screen).
			Dao.upUser(sex, nike.getText().toString().trim(), tele.getText()
					.toString().trim(), textprovence, textcity, textdistrict,
					upUserH);
			break;
		case R.id.grsz_ava:
			// The new file is stored before the dialog opens, so avatarFile names the picker's
			// target.
			showPicDialog(avatarFile = ImgUtil.getNewImgFile(), REQUEST_PIC);
			break;
		case R.id.grsz_tele:
			startActivity(ActBindTele.newIntent(this));
			break;
		case R.id.grsz_sex1:
			// Only local state and icons change here; the server sees the value on the next save.
			sex = 1;
			sex_click();
			break;
		case R.id.grsz_sex0:
			sex = 0;
			sex_click();
			break;
		case R.id.grsz_place:
			picker();
			break;
		case R.id.grsz_qtsz:
			startActivity(new Intent(this, ActUserQtsz.class));
			break;
		case R.id.grsz_logout:
			logout();
			break;
		}
	}

	private void logout() {
		showLoadingDialog();
		MobclickAgent.onProfileSignOff();
		// what 0 means success. Any other code shows Tag.STRINGS[1]. The loading dialog closes in
		// both cases.
		Login.out(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					FrgUser.logout = true;
					finish();
				} else
					toast(Tag.STRINGS[1]);
				cancelLoadingDialog();
			}
		});
	}

	/**
	 * Shared by the text save and the avatar upload, so a successful avatar upload also closes the
	 * screen. what 0 shows msg.obj as text; what 1 shows Tag.STRINGS[1]; any other code only
	 * closes the dialog.
	 */
	private Handler upUserH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				toast((String) msg.obj);
				FrgUser.update = true;
				finish();
			}
			else if(msg.what==1)
				toast(Tag.STRINGS[msg.what]);
			cancelLoadingDialog();
		}
	};



	@Override
	protected void onPicSelected(File f, int requestCode) {
		if (requestCode == REQUEST_PIC) {
			// Sends the picked file to cropping, with another fresh file as the crop output.
			if (f.exists())
				selectAvaPic(f, ImgUtil.getNewImgFile(), REQUEST_PIC);
		}
	}

	@Override
	protected void onCropPicSelected(File f, int requestCode) {
		if (requestCode == REQUEST_PIC) {
			if (f.exists()) {
				avatarFile = f;
				// Shows the cropped image locally first, scaled with the screen size, then uploads
				// only the avatar.
				ava.setImageBitmap(ImgUtil.getImgMarkBitmap(
						avatarFile.getAbsolutePath(), getScreenPoint()));
				showLoadingDialog();
				Dao.upUser(avatarFile, upUserH);
			}
		}
	}

	private void picker() {
		// The wheels set the region fields as they turn; cancel puts back the ones from before.
		final String[] old = { textprovence, textcity, textdistrict };
		new MyAlertDialog(this)
				.builder()
				.setTitle("选择地区")
				.setView(dialogm())
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textprovence = old[0];
						textcity = old[1];
						textdistrict = old[2];
					}
				})
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Also normalises the placeholder before display, since the save sends
						// these fields as they are.
						if (textprovence.equals(SELECT_LOCAL))
							textprovence = "";
						if (textcity.equals(SELECT_LOCAL))
							textcity = "";
						if (textdistrict.equals(SELECT_LOCAL))
							textdistrict = "";
						// Display text only, e.g. "P\t\tC\t\tD". The save reads the fields, not
						// this label.
						place.setText(textprovence + "\t\t" + textcity + "\t\t"
								+ textdistrict);
					}
				}).show();
	}

	private View dialogm() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = (WheelView) view
				.findViewById(R.id.wheelcity_country);
		// Shows three province rows at a time.
		country.setVisibleItems(3);
		CountryAdapter countryAdapter = new CountryAdapter(this);
		countryAdapter.setTextColor(getResources().getColor(
				R.color.font_white));
		country.setViewAdapter(countryAdapter);
		// CITIES is indexed [province][city]; COUNTIES is indexed [province][city][district].
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) view
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);
		final WheelView ccity = (WheelView) view
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the city wheel for the new province and sets it to 0 before the names
				// are read. This keeps the city index inside that province's list.
				updateCities(city, cities, newValue);
				textprovence = AddressData.PROVINCES[country.getCurrentItem()];
				textcity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				textdistrict = AddressData.COUNTIES[country.getCurrentItem()][city
						.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the district wheel for the current province and the new city, reset to
				// 0, before the names are read.
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				textprovence = AddressData.PROVINCES[country.getCurrentItem()];
				textcity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				textdistrict = AddressData.COUNTIES[country.getCurrentItem()][city
						.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A district change only rereads the three names; no wheel is rebuilt.
				textprovence = AddressData.PROVINCES[country.getCurrentItem()];
				textcity = AddressData.CITIES[country.getCurrentItem()][city
						.getCurrentItem()];
				textdistrict = AddressData.COUNTIES[country.getCurrentItem()][city
						.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		// Initial position is province 11, city 1, district 1, set from the outer wheel to the
		// inner one.
		country.setCurrentItem(11);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);

		return view;
	}

	/**
	 * Supplies one wheel row per entry of AddressData.PROVINCES, with text placed in
	 * wheelcity_country_name.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = AddressData.PROVINCES;

		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Adds nothing to the base row view.
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * index is the province. Installs a new adapter (text size 18, gray) for its cities and moves
	 * to the first one.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.actionsheet_gray));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * index is the province and index2 is the city. Installs that city's districts and moves to
	 * the first one.
	 */
	private void updatecCities(WheelView city, String ccities[][][], int index,
			int index2) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				ccities[index][index2]);
		adapter.setTextSize(18);
		adapter.setTextColor(getResources().getColor(R.color.actionsheet_gray));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}
}
