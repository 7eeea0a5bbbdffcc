/*
 * Shows a full-screen welcome flip sequence, then moves on to the skin screen or the default task.
 * onCreate picks six background bitmaps by theme and wires a FlipView arrival callback and a
 * continue button. Either trigger opens ActSkin when the skinId and showTime extras are present.
 * Otherwise it clears the account on a worker thread and lets finishHandler finish and start the
 * default task. The navigating flag lets only the first trigger start that thread, and onDestroy
 * recycles the decoded bitmaps.
 */
package com.symetor.mbs.main;

import com.symetor.utils.ReceiverCompat;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.act.FlipView;
import com.symetor.base.TaskManager;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.menu.AccountManager;
import com.symetor.setting.ProtectService;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

/**
 * Launch UI
 *
 */
public class ActEntry extends Activity {

	private View rootView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Switches ProtectService on through its static flag and sets its checkIntervalMs to 1000
		// when this screen is created.
		ProtectService.enabled = true;
		ProtectService.checkIntervalMs = 1000;
		isActive = true;
		closeReceiver = new MyBroadReceiver();
		// Either action reaching the receiver finishes this screen; finish or onDestroy
		// unregisters it, whichever runs first.
		IntentFilter closeFilter = new IntentFilter("com.brinolin.main.CLOSE_CLENT");
		closeFilter.addAction("com.brinolin.actentry");
		ReceiverCompat.registerLocal(this, closeReceiver, closeFilter);
		rootView =  getLayoutInflater().inflate(R.layout.start_entry, null);
		setContentView(rootView);

		FlipView flipView = (FlipView) findViewById(R.id.flipView);
		flipView.setIsDrawPoint(false);

		// Read once and captured by the arrival callback; both must be non-empty to divert to
		// ActSkin with the same two extras.
		final String skinId = BtwapUtils.getStringExtra(this, "skinId");
		final String showTime = BtwapUtils.getStringExtra(this, "showTime");
		flipView.setOnArrivalListener(new FlipView.OnArrivalListener() {

			@Override
			public void onArrival() {
				if(!BtwapUtils.isEmpty(skinId)&&!BtwapUtils.isEmpty(showTime)){
					Intent intent = new Intent();
					intent.putExtra("skinId", skinId);
					intent.putExtra("showTime", showTime);
					intent.setClass(ActEntry.this, ActSkin.class);
					startActivity(intent);
					finish();
				}else {
					// navigating is set on the main thread before the worker starts, so a later
					// arrival or button tap finds it true and starts no second thread.
					if (!navigating) {
						if (!navigating) {
							navigating = true;
						}
						new Thread(new Runnable() {
							public void run() {
								// Account clearing runs off the main thread; the empty message
								// then brings finish and the task start back to the handler's
								// thread.
								AccountManager.getInstance().clearCurrentAccount();
								finishHandler.sendEmptyMessage(0);
							}
						}).start();
					}
				}
			}
		});

		// Each of theme 1 and theme 0 maps to its own six images, and only those two ids assign
		// the drawables. In the theme-0 set several resource numbers are skipped, so a slot is not
		// always welcomeN with the same N.
		int skinId1 = ThemeManager.getInstance().getThemeId();
		if (skinId1 == 1) {
			welcomeDrawable0 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome0_doraemon));
			welcomeDrawable1 = new BitmapDrawable( BitmapUtils2.decodeResource(this, R.drawable.welcome1_doraemon));
			welcomeDrawable2 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome2_doraemon));
			welcomeDrawable3 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome3_doraemon));
			welcomeDrawable4 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome4_doraemon));
			welcomeDrawable5 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome5_doraemon));
		} else if (skinId1 == 0) {
			welcomeDrawable0 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome0));
			welcomeDrawable1  = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome2));
			welcomeDrawable2 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome3));
			welcomeDrawable3 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome5));
			welcomeDrawable4 = new BitmapDrawable(BitmapUtils2.decodeResource(this,R.drawable.welcome6));
			welcomeDrawable5 = new BitmapDrawable( BitmapUtils2.decodeResource(this,R.drawable.welcome7));
		}

		ImageView imageView0 = (ImageView) findViewById(R.id.primeLinearLayout1);
		ImageView imageView1 = (ImageView) findViewById(R.id.primeLinearLayout2);
		ImageView imageView2 = (ImageView) findViewById(R.id.primeLinearLayout3);
		ImageView imageView3 = (ImageView) findViewById(R.id.primeLinearLayout4);
		ImageView imageView4 = (ImageView) findViewById(R.id.primeLinearLayout5);
		FrameLayout linearLayout = (FrameLayout) findViewById(R.id.primeLinearLayout6);

		// The five ImageViews and the FrameLayout each take one drawable, in the order decoded
		// above.
		imageView0.setBackgroundDrawable(welcomeDrawable0);
		imageView1.setBackgroundDrawable(welcomeDrawable1);
		imageView2.setBackgroundDrawable(welcomeDrawable2);
		imageView3.setBackgroundDrawable(welcomeDrawable3);
		imageView4.setBackgroundDrawable(welcomeDrawable4);
		linearLayout.setBackgroundDrawable(welcomeDrawable5);

		Button button = (Button) findViewById(R.id.entry_continue);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Same path as the arrival fallback; only the first tap sets navigating and starts
				// the worker.
				if (!navigating) {
					if (!navigating) {
						navigating = true;
					}
					new Thread(new Runnable() {
						public void run() {
							AccountManager.getInstance().clearCurrentAccount();
							finishHandler.sendEmptyMessage(0);
						}
					}).start();
				}
			}
		});

	}


	/**
	 * Kept as fields so that onDestroy can reach the bitmaps and recycle them.
	 */
	Drawable welcomeDrawable0 ,welcomeDrawable1 ,welcomeDrawable2 ,welcomeDrawable3 ,welcomeDrawable4
			, welcomeDrawable5;
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Skipped when finish has already unregistered the receiver and set it to null.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}

		// The callback is cleared so the drawable lets go of its view before its bitmap is
		// recycled. The isRecycled check stops a second recycle of a bitmap that is already
		// recycled.
		welcomeDrawable0.setCallback(null);
		Bitmap bitmap0 = ((BitmapDrawable) welcomeDrawable0).getBitmap();
		if (bitmap0 != null && !bitmap0.isRecycled()) {
			bitmap0.recycle();
		}

		welcomeDrawable1.setCallback(null);
		Bitmap bitmap1 = ((BitmapDrawable) welcomeDrawable1).getBitmap();
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}


		welcomeDrawable2.setCallback(null);
		Bitmap bitmap2 = ((BitmapDrawable) welcomeDrawable2).getBitmap();
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}

		welcomeDrawable3.setCallback(null);
		Bitmap bitmap3 = ((BitmapDrawable) welcomeDrawable3).getBitmap();
		if (bitmap3 != null && !bitmap3.isRecycled()) {
			bitmap3.recycle();
		}

		welcomeDrawable4.setCallback(null);
		Bitmap bitmap4 = ((BitmapDrawable) welcomeDrawable4).getBitmap();
		if (bitmap4 != null && !bitmap4.isRecycled()) {
			bitmap4.recycle();
		}

		welcomeDrawable5.setCallback(null);
		Bitmap bitmap5 = ((BitmapDrawable) welcomeDrawable5).getBitmap();
		if (bitmap5 != null && !bitmap5.isRecycled()) {
			bitmap5.recycle();
		}
		// Drops the inflated tree and asks the runtime for a collection so the freed bitmaps can
		// be reclaimed.
		rootView = null;
		System.gc();
	}

	@Override
	public void finish() {
		// Unregistering before super.finish means a close broadcast that arrives later cannot call
		// finish again through this receiver.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		isActive = false;
		super.finish();
	}

	/**
	 * Static, so it is true from the most recent onCreate until finish; isActive() exposes it to
	 * other classes.
	 */
	private static boolean isActive = false;


	boolean navigating = false;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there even
	 * though the worker thread sends the message.
	 */
	Handler finishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			finish();
			TaskManager.startDefaultTask();
		}
	};


	public static boolean isActive() {
		return isActive;
	}

	private MyBroadReceiver closeReceiver = null;

	/**
	 * Any broadcast that matches the filter finishes the activity; the intent content is never
	 * read.
	 */
	public class MyBroadReceiver extends BroadcastReceiver {

		public MyBroadReceiver() {
		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}

	}

}
