/*
 * Lets the user write a short feeling, pick its text color and typeface, and return it to the
 * caller. Started with newIntent(context) the page opens empty; with newIntent(context, feel, num)
 * the text is preset, and num is passed back unchanged beside the result. The caller reads the
 * text with processActivityResult, under the key feeling. The chosen color lives in a static
 * field, so it carries over to the next opening of this page in the same process.
 */
package com.travel.haoma.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.fensatec.base.common.BaseActivity;
import cn.fensatec.base.common.Id;
import cn.fensatec.base.common.LayoutId;
import cn.fensatec.base.common.XAdapter;

import com.travel.haoma.R;
import com.travel.haoma.utils.FontUtil;
import com.travel.haoma.view.ColorPicker;
import com.travel.haoma.view.HorizontalListView;

/**
 * 添加一个心情,或者编辑一个旧心情
 */
@LayoutId(R.layout.act_feeling)
public class ActAddFeel extends BaseActivity {

    /**
     * These are mode flags: type starts as TEXT and becomes EDIT when a non-empty text was passed
     * in.
     */
    public static final int EDIT = 0;
    public static final int TEXT = EDIT + 1;

    /**
     * Shared by every instance of the page; the color picker starts at this value and writes each
     * change back to it.
     */
    public static int textColor = Color.BLACK;
    @Id(R.id.et_feeling)
    private EditText editText;
    @Id(R.id.et_horizontal)
    private HorizontalListView typefaceList;

    private ColorPicker colorPicker;
    @Id(R.id.et_cp)
    private FrameLayout colorPickerLayout;

    private int type;
    private int num;

    public static Intent newIntent(Context context) {
        return new Intent(context, ActAddFeel.class);
    }

    public static Intent newIntent(Context context, String feel, int num){
        return new Intent(context, ActAddFeel.class)
                        .putExtra("edit", feel)
                        .putExtra("num", num);
    }

    public static String processActivityResult(Intent intent){
        return intent.getStringExtra("feeling");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = TEXT;
        String edit = getIntent().getStringExtra("edit");
        // num defaults to 0 when absent and is only echoed back in the result.
        num = getIntent().getIntExtra("num",0);
        if(edit != null && !"".equals(edit)) {
            editText.setText(edit);
            type = EDIT;
        }
        colorPicker = new ColorPicker(this, getScreenPoint());
        colorPickerLayout.addView(colorPicker);
        colorPicker.setCenterColor(textColor);
        colorPicker.setmListener(new ColorPicker.OnChangeListener() {
            @Override
            public void colorChanged(int color) {
                textColor = color;
            }
        });

        // Rows preview each typeface from FontUtil.getTypeFace; a click hands the row position to
        // FontUtil.getFont and applies the returned font to the text box.
        typefaceList.setAdapter(new XAdapter<Typeface>(FontUtil.getTypeFace(this), this) {
            @Override
            protected View initData(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = ViewHolder.GET(getContext(), convertView, parent, R.layout.item_typeface, position);
                View v = holder.getConvertView();
                TextView tv = (TextView) holder.getView(R.id.item_typeface_tv);
                tv.setTypeface(getItem(position));
                return v;
            }
        });
        typefaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                editText.setTypeface(FontUtil.getFont(position));
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // The trimmed text must be non-empty and at most 20 characters; otherwise a hint
                // is shown and the page stays open.
                String feel = editText.getText().toString().trim();
                if("".equals(feel))
                    toast("请输入心情");
                else if(feel.length() > 20)
                    toast("请输入20字以内");
                else {
                    // The result is the starting intent with feeling and num added, so the caller
                    // also gets back the extras it sent.
                    setResult(RESULT_OK, getIntent().putExtra("feeling", feel).putExtra("num", num));
                    finish();
                }
                break;
        }
    }
}
