/*
 * Shows the welcome pages inside a FlipView and leaves through the base class's finish(null) when
 * the user drags past the last page or taps the skip button. Page backgrounds are decoded from
 * drawables, and a second set replaces them when the theme id is 1. A local receiver for the
 * close-client action finishes the screen, and finish() unregisters it once. When hosted by a
 * CategoryActivity whose logBackStack() is true, creation broadcasts close_slider_menu and the
 * stop hook broadcasts open_slider_menu, so the slider menu stays hidden while the guide is shown.
 */
package com.symetor.act;

import com.symetor.utils.ReceiverCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

/***********************************************************************************
 * 引导页
 **********************************************************************************/
public class ActWelcome extends CcbBaseAct {

	private MyBroadReceiver closeReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws; it is also placed before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_welcome);

		// Kept in a field so finish() can unregister it; the action string must match the sender's
		// broadcast exactly.
		closeReceiver = new MyBroadReceiver();
		ReceiverCompat.registerLocal(this, closeReceiver, new IntentFilter(
				"com.brinolin.main.CLOSE_CLENT")); // 接收关闭客户端消息
		FlipView flipView = (FlipView) findViewById(R.id.welcome_flip);
		flipView.setIsDrawPoint(false);
		// FlipView calls this when a drag pushes past the last page, at most once per FlipView, so
		// the guide closes on the first overshoot.
		flipView.setOnArrivalListener(new FlipView.OnArrivalListener() {

			@Override
			public void onArrival() {
				finish(null);
			}
		});

		//根据主题设置图片
		int themeId = ThemeManager.getInstance().getThemeId();
		ImageView iv1 = (ImageView) findViewById(R.id.iv1);
		ImageView iv2 = (ImageView) findViewById(R.id.iv2);
		ImageView iv3 = (ImageView) findViewById(R.id.iv3);
		ImageView iv4 = (ImageView) findViewById(R.id.iv4);
		ImageView iv5 = (ImageView) findViewById(R.id.iv5);
		FrameLayout framelayout = (FrameLayout) findViewById(R.id.framelayout);

		// The default images are always decoded and set first; the theme 1 branch below then
		// overwrites all six backgrounds.
		iv1.setBackgroundDrawable(new BitmapDrawable(
				BitmapUtils2.decodeResource(mContext, R.drawable.welcome0)));
		iv2.setBackgroundDrawable(new BitmapDrawable(
				BitmapUtils2.decodeResource(mContext,
						R.drawable.welcome2)));
		iv3.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
				.decodeResource(mContext, R.drawable.welcome3)));
		iv4.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
				.decodeResource(mContext, R.drawable.welcome5)));
		iv5.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
				.decodeResource(mContext, R.drawable.welcome6)));
		framelayout.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
				.decodeResource(mContext, R.drawable.welcome7)));

		if (themeId == 1) {// 哆啦A梦主题
			iv1.setBackgroundDrawable(new BitmapDrawable(
					BitmapUtils2.decodeResource(mContext,
							R.drawable.welcome0_doraemon)));
			iv2.setBackgroundDrawable(new BitmapDrawable(
					BitmapUtils2.decodeResource(mContext,
							R.drawable.welcome1_doraemon)));
			iv3.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
					.decodeResource(mContext, R.drawable.welcome2_doraemon)));
			iv4.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
					.decodeResource(mContext, R.drawable.welcome3_doraemon)));
			iv5.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
					.decodeResource(mContext, R.drawable.welcome4_doraemon)));
			framelayout.setBackgroundDrawable(new BitmapDrawable(BitmapUtils2
					.decodeResource(mContext, R.drawable.welcome5_doraemon)));
		}
		
		Button jumpMain = (Button) findViewById(R.id.jump_main);
		jumpMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
		
		
		// parent comes from the base class; calledOnStop sends the matching open message under the
		// same condition, so the two broadcasts stay paired.
		if (parent != null && parent instanceof CategoryActivity
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("close_slider_menu");
			mContext.sendBroadcast(intent);
		}
	}

	public class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Goes through the overridden finish(), which releases this receiver before the
			// activity closes.
			ActWelcome.this.finish();
		}
	}
	
	@Override
	public void finish() {
		// The null check and reset keep a second finish() call from unregistering the receiver
		// again.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a hint to the VM to reclaim the large decoded page bitmaps sooner after destroy.
		System.gc();
	}
	
	@Override
	protected void calledOnStop() {
		super.calledOnStop();
		if (parent != null && parent instanceof CategoryActivity
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("open_slider_menu");
			mContext.sendBroadcast(intent);
		}
	}
}
