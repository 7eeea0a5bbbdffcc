/*
 * Shows a full-screen, four-page guide for the customization service inside a FlipView, with each
 * page's image decoded into a bitmap and set as a layout background. Tapping any of the three
 * enter buttons or the fourth image posts message 0 to guideHandler. The handler records in the
 * "com.symetor.guide_v2" preferences that the guide has been seen, finishes this screen and starts
 * CustomizationHomeAct. The four drawables are kept as fields so onDestroy can recycle their
 * bitmaps.
 */
package com.symetor.customization;

import android.content.Context;
import android.content.Intent;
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
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.utils.BitmapUtils2;
import com.brinolin.main.R;

/**
 * 定制服务引导页
 */
public class CustomizationGuideAct_v2 extends CcbBaseAct {
	private View rootView = null;
	Drawable guideImage1, guideImage2, guideImage3, guideImage4;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// super.onCreate and setContentView come after the window feature and flags are set,
		// because Android requires requestWindowFeature to be called before any content is added.
		super.onCreate(savedInstanceState);
		rootView = this.getLayoutInflater().inflate(R.layout.customization_guide, null);
		this.setContentView(rootView);
		
		FlipView flipView = (FlipView) findViewById(R.id.flipView);
		// Page indicator dots are turned off for this guide.
		flipView.setIsDrawPoint(false);
		
		
		// Each guide image is decoded to a bitmap and wrapped in a BitmapDrawable, so onDestroy
		// can later reach and recycle the bitmap through the cast to BitmapDrawable.
		guideImage1 = new BitmapDrawable(BitmapUtils2.decodeBitmap(this, R.drawable.customization_guide_01));
		guideImage2 = new BitmapDrawable(BitmapUtils2.decodeBitmap(this, R.drawable.customization_guide_02));
		guideImage3 = new BitmapDrawable(BitmapUtils2.decodeBitmap(this, R.drawable.customization_guide_03));
		guideImage4 = new BitmapDrawable(BitmapUtils2.decodeBitmap(this, R.drawable.customization_guide_04));
		
		FrameLayout guideLayout1 = (FrameLayout) findViewById(R.id.customization_guide_1);
		FrameLayout guideLayout2 = (FrameLayout) findViewById(R.id.customization_guide_2);
		FrameLayout guideLayout3 = (FrameLayout) findViewById(R.id.customization_guide_3);
		ImageView guideLayout4 = (ImageView) findViewById(R.id.customization_guide_4);
		
		guideLayout1.setBackgroundDrawable(guideImage1);
		guideLayout2.setBackgroundDrawable(guideImage2);
		guideLayout3.setBackgroundDrawable(guideImage3);
		guideLayout4.setBackgroundDrawable(guideImage4);
		
		Button btnEnter1 = (Button) findViewById(R.id.customization_btn_enter_1);
		Button btnEnter2 = (Button) findViewById(R.id.customization_btn_enter_2);
		Button btnEnter3 = (Button) findViewById(R.id.customization_btn_enter_3);
		
		// One listener is shared by every exit control and only posts to guideHandler. The
		// preference write and the navigation therefore run from the handler's message, whichever
		// control was tapped.
		View.OnClickListener guideClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideHandler.sendEmptyMessage(0);
			}
		};
		
		btnEnter1.setOnClickListener(guideClickListener);// 点击 > 首页
		btnEnter2.setOnClickListener(guideClickListener);
		btnEnter3.setOnClickListener(guideClickListener);
		
		guideLayout4.setOnClickListener(guideClickListener);// 点击  > 首页

		// 关闭左导航栏
		if (null != parent ) {
			// When this screen is hosted in a CategoryActivity whose logBackStack() returns true,
			// a "close_slider_menu" broadcast is sent through the inherited mContext. With no
			// parent, or a parent of another type, nothing is sent.
			if(parent instanceof CategoryActivity) {
				if(((CategoryActivity)parent).logBackStack()) {
					Intent intent = new Intent("close_slider_menu");
					mContext.sendBroadcast(intent);
				}
			}
		} 

	}
	
	/**
	 * Created during activity construction, so it is bound to the looper of the thread that builds
	 * the activity, and its messages run there.
	 */
	Handler guideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 记录引导页已显示 */
			PrefsEditor sharedActivityState = new PrefsReader(
					CustomizationGuideAct_v2.this, "com.symetor.guide_v2",
					Context.MODE_PRIVATE).openEditor();
			// 以当前类名为键写入标记
			sharedActivityState.putBoolean(
					CustomizationGuideAct_v2.this.getClass().getName(), true);
			// The flag, keyed by this class's full name, is committed before the screen finishes
			// and the home screen starts, so the write is stored before navigation begins.
			sharedActivityState.commit(); // 提交过程
			finish(null, -1);
			// 跳转到定制服务首页
			Intent _intent = new Intent();
			_intent.setClass(CustomizationGuideAct_v2.this, CustomizationHomeAct.class);
			startActivity(_intent, -1);
		}
	};
	
	
	/**
	 * 释放引导图片等对象
	 */
	public void onDestroy() {
		super.onDestroy();

		// Each drawable's callback is cleared before its bitmap is recycled. A null bitmap is
		// skipped, and the isRecycled check keeps a bitmap from being recycled twice.
		guideImage1.setCallback(null);
		Bitmap guideBitmap1 = ((BitmapDrawable) guideImage1).getBitmap();
		if (guideBitmap1 != null && !guideBitmap1.isRecycled()) {
			guideBitmap1.recycle();
		}
		

		guideImage2.setCallback(null);
		Bitmap guideBitmap2 = ((BitmapDrawable) guideImage2).getBitmap();
		if (guideBitmap2 != null && !guideBitmap2.isRecycled()) {
			guideBitmap2.recycle();
		}
		
		

		guideImage3.setCallback(null);
		Bitmap guideBitmap3 = ((BitmapDrawable) guideImage3).getBitmap();
		if (guideBitmap3 != null && !guideBitmap3.isRecycled()) {
			guideBitmap3.recycle();
		}
		

		guideImage4.setCallback(null);
		Bitmap guideBitmap4 = ((BitmapDrawable) guideImage4).getBitmap();
		if (guideBitmap4 != null && !guideBitmap4.isRecycled()) {
			guideBitmap4.recycle();
		}

		rootView = null;
		System.gc();

	}
	
}
