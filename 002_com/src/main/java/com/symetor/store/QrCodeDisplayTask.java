package com.symetor.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

/**
 * 在界面线程上显示已存好的二维码图片
 */
class QrCodeDisplayTask implements Runnable {
	private final ImageView imageView;
	private final String filePath;

	QrCodeDisplayTask(ImageView imageView, String filePath) {
		this.imageView = imageView;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		if (imageView == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
}
