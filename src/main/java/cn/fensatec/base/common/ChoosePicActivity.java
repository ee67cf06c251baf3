/*
 * Adds picture picking to BaseActivity: a subclass calls showPicDialog or one of the select
 * methods, which records reqId and the target files, then launches an outside activity with a
 * request code. onActivityResult maps that code back to onPicSelected or onCropPicSelected with
 * the stored reqId and file. The fields are kept in the saved instance state so a result arriving
 * after the activity is recreated still finds them.
 */
package cn.fensatec.base.common;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.fensatec.base.R;
import cn.fensatec.base.utils.IntentUtil;

import java.io.File;

/**
 * 处理图片选择工具类
 */

public abstract class ChoosePicActivity extends BaseActivity {
	/**
	 * Caller-chosen tag handed back unchanged; each new request overwrites it, so one pending
	 * request at a time.
	 */
	private int reqId;
	/**
	 * picFile is set only by selectPicFromCamera, cropFile only by the three crop methods.
	 */
	private File cropFile,picFile;
	protected abstract void onCropPicSelected(File file, int reqId);
	protected abstract void onPicSelected(File file,int reqId);
	protected static final int REQUEST_CODE_SELECT_PIC_FROME_CAMERA = 11;
	protected static final int REQUEST_CODE_SELECT_PIC_FROME_GALLERY = 12;
	protected static final int REQUEST_CODE_CROP_PIC = 13;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so both paths go into the bundle directly.
		outState.putInt("reqId", reqId);
		outState.putSerializable("cropFile", cropFile);
		outState.putSerializable("picFile", picFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		reqId = savedInstanceState.getInt("reqId");
		cropFile = (File) savedInstanceState.getSerializable("cropFile");
		picFile = (File) savedInstanceState.getSerializable("picFile");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as a cancel, ends here without a callback.
		if(resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PIC_FROME_CAMERA:
			onPicSelected(picFile, reqId);
			break;
		case REQUEST_CODE_SELECT_PIC_FROME_GALLERY:
			// The gallery returns no file of its own; IntentUtil derives the path from the
			// returned data.
			String tmpFilePath = IntentUtil.getPicPath(this, data);
            File file = new File(tmpFilePath);
			onPicSelected(file, reqId);
			break;
		case REQUEST_CODE_CROP_PIC:
			onCropPicSelected(cropFile, reqId);
			break;
		case REQUEST_CODE_FINISH:
			// Passes RESULT_OK on to this activity's caller before closing.
			setResult(RESULT_OK);
			finish();
		}
	}


	
	/**
	 *  经过裁剪的图片
	 * @param picFile
	 * @param cropFile
	 * @param reqId
	 */
	protected void selectCropPic(File picFile,File cropFile,int reqId) {
		// Stored before the launch because the result arrives later in onActivityResult.
		this.reqId = reqId;
		this.cropFile = cropFile;
		startActivityForResult(IntentUtil.getCaptureIntent(picFile,cropFile), REQUEST_CODE_CROP_PIC);
	}

	protected void selectAvaPic(File picFile,File cropFile,int reqId) {
		this.reqId = reqId;
		this.cropFile = cropFile;
		// The three crop methods differ only in the intent IntentUtil builds; all share
		// REQUEST_CODE_CROP_PIC and so end in onCropPicSelected.
		startActivityForResult(IntentUtil.getAvaIntent(picFile,cropFile), REQUEST_CODE_CROP_PIC);
	}

	protected void selectBgPic(File picFile,File cropFile,int reqId) {
		this.reqId = reqId;
		this.cropFile = cropFile;
		startActivityForResult(IntentUtil.getBgIntent(picFile,cropFile), REQUEST_CODE_CROP_PIC);
	}

	
	/**
	 * 调取相片有两种途径一，摄像头，二，本地图库
	 */
	protected void showPicDialog(final File picFile,final int reqId) {
		final Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_choose_pic);
		View.OnClickListener chooseListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Any view other than bt_camera is taken as the gallery choice.
				if(v.getId() == R.id.bt_camera) {
					selectPicFromCamera(picFile,reqId);
				} else {
					selectPicFromGallery(reqId);
				}
			}
		};
		window.findViewById(R.id.bt_camera).setOnClickListener(chooseListener);
		window.findViewById(R.id.bt_gallery).setOnClickListener(chooseListener);
		// A touch outside closes the dialog with no callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}



	protected void selectPicFromCamera(File picFile,int reqId) {
		this.reqId = reqId;
		this.picFile = picFile;
		// The camera writes to picFile's absolute path, and that same File is later passed to
		// onPicSelected.
		startActivityForResult(IntentUtil.getPicFromCameraIntent(picFile.getAbsolutePath()), REQUEST_CODE_SELECT_PIC_FROME_CAMERA);
	}
	
	
	protected void selectPicFromGallery(int reqId){
		this.reqId = reqId;
		// picFile is left as it was, since the gallery result builds its own File from the
		// returned data.
		startActivityForResult(IntentUtil.getPicIntent(), REQUEST_CODE_SELECT_PIC_FROME_GALLERY);
	}

}
