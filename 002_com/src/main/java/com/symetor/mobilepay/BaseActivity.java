/*
 * Base activity for the app's screens. It applies the theme, closes any launch that lacks the tag
 * its own launchActivity adds, and registers itself with AppContext from onCreate to onDestroy. It
 * also wires the shared header views when the layout has them. onPause checks on a worker thread
 * whether another app now owns the top task and posts to a UI-thread Handler that shows a toast.
 * onResume reads PaymentSettings.homeFlag, which HomeService sets, and saves the stored password
 * type when cards exist.
 */
package com.symetor.mobilepay;

import CCB.NETBANK.SAFE.SafeManager;

import com.symetor.app.AppContext;
import com.symetor.cache.CardListCache;
import com.symetor.hce.PBOCHCE.settings.EmulatorCheck;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.mobilepay.database.CardDatabase;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBsp;
import com.symetor.mobilepay.dependent.a.a.c.pboc.PbocBspFactory;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.payment.PaymentSettings;
import com.symetor.setting.ThemeManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class BaseActivity extends Activity {
	public SharedPreferences preferences;
	public SafeManager safeManager;
	public PbocBsp pbocBsp = PbocBspFactory.create(PaymentSettings.cardChannel);

	// view
	protected TextView titleView;
	protected TextView subtitleView;
	protected ImageButton backButton;
	protected ImageButton rightButton;
	TextView leftButton;
	TextView actionButton;

	/**
	 * Static, so every activity shares it; onResume resets it to false.
	 */
	public static boolean isBehind = false;

	/**
	 * Created on the UI thread in onCreate so the background check in onPause can post its toast
	 * back to that thread.
	 */
	private Handler messageHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Resources resources;
		final Configuration config;

		// for style handling
		setTheme(ThemeManager.getInstance().getThemeStyleRes());

		Logger.logInfo("BaseActivity on Create");

		super.onCreate(savedInstanceState);
		// Runs before subclasses call setContentView. If it calls finish, onCreate and the
		// subclass code still run to the end, but the activity closes afterwards.
		checkIntent(getIntent());
		// 禁止截屏
		if (PaymentSettings.logEnabled)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		// safemanager
		safeManager = new SafeManager(this);

		// local from default
		resources = this.getResources();
		// A fresh default Configuration replaces this activity's resource configuration before any
		// layout is inflated.
		config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());

		// Settings
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		AppContext.pushActivity(this);

		// Both onCreate and onResume point this global at the current activity, so the most
		// recently shown screen wins.
		PaymentSettings.baseContext = this;

		// Runs before subclasses set their layout, so the header views are only found when a
		// subclass calls initViews again after setContentView.
		initViews();

		messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 258: {

					Toast.makeText(BaseActivity.this, "随芯用正在后台运行",
							Toast.LENGTH_SHORT).show();
				}
					break;

				default:
					break;
				}
			}

		};

	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("准备检查后台");
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					// The short delay lets the next activity or app come to the front before the
					// top task is inspected.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isAppInBackground(getApplicationContext())) {

					// Posted to the handler because the toast must be shown from the UI thread,
					// not from this worker thread.
					messageHandler.sendEmptyMessage(258);
					Logger.logInfo("show 随茧用正在后台运行");
				}

			}

		}.start();
		Logger.logInfo("BaseActivty on Pause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		isBehind = false;
		Logger.logInfo("BaseActivty on Resume, Home Flag = "
				+ PaymentSettings.homeFlag);
		Logger.logInfo("GlobalInfo.has_sdcard = " + PaymentSettings.hasSdcard);
		PaymentSettings.baseContext = this;

		if (PaymentSettings.homeFlag) {
			Cursor card;
			List<CardRecord> hceList;

			CardDatabase cardDatabase = new CardDatabase(this, safeManager);
			Logger.logInfo("normalCardList.size() = "
					+ CardListCache.primaryCache.size());
			// HCE card records are only listed when EmulatorCheck.isEmulator returns true;
			// otherwise only the primary cache counts.
			if (EmulatorCheck.isEmulator(this))
				hceList = CardRecord.listAll(this);
			else
				hceList = null;

			// With no cards anywhere the flag is cleared. When cards exist it stays true, so this
			// branch runs again on the next resume.
			if (CardListCache.primaryCache.size() <= 0
					&& (hceList == null || hceList.size() <= 0)) {
				PaymentSettings.homeFlag = false;
			} else {
				try {
					card = cardDatabase
							.query("PWD_TYPE");
					boolean pwd_100 = false;
					if (card != null && card.moveToNext()) {
						Logger.logInfo("设置过密码");
						// Only the first row of the PWD_TYPE query is read, and its value column
						// is saved.
						cardDatabase.savePassword(card.getString(card
								.getColumnIndex("value")));
					}
					if (card != null) {
						card.close();
					}
					if (pwd_100) {
						launchActivity(null, false, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				cardDatabase.close();
			}
		}

		if (leftButton != null) {
			leftButton.setEnabled(true);
		}
		// The action button disables itself on click, and this re-enables it on the next resume.
		if (actionButton != null) {
			actionButton.setEnabled(true);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {

	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.logInfo("BaseActivity on stop");
	}

	protected void initViews() {
		titleView = (TextView) findViewById(R.id.headerText);
		subtitleView = (TextView) findViewById(R.id.subtitleText);
		backButton = (ImageButton) findViewById(R.id.backButton2);
		if (backButton != null)
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		leftButton = (TextView) findViewById(R.id.leftButton);
		actionButton = (TextView) findViewById(R.id.actionButton);

		if (leftButton != null)
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		if (actionButton != null)
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled before the shared handler runs so that repeated taps cannot trigger
					// it twice.
					actionButton.setEnabled(false);
					AppContext.actionHandler.handle(BaseActivity.this);
				}
			});
		rightButton = (ImageButton) findViewById(R.id.rightButton);
	}

	@Override
	protected void onDestroy() {
		Logger.logInfo("BaseActivity on Destroy");
		AppContext.popActivity(this);
		super.onDestroy();

	}

	/**
	 * 显示居中的自定义提示
	 */
	protected void showToast(String text) {
		View toastRoot = LayoutInflater.from(this).inflate(
				R.layout.toast_scans_success, null);
		((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
		android.widget.Toast toast = new android.widget.Toast(this);
		toast.setGravity(Gravity.CENTER, 0, -40);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.show();
	}

	/**
	 * checks if the top task belongs to another application
	 * 
	 * @param ctx The application context
	 */
	public static boolean isAppInBackground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only one running task is requested; an empty list counts as being in the foreground.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		return !list.isEmpty()
				&& !list.get(0).topActivity.getPackageName().equals(
						ctx.getPackageName());
	}

	public void launchActivity(Intent intent, boolean forResult,
			int requestCode) {
		// Every launch made through here carries the tag that checkIntent requires, so target
		// activities built on this class keep running.
		intent.putExtra("intentTag",
				"intentContent");
		if (forResult) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
	}

	public void checkIntent(Intent intent) {
		// A null intent skips the check. So do LoadingActivity and
		// NFCReadCardBackgroundResultXiuGai, which are matched by simple class name.
		if (intent == null
				|| "LoadingActivity".equals(this.getClass().getSimpleName())) {
			return;
		} else if ("NFCReadCardBackgroundResultXiuGai"
				.equals(this.getClass().getSimpleName())) {
			return;
		}

		String flag = intent.getStringExtra("intentTag");
		// A missing tag or any other value closes the activity.
		if (TextUtils.isEmpty(flag)
				|| ! "intentContent".equals(flag)) {
			finish();

		}
	}
}
