/*
 * Common base for the payment screens. On creation it links each activity to the shared HceManager
 * and AppContext, sets FLAG_SECURE on the window when PaymentSettings.logEnabled is set, and runs
 * the SafeManager environment check. It then closes any activity whose starting Intent lacks the
 * tag that startActivityWithTag adds. While the activity exists, a receiver registered at run time
 * passes screen-off, screen-on and unlock broadcasts to HceManager.setScreenState; onDestroy
 * unregisters it and removes the activity from HceManager's list.
 */
package com.symetor.hce.PBOCHCE.BaseActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.helper.LoadingDialog;
import com.symetor.hce.PBOCHCE.Activity.TransHintActivity;
import com.symetor.hce.PBOCHCE.events.PaymentEvents.ScreenEvent;
import com.symetor.hce.PBOCHCE.settings.EmulatorCheck;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.mobilepay.database.CardDatabase;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;

import java.util.List;

public class BaseActivity extends FragmentActivity {
	public static final String TAG = BaseActivity.class.getSimpleName();

	/**
	 * Taken from the static HceManager.instance, which only the HceManager constructor sets, so a
	 * manager must exist before any subclass is created.
	 */
	public HceManager hceManager;
	public CCB.NETBANK.SAFE.SafeManager safeGuard;
	public AppContext securityManager;

	@Override

	// 配置activity状态
	protected void onCreate(Bundle savedInstanceState) {
		// 按配置禁止截屏
		if (PaymentSettings.logEnabled) {
			// Added before super.onCreate and before any content is set, so the flag applies to
			// the window from the start.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		super.onCreate(savedInstanceState);

		hceManager = HceManager.instance;

		securityManager = AppContext.getInstance();

		registerScreenReceiver();

		// Each activity gets its own SafeManager, which onResume also hands to CardDatabase.
		safeGuard = new CCB.NETBANK.SAFE.SafeManager(this);
		safeGuard.checkEnvironment();

		if (!hasIntentTag(getIntent())) {
			// finish() only schedules the close: onCreate still returns normally, and a subclass
			// carries on with the rest of its own onCreate after super.
			finish();
		}
	}

	public void onBackPressed(View view) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	// 接收屏幕亮灭及解锁的广播
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				hceManager.setScreenState(ScreenEvent.SCREEN_OFF);
			}else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				hceManager.setScreenState(ScreenEvent.SCREEN_ON);
			}else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				hceManager.setScreenState(ScreenEvent.USER_PRESENT);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		boolean hasMsg = false;
		// Skipped for TransHintActivity; otherwise it runs only while PaymentSettings.homeFlag is
		// set.
		if (!(this instanceof TransHintActivity)) {
			if (PaymentSettings.homeFlag) {
				CardDatabase _dbManager = new CardDatabase(this, safeGuard);
				Logger.logInfo("normalCardList.size() = " + CardListCache.primaryCache.size());
				List<CardRecord> emulatorCards = null;
				if (EmulatorCheck.isEmulator(this)) {
					emulatorCards = CardRecord.listAll(this);
				}
				// Clears homeFlag when there are no cached primary cards and no stored card
				// records. The records are looked up only when EmulatorCheck reports an emulator,
				// so on a real device an empty cache alone clears the flag.
				if (CardListCache.primaryCache.size() <= 0 && (emulatorCards == null || emulatorCards.size() <= 0)) {
					PaymentSettings.homeFlag = false;
				} else {
					try {
						// The query result is closed at once; the database itself is closed after
						// the try block, even when the query throws.
						_dbManager.query("PWD_TYPE").close();
						if (hasMsg) {
							this.startActivityWithTag(null, false, 0);
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					_dbManager.close();
				}
			}
		}
	}

	@Override
	//提醒用户本软件始终在后台运行
	protected void onPause() {
		super.onPause();
		// 根据后台运行状态提示用户如何退出
		if (!com.symetor.mobilepay.BaseActivity.isAppInBackground(getApplicationContext())) {
			showToast("示例应用仍在后台运行，如需退出，请先进入示例应用，按手机“返回键”退出。");
		}
	}


	@Override
	// 销毁activity，注销该receiver
	protected void onDestroy() {
		super.onDestroy();
		if (screenReceiver != null) {
			unregisterScreenReceiver();
		}

		hceManager.popActivity(this);
	}

	// 注册该receiver
	private void registerScreenReceiver() {
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		//调用 registerReceiver() 注册广播接收器。使用 Context.registerReceiver(BroadcastReceiver, IntentFilter)，它只能用于动态注册一个广播接收器。然后使用 Context.unregisterReceiver(BroadcastReceiver) 取消注册。
	    registerReceiver(screenReceiver, screenFilter);
	}

	// 注销该receiver
	private void unregisterScreenReceiver() {
	    unregisterReceiver(screenReceiver);
	}

	// 下面是一些常用函数，比如显示dialog,toast,activity之间跳转

	public void showDialog(String text) {
		LoadingDialog.showDialog(this, text, false);
	}

	public void dismissDialog() {
		LoadingDialog.dismissLoading();
	}

	public void showToast(final String text) {
		// 显示文字信息
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// startActivity with tag
	public void startActivityWithTag(final Intent intent, boolean hasReturn, int requestCode) {
		// Adds the marker that hasIntentTag checks, without which the started BaseActivity
		// subclass finishes in onCreate; the intent must not be null.
		intent.putExtra("intentTag", "intentContent");
		if (hasReturn) {
			this.startActivityForResult(intent, requestCode);
		} else {
			this.startActivity(intent);
		}
	}

	// has intent Tag
	public boolean hasIntentTag(final Intent intent) {
		// Calling equals on the constant also covers an Intent with no such extra, which gives
		// false.
		return "intentContent".equals(intent.getStringExtra("intentTag"));
	}



}
