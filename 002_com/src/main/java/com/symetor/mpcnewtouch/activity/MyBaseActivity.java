/*
 * Base activity for the quote screens. It removes the window title, caches the screen size
 * (refreshed on configuration changes), wires a title bar whose left button closes the activity,
 * and offers toast, loading-dialog and alert helpers. Subclasses must set rootView before calling
 * initTitleBar. Two handlers let messages drive the alert, with the message object as its text,
 * and the loading dialog, where what 0 shows it and any other value hides it.
 */
package com.symetor.mpcnewtouch.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.app.quote.R;

import java.text.SimpleDateFormat;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MyBaseActivity extends Activity implements View.OnClickListener{

	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	
	protected ProgressDialog progressDialog;
	protected View rootView ;
	protected Handler handler;
	// True between onResume and onPause.
	protected boolean resumed = false;
	protected final long timeout = 300000L;
	protected boolean initialized = false;
	protected boolean alertShowing= false;
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	
	public TextView titleView ;
	
	public ImageView leftButton ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so subclasses call
		// super.onCreate before setContentView, as MainListActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
			// Sizes come from the default display at creation and are read again in
			// onConfigurationChanged.
			screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	protected void initTitleBar() {
		// rootView must be non-null here, or this lookup throws.
		titleView = (TextView) rootView
				.findViewById(R.id.MyTitleTV);
		leftButton = (ImageView) rootView
				.findViewById(R.id.leftBtnTV);
		// Clicks go through clickListener to onViewClicked, which subclasses can override.
		leftButton.setOnClickListener(clickListener);
	}

	private Handler alertHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String.
			showAlert((String) msg.obj);
		}

	};

	protected void showToast(String content, int duration) {
		Toast mytoast = Toast.makeText(MyBaseActivity.this,content, duration);
		// The toast appears in the center of the screen.
		mytoast.setGravity(Gravity.CENTER, 0, 0);
		mytoast.show();
	}

	protected void showShortToast(String content) {
		this.showToast(content, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示正在加载对话框
	 */
	public void showLoading() {
		try {
			// A new dialog is created only when none is showing, so repeated calls do not stack
			// dialogs.
			if (progressDialog == null || !progressDialog.isShowing()) {
				// Indeterminate and cancelable with the back key, but not by touching outside.
				progressDialog = ProgressDialog.show(this, "","正在请求数据...", true, true);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * 关闭正在加载对话框
	 */
	public void dismissLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public void onClick(View v) {
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClicked(v.getId());
			}
		};
	
	public void onViewClicked(int resId) {
		switch (resId) {
		// The title bar's left button closes the activity.
		case R.id.leftBtnTV:
			finish();;
			break;
		default:
			break;
		}
	}

	protected void showAlert(String message) {
		try {
			this.dismissLoading();
			// alertShowing blocks a second alert while one is open; it is set after show and
			// cleared by the OK button, which also sets RESULT_OK.
			if (!alertShowing) {
				new AlertDialog.Builder(MyBaseActivity.this)
						.setCancelable(false).setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								MyBaseActivity.this.setResult(RESULT_OK);
								alertShowing = false;
							}
						}).show();
				alertShowing = true;
			}
		} catch (Throwable e) {
			// Any throwable is printed and the alert is skipped.
			System.out.println("Activity showAlertDialog:" + e.toString());
		}
	}
	
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Window window = getWindow();
			screenWidth = window.getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = window.getWindowManager().getDefaultDisplay().getHeight();
	}

	public Handler loadingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// What 0 shows the loading dialog and any other value hides it.
			if(msg.what==0){
				showLoading();
			}else{
				dismissLoading();
			}

		}

	};



}
