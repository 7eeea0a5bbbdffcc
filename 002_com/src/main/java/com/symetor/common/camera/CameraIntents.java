package com.symetor.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 拍照、从相册选图与裁剪的 Intent，以及从裁剪结果取图
 */
public class CameraIntents {

	/** 裁剪输出的边长（像素） */
	private static final int CROP_SIZE = 200;

	/**
	 * 拍照；output 不为空时照片写入该地址
	 */
	public static void openCamera(Activity activity, int requestCode, Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (output != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openCamera(Activity activity, int requestCode) {
		openCamera(activity, requestCode, null);
	}

	public static void captureImage(Activity activity, int requestCode, Uri output) {
		openCamera(activity, requestCode, output);
	}

	public static void takePhoto(Activity activity, int requestCode, Uri output) {
		openCamera(activity, requestCode, output);
	}

	public static void startCamera(Activity activity, int requestCode, Uri output) {
		openCamera(activity, requestCode, output);
	}

	/**
	 * 从相册选图
	 */
	public static void openGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickImage(Activity activity, int requestCode) {
		openGallery(activity, requestCode);
	}

	public static void pickFromGallery(Activity activity, int requestCode) {
		openGallery(activity, requestCode);
	}

	public static void startAlbum(Activity activity, int requestCode) {
		openGallery(activity, requestCode);
	}

	/**
	 * 没有相册应用时用系统的文件选择
	 */
	public static void openGalleryFallback(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪为正方形，结果图片在返回 Intent 的 "data" 中
	 */
	public static void cropImage(Uri source, Activity activity, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void cropPicked(Uri source, Activity activity, int requestCode) {
		cropImage(source, activity, requestCode);
	}

	public static void startCrop(Uri source, Activity activity, int requestCode) {
		cropImage(source, activity, requestCode);
	}

	/**
	 * 裁剪结果中的图片，没有时为 null
	 */
	public static Bitmap getBitmapFromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		Bundle extras = data.getExtras();
		return extras == null ? null : (Bitmap) extras.getParcelable("data");
	}

	public static Bitmap getBitmap(Intent data) {
		return getBitmapFromIntent(data);
	}

	public static Bitmap getCroppedBitmap(Intent data) {
		return getBitmapFromIntent(data);
	}
}
