/*
 * Collects three ID photos for upload. The user taps one of three image slots, chooses camera or
 * gallery in a bottom popup, and the image is compressed into a private idcard cache directory
 * under that slot's path. currentSlot, set on the tap, tells onActivityResult which path and
 * picked flag to fill, and onResume redraws all three slots from those paths. On submit the phone
 * number and the three flags are checked, and the files are renamed after the phone and time,
 * zipped and encrypted. They go with the form fields to EAccountUpLoadIDCardSuccessAct. The cache
 * directory is wiped when the screen is set up and when it is destroyed.
 */
package com.symetor.account.eaccount.uploadidcard;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.R;
import com.symetor.common.camera.CameraIntents;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.BitmapUtils;
import com.symetor.utils.FileUtils;
import com.symetor.utils.UriPathHelper;
import com.symetor.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EAccountUpLoadIDCardAct extends CcbBaseAct implements
		View.OnClickListener {
	//由外部传入的值,判断是从哪里进入来的
	private boolean isFromOpen;
	private String phone;
	/**
	 * Resolved when the activity object is built; everything written under it is removed in
	 * initViews and onDestroy.
	 */
	private final String cacheDir = CcbApplication.jsonResults()
			.getFilesDir().getAbsolutePath()
			+ "/idcard/";
	private File oldFrontFile;
	private File oldBackFile;
	private File oldHandFile;
	/**
	 * Each flag is set once its slot's image is stored and cleared again if saving fails; submit
	 * requires all three.
	 */
	private boolean frontPicked;
	private boolean backPicked;
	private boolean handPicked;
	private ImageView frontImageView;
	private ImageView backImageView;
	private ImageView handImageView;
	private Button submitButton;
	private EditText phoneEdit;
	private HashMap<String, String> param;
	private HashMap<String, File> fileParam;
	
	private String frontImagePath;
	private String backImagePath;
	private String handImagePath;
	private String zipPath;
	private String encryptedZipPath;
	private File zipFile;
	
	
	/**
	 * TOP_RIGHT maps to the front image, MIDDLE_RIGHT to the hand-held image and BUTTOM_RIGHT to
	 * the back image.
	 */
	private static enum PhotoSlot {
		TOP_RIGHT,MIDDLE_RIGHT,BUTTOM_RIGHT
	};

	private PhotoSlot currentSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_uploadidcard_act);
		isFromOpen = getIntent().getBooleanExtra("open", false);
		phone = getIntent().getStringExtra("phone");
		// The page is registered with the application only outside the account-opening flow.
		if(!isFromOpen){
		CcbApplication.jsonResults().registerPage(
				getResources().getString(R.string.transfer_info_title), this);}
		initViews();
	}

	private void initViews() {
		useDefaultTitle(getResources()
				.getString(R.string.transfer_info_title), false, true);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		frontImageView = (ImageView) findViewById(R.id.top_right_image);
		backImageView = (ImageView) findViewById(R.id.buttom_right_image);
		handImageView = (ImageView) findViewById(R.id.middle_right_image);
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		handImageView.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		SecureKeyboard.attach(phoneEdit, null, null);
		
		// In the opening flow the phone from the intent is filled in and its row hidden, so submit
		// still validates that number.
		if(isFromOpen){
			phoneEdit.setText(phone);
			phoneLayout.setVisibility(View.GONE);
		}
		
		//路径
		frontImagePath = cacheDir + System.currentTimeMillis() +  CcbApplication.jsonResults().getUniqueId()+"_04.jpg";
		backImagePath = cacheDir + System.currentTimeMillis() +  CcbApplication.jsonResults().getUniqueId()+"_05.jpg";
		handImagePath = cacheDir + System.currentTimeMillis() +  CcbApplication.jsonResults().getUniqueId()+"_06.jpg";
		
		//准备zip文件的路径
		this.zipPath = cacheDir+"tempzip.zip";
		this.encryptedZipPath = cacheDir+"tempencrytpzip.zip";
		// Clearing first drops images and zips left by an earlier session; mkdir then recreates
		// only the last level, under the application's files directory.
		FileUtils.deleteDirectory(cacheDir);
		File cacheDirFile = new File(cacheDir);
		//如果目录不存在创建文件目录
		if(!cacheDirFile.exists()) {
			 cacheDirFile.mkdir();
		 }
	}

	/**
	 * Decodes the image at photo and shows it with rounded corners. When pick is false, the file
	 * is missing or an exception is logged, the view keeps what it showed before.
	 */
	public void showImage(Boolean pick,String photo, ImageView imageView) {
		if (pick) {
			File origin = null;
			if (photo != null)
				origin = new File(photo);
			// 对图片进行处理
			BitmapDrawable roundCorners = null;
			try {
				if (origin != null && origin.exists()) {
					FileInputStream in = new FileInputStream(origin);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// The stream is closed even if decoding throws.
						in.close();
					}
					if (bitmap == null)
						pick = false;

					roundCorners = new BitmapDrawable(getResources(),
							BitmapUtils.roundCorners(bitmap, 4));
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
			if (roundCorners != null)
				imageView.setImageDrawable(roundCorners);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.error("onResume");
		// When returning from the camera or gallery, onActivityResult runs before onResume, so the
		// slots redrawn here already include the new image.
		submitButton.setClickable(true);
		showImage(frontPicked,frontImagePath, frontImageView);
		showImage(backPicked,backImagePath,backImageView);
		showImage(handPicked,handImagePath,handImageView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_image:
			this.currentSlot = PhotoSlot.TOP_RIGHT;
			initPopupView();
			showPopup();
			break;
		case R.id.middle_right_image:
			this.currentSlot = PhotoSlot.MIDDLE_RIGHT;
			initPopupView();
			showPopup();
			break;
		case R.id.buttom_right_image:
			this.currentSlot = PhotoSlot.BUTTOM_RIGHT;
			initPopupView();
			showPopup();
			break;
		case R.id.submit:
			String phoneString = phoneEdit.getText().toString().trim();
			// 验证电话
			if (!phoneString.matches("1\\d{10}")) {
				// 手机号码11位
				RequestHelper.showMessageDialog("", "请输入有效的11位手机号码");
				submitButton.setClickable(true);
				break;
			}
			//检查是否选择了三张照片
			if (!backPicked || !frontPicked || !handPicked) {
				RequestHelper.showMessageDialog(null, "请先添加相应的身份证证件照片");
				break;
			}
			
			
			// Clicks are blocked from here so a second tap cannot start another zip; the catch
			// below re-enables them on failure.
			submitButton.setClickable(false);
			//文件有了
			//旧的图片
			this.oldFrontFile = new File(this.frontImagePath);
			this.oldBackFile = new File(this.backImagePath);
			this.oldHandFile = new File(this.handImagePath);
			
			//新的文件命名 根据	1_前后面照片 2.手持身份证照片 3：背面照片
			SimpleDateFormat outFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			// New names are the phone, a yyyyMMddHHmmss stamp and a suffix: _1 for front, _2 for
			// hand, _3 for back. The path fields are overwritten, so onResume and saveImage refer
			// to the renamed files afterwards.
			this.frontImagePath = this.cacheDir + phoneString  + "_" + outFormat.format(Calendar.getInstance().getTime())+"_1.jpg";
			this.backImagePath = this.cacheDir + phoneString + "_" + outFormat.format(Calendar.getInstance().getTime())+"_3.jpg";
			this.handImagePath = this.cacheDir + phoneString + "_" + outFormat.format(Calendar.getInstance().getTime())+"_2.jpg";
			//将旧文件名称改变为新的的
			File frontNewFile = new File(this.frontImagePath);
			File backNewFile = new File(this.backImagePath);
			File handNewFile = new File(this.handImagePath);
			oldFrontFile.renameTo(frontNewFile);
			oldBackFile.renameTo(backNewFile);
			oldHandFile.renameTo(handNewFile);
			List<File> fileList = new ArrayList<File>();
			fileList.add(frontNewFile);
			fileList.add(backNewFile);
			fileList.add(handNewFile);
			
			// Both zip paths are fixed names inside cacheDir, reused on every submit.
			this.zipFile = new File(this.zipPath);
			
            try {
      			fileParam = new HashMap<String, File>();
    			param = new HashMap<String, String>();
				//将三个文件打包到压缩文件中
				ZipUtil.zipFiles(fileList, this.zipFile);
				//将压缩文件加密
				File encryptedZip = new File(this.encryptedZipPath);
				FileCipher.encryptFile(zipFile, encryptedZip);
				//封装数据
				fileParam.put("file", encryptedZip);
				// PicLength is the encrypted file's byte count, so it is read only after
				// encryptFile has written that file.
				param.put("PicLength", "" + encryptedZip.length());
				param.put("PicName", "Android_" +phoneString + "_" + outFormat.format(Calendar.getInstance().getTime()));
				param.put("Description", "");
				param.put("Phone", phoneString);
				param.put("TxCode", "W02001");
				//转到下一页面
				Intent it = new Intent(mContext,EAccountUpLoadIDCardSuccessAct.class);
				it.putExtra("param", param);
				it.putExtra("fileParam", fileParam);
				it.putExtra("phone", phoneString);
				it.putExtra("isFromOpen", isFromOpen);
				startActivity(it);
				Logger.error("源文件大小："+this.zipFile.length()+",加密后文件大小："+encryptedZip.length());
			} catch (Exception e) {
				Logger.error("处理文件出错:"+e.toString());
				RequestHelper.showMessageDialog(null, "处理文件出错，请重试");
				submitButton.setClickable(true);
			}
			break;
		}
	}

	/**
	 * Stores a gallery image for the current slot only while external storage is mounted;
	 * otherwise the flag stays as it was and nothing is saved. Setting the flag before saving lets
	 * saveImage clear it on failure.
	 */
	void onPhotoPicked(Uri uri) {
		switch (currentSlot) {
		case TOP_RIGHT:
			if ("mounted".equals(Environment.getExternalStorageState())) {
				this.frontPicked = true;
				this.saveImage(frontImagePath, uri);
			}
			break;
		case BUTTOM_RIGHT:
			if ("mounted".equals(Environment.getExternalStorageState())) {
				this.backPicked = true;
				this.saveImage(backImagePath, uri);
			}
			break;
		case MIDDLE_RIGHT:
			if ("mounted".equals(Environment.getExternalStorageState())) {
				Logger.error("中间图片");
				this.handPicked =true;
				this.saveImage(handImagePath, uri);
			}
			break;
		}
	}
	/**
	 * Writes a compressed copy of the image at path to cacheName through ImageCompressor.
	 */
	private void  uploadImage(String path,String cacheName){
		ImageCompressor  ml = new ImageCompressor();
		ml.compressImage(path, cacheName);
	}
	/**
	 * Takes a file path from the MediaStore data column, falls back to UriPathHelper when that
	 * gives null, and compresses the file to savePath. On any exception the flag whose current
	 * path equals savePath is cleared, so submit asks for that photo again.
	 */
	private void saveImage(String savePath, Uri dataUri) {
		try {
			//尝试性获取
			String path = getPathFromUri(dataUri);
			if (path == null) {
				Logger.error("4.4以上机器可能为null");
				path = UriPathHelper.getPathFromUri(this,dataUri);
			}
			uploadImage(path, savePath);
		} catch (Exception e) {
			Logger.error("保存图片失败:"+ e.toString());
			if (savePath.equals(frontImagePath))
				frontPicked = false;
			if (savePath.equals(backImagePath))
				backPicked = false;
			if (savePath.equals(handImagePath))
				handPicked = false;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Logger.debug(getClass().getName() + "::onActivityResult::requestCode="
				+ requestCode + ",responseCode" + resultCode);
		// 通过照相或其他方式返回时直接判断是否为OK
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		// 从相册选择返回
		case 65289:
			if (data != null) {
				final Uri dataUri = data.getData();
					onPhotoPicked(dataUri);
			}
			break;
		// 拍照返回
		case 65288:
			// photoPath was set by the camera button before the camera was launched with code
			// 65288. The scan intent is sent only after the original photo is deleted below.
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(photoPath)));
			
			//开始处理图片
			switch (currentSlot) {
			case TOP_RIGHT:
				this.frontPicked = true;
				uploadImage(photoPath,this.frontImagePath);
				break;
			case BUTTOM_RIGHT:
				this.backPicked = true;
				uploadImage(photoPath,this.backImagePath);
				break;
			case MIDDLE_RIGHT:
				this.handPicked = true;
				uploadImage(photoPath,this.handImagePath);
				break;
			}
			// 原始照片已压缩到私有目录,删除后通知相册更新
			new File(photoPath).delete();
			sendBroadcast(intent);
			break;

		// For this code the application's WapViewController, when present, runs dispatchAction;
		// any other code is ignored.
		case 700:
			WapViewController wvc = ((CcbApplication) mContext
					.getApplicationContext()).getWapViewController();

			if (null != wvc) {
				wvc.dispatchAction();
			}
			break;
		}
	}
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Needs initPopupView to have filled popupView first. The window takes focus, accepts outside
	 * touches and is shown at the bottom centre, anchored through the title view.
	 */
	private void showPopup() {
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//隐藏popup弹窗
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An ACTION_UP above the top of the bottom panel dismisses: with the panel's top
				// at 600, a release at y 300 closes the popup and one at y 700 does not. Every
				// touch event is consumed.
				int height = popupView.findViewById(R.id.bottom).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismissPopup();
					}
				}
				return true;
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		View parent = findViewById(R.id.ccb_title);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void initPopupView() {
		// The view is inflated anew on each slot tap, so its listeners and sdCardWarned start
		// fresh for every popup.
		popupView = getLayoutInflater().inflate(R.layout.pop_photo_slot, null);
		sdCardWarned = false;
		Button btn_camera = (Button) popupView
				.findViewById(R.id.btn_takephoto);
		btn_camera.setText(R.string.pop_btn_takephoto);
		btn_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				// dismiss popup后调用Intent拍照
				photoFileName = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance()) + ".jpg";
				photoPath = getSdCardDir();
				// If the ID folder could not be created, a toast asks for an SD card and the
				// camera is not opened.
				if (!new File(photoPath).exists() && !sdCardWarned) {
					Logger.error("请插入SD卡");
					Toast.makeText(mContext, "请插入SD卡", 3000).show();
					sdCardWarned = true;
				} else {
					photoPath += photoFileName;
					// 指定照相后图片的存储位置
					Uri imageUri = Uri.fromFile(new File(photoPath));
					CameraIntents.openCamera(
							(Activity) mContext, 65288,
							imageUri);
				}
			}
		});
		Button btn_gallery = (Button) popupView.findViewById(R.id.btn_gallery);
		btn_gallery.setText(R.string.pop_btn_gallery);
		btn_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
				// If the main gallery intent throws, the fallback opens with the same request
				// code.
				try {
					CameraIntents.openGallery((Activity) mContext,
							65289);
				} catch (Exception e) {
					CameraIntents.openGalleryFallback(
							(Activity) mContext, 65289);
				}
			}
		});
		Button btn_cancel = (Button) popupView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
	}
	private String photoFileName;
	private String photoPath;
	private boolean sdCardWarned = false;
	/**
	 * Requires a prior showPopup, since popupWindow is null until then.
	 */
	public void dismissPopup() {
		popupWindow.dismiss();
	}

	// 返回SD卡目录
	private String getSdCardDir() {
		File file = new File(Environment.getExternalStorageDirectory()+"/ID/");
		if (!file.exists()) {
			file.mkdir();
		}
		return Environment.getExternalStorageDirectory() + "/ID/";
	}
	/**
	 * Returns the data column of the first row, or null when the query has no rows; the cursor is
	 * closed even if reading throws.
	 */
	public String getPathFromUri(Uri tem) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(tem, proj, null, null, null);
		String path = null;
		try {
		if(cursor.moveToFirst()){
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		path = cursor.getString(column_index);
		}
		} finally {
		cursor.close();
		}
		return path;
	}
	@Override
	public boolean handleBack(String from, int menuId, KeyEvent event) {
		CcbApplication.jsonResults().exitApp(true);
		return true;
	}

	@Override
	protected void onDestroy() {
		// This also deletes the renamed photos and both zip files.
		super.onDestroy();
		//删除上传过的照片文件
		FileUtils.deleteDirectory(cacheDir);
	}
	
	
	
}
