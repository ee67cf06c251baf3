/*
 * Lists every image path from the media store in onCreate, then builds the screen in code: a
 * counter-and-done bar above a three-column grid of square thumbnails. A tap toggles a path in
 * chosen; the grid is then redrawn from that list and the counter updated. The done bar hands
 * chosen back in tap order.
 */
package com.ns.mutiphotochoser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ns.mutiphotochoser.utils.MsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The multi photo chooser (MsUtil.ACTION): the device's images, newest first, in a grid with a
 * checkbox each; up to EXTRA_PHOTO_LIMIT may be checked, and 完成 returns their paths in
 * EXTRA_PHOTO_PATHS. Back returns nothing.
 */
public class PhotoChoserActivity extends Activity {
	private final List<String> photos = new ArrayList<String>();
	private final ArrayList<String> chosen = new ArrayList<String>();
	private int limit;
	private TextView done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, only one photo may be chosen.
		limit = getIntent().getIntExtra(MsUtil.EXTRA_PHOTO_LIMIT, 1);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (c != null) {
			while (c.moveToNext())
				photos.add(c.getString(0));
			c.close();
		}
		// Padding is 12 dp. Giving each cell a third of the screen width keeps the thumbnails
		// square across three columns.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		done = new TextView(this);
		done.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		done.setPadding(pad, pad, pad, pad);
		done.setTextSize(16);
		done.setTextColor(Color.WHITE);
		done.setBackgroundColor(0xFF333333);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK even with nothing chosen, giving an empty list.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(MsUtil.EXTRA_PHOTO_PATHS, chosen));
				finish();
			}
		});
		root.addView(done);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public Object getItem(int position) {
				return photos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Every cell this adapter makes holds the ImageView as child 0 and the CheckBox as
				// child 1, and the binding below relies on that order.
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(PhotoChoserActivity.this);
					cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
					ImageView iv = new ImageView(PhotoChoserActivity.this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.addView(iv);
					CheckBox cb = new CheckBox(PhotoChoserActivity.this);
					// The checkbox takes no touches or focus, so taps reach the grid's item click;
					// its state only mirrors chosen.
					cb.setClickable(false);
					cb.setFocusable(false);
					cell.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				String path = photos.get(position);
				ImageLoader.getInstance().displayImage("file://" + path, (ImageView) cell.getChildAt(0));
				((CheckBox) cell.getChildAt(1)).setChecked(chosen.contains(path));
				return cell;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				// A chosen path is always removed. A new one is added only below the limit; e.g.
				// with a limit of 3 and three chosen, a fourth tap shows the toast and changes
				// nothing.
				if (!chosen.remove(path)) {
					if (chosen.size() >= limit) {
						Toast.makeText(PhotoChoserActivity.this, "最多可以选择" + limit + "张图片",
								Toast.LENGTH_SHORT).show();
						return;
					}
					chosen.add(path);
				}
				// Redrawing the grid updates the checkboxes from chosen.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		// Weight 1 with height 0 gives the grid all the height left under the bar.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	private void showCount() {
		// Shows the chosen count over the limit, e.g. (2/9).
		done.setText("完成(" + chosen.size() + "/" + limit + ")");
	}
}
