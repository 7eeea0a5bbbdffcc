/*
 * Shows a stored skin image full screen for showTime seconds, then hands over to the main task.
 * onCreate scans the skin directory for a file whose name, minus its last four characters, equals
 * skinId. It decodes that file and schedules enterMain. When an extra is missing, nothing matches
 * or nothing decodes, enterMain runs at once, and the back key is swallowed.
 */
package com.symetor.mbs.main;

import com.symetor.utils.ReceiverCompat;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.symetor.base.TaskManager;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.menu.AccountManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * Countdown to go into the application UI
 * 
 * 
 */
public class ActSkin extends Activity {

	private ImageView skinView; // 皮肤界面

	private MyBroadReceiver closeReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		closeReceiver = new MyBroadReceiver();
		ReceiverCompat.registerLocal(this, closeReceiver, new IntentFilter(
				"com.brinolin.main.CLOSE_CLENT"));
		skinView = new ImageView(this);
		String skinId = BtwapUtils.getStringExtra(this, "skinId");
		String showTime = BtwapUtils.getStringExtra(this, "showTime");
		// Both extras are required: skinId selects the file and showTime sets the delay.
		if (BtwapUtils.isEmpty(skinId) || BtwapUtils.isEmpty(showTime)) {
			enterMain();
		} else {
			BitmapDrawable bd = null;
			File file = null;
			boolean isSkinFileExit = false;
			try {
				file = new File("/data/data/com.brinolin.main/files/ccb/skin/");
			} catch (Exception e) {
				Logger.error("Open File Error：" + e.toString());
			}
			if (file != null) {
				// A missing directory is created and the scan is skipped, so this launch falls
				// through to enterMain.
				if (!file.isDirectory())
					file.mkdir();
				else {
					File files[] = file.listFiles();
					if (files != null && files.length > 0) {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isFile()) {
								String fileName = files[i].getName();
								// The last four characters are treated as the extension, so
								// "a1.png" matches skinId "a1". The loop keeps going after a
								// match, so the last matching file that decodes supplies bd.
								if (skinId.equals(fileName.substring(0,
										files[i].getName().length() - 4))) {
									File skinFile = null;
									try {
										skinFile = new File(
												"/data/data/com.brinolin.main/files/ccb/skin/"
														+ fileName);
										FileInputStream fis = new FileInputStream(
												skinFile);
										Bitmap bitMap = BitmapFactory
												.decodeStream(fis);
										fis.close();
										// A file that decodes to null is deleted, and so is one
										// whose read throws, so later launches do not try a bad
										// file again.
										if (bitMap != null) {
											isSkinFileExit = true;
											bd = new BitmapDrawable(bitMap);
											isSkinFileExit = true;
										} else {
											Logger.debug("delete File id"
													+ skinId);
											skinFile.delete();
										}
									} catch (Exception e) {
										if (skinFile != null) {
											skinFile.delete();
										}
										Logger.error("read File Error："
												+ e.toString());
									}
								}
							}
						}
					}
				}
			}
			// showTime counts whole seconds; "3" schedules enterMain after 3 * 1000 = 3000 ms.
			if (isSkinFileExit) {
				skinView.setBackgroundDrawable(bd);
				setContentView(skinView);
				// 判断隐藏时间
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					public void run() {
						enterMain();
					}
				}, (Integer.valueOf(showTime)) * 1000);
			} else {
				enterMain();
			}
		}
	}

	/**
	 * Finishes this screen, then clears the current account and starts the default task; onCreate
	 * also calls it directly when no skin is shown.
	 */
	public void enterMain() {
		finish();
		AccountManager.getInstance().clearCurrentAccount();
		TaskManager.startDefaultTask();
	}

	@Override
	public void finish() {
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the user on the skin until the delay ends or a close broadcast
		// arrives.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyBroadReceiver extends BroadcastReceiver {
		public MyBroadReceiver() {

		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	}
}
