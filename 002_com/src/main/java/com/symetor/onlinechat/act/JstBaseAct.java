/*
 * Base screen for the chat activities: it forwards chat-update broadcasts and turns gallery or
 * camera results into file paths. Subclasses implement onChatUpdate and onImageSelected. pickImage
 * and captureImage start the gallery or camera with request codes 1 and 2, and
 * handleActivityResult resolves the result and calls onImageSelected. For the camera, the target
 * path is kept in picturePath and saved and restored with the instance state, so it survives the
 * activity being recreated while the camera is open. The receiver is registered in onResume and
 * unregistered in onPause, so updates arrive only while the screen is in the foreground.
 */
package com.symetor.onlinechat.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.Logger;

import java.io.File;

public abstract class JstBaseAct extends NTActivity {
	/**
	 * The key is prefixed with the class name so it cannot clash with bundle keys used by
	 * subclasses or the framework.
	 */
	private final static String PICTURE_PATH_KEY = JstBaseAct.class.getName() + "_picture_path";
	/**
	 * Path of the file the camera was told to write. It stays empty until captureImage runs.
	 */
	private String picturePath = "";

	/**
	 * 聊天消息广播接收器
	 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this one action triggers onChatUpdate. Any other intent is ignored.
			if ("com.symetor.shop.view.activity.jst.chatReceiver".equals(intent.getAction())) {
				onChatUpdate(); // 聊天信息更新回调
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.symetor.shop.view.activity.jst.chatReceiver");
		// Registering here and unregistering in onPause keeps the calls paired. Unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(chatReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消注册广播接收器
		unregisterReceiver(chatReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the path means it is still known when the camera result arrives in a recreated
		// activity.
		outState.putCharSequence(PICTURE_PATH_KEY, picturePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If the key is absent, the field becomes null rather than empty.
		picturePath = savedInstanceState.getString(PICTURE_PATH_KEY);
	}

	@Override
	public boolean handleBack(String activityName, int keyCode, KeyEvent event) {
		return super.handleBack(activityName, keyCode, event);
	}

	public void showSoftInputView(View view) {
		// The keyboard is requested only when the window's soft-input state is hidden and some
		// view has focus. Otherwise the method does nothing.
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This mirrors showSoftInputView: it hides the keyboard only when the state is not hidden
		// and a view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void forceHideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Unlike hideSoftInput, this ignores the window's soft-input mode and needs only a focused
		// view.
		if (imm != null && this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void pickImage() {
		Intent intent;
		// Below API 19, a generic GET_CONTENT request for any image type is used. From 19 on, the
		// user picks from MediaStore external images. Request code 1 matches case 1 in
		// handleActivityResult.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 1);
	}

	public void captureImage() {
		String storageState = Environment.getExternalStorageState();
		// If external storage is not mounted, no camera is started and no result ever arrives.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String dir = Environment.getExternalStorageDirectory()
					+ "/ZaiXianKeFu/image/";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is the current clock in milliseconds. For example, a clock of 123456789
			// gives 123456789.jpg.
			file = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			// The path is stored before launch because the camera writes into this file and may
			// return no data URI.
			picturePath = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, 2);
		}
	}

	protected abstract void onImageSelected(String path);

	protected abstract void onChatUpdate();

	@Override
	public void onResult(Object result) {
		super.onResult(result);
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("JstBaseAct", String.format("doOnActivityResult(%s, %s, %s)...", requestCode, resultCode, data));
		String realPath;

		// Results that are not RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (data != null) {
						Uri uri = data.getData();
						if (null == uri) {
							break;
						}
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor == null) {
							break;
						}
						try {
							int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							// If there is no DATA column or the cursor is empty, realPath is null
							// and nothing is reported.
							realPath = (column >= 0 && cursor.moveToFirst()) ? cursor.getString(column) : null;
						} finally {
							cursor.close();
						}
						// The literal text "null" is rejected as well as a null reference.
						if (realPath != null && !realPath.equals("null")) {
							onImageSelected(realPath);
						}
					}

					break;
				// Camera result: the reported path comes from the saved picturePath, not the
				// queried one. With no returned data, no data URI or a URI that cannot be queried,
				// that saved path is used directly.
				case 2:
					if(data != null) {
						Uri uri = data.getData();
						if (null == uri) {
							onImageSelected(picturePath);
							break;
						}
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor == null) {
							onImageSelected(picturePath);
							break;
						}
						try {
							int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
							realPath = (column >= 0 && cursor.moveToFirst()) ? cursor.getString(column) : null;
						} finally {
							cursor.close();
						}
						if (realPath != null && !realPath.equals("null")) {
							onImageSelected(picturePath);
						}
					} else {
						onImageSelected(picturePath);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
