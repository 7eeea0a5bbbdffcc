/*
 * Shows one merchant's details and offers dialing, a map view and, depending on the caller, shake
 * detection. onCreate looks up the views and wires the locate and call buttons, then init sets up
 * the title bar from the "caller" extra, clears the fields and asks MerchantServiceDelegate for
 * the detail of the "merchantId" extra. The answer arrives in onResult2, which stores it in
 * merchant and fills the views through bindMerchant. An accelerometer listener is registered in
 * onResume and removed in onPause, but only when init fetched the sensor service. Tapping locate
 * hands the stored merchant to NTMerchantDetailMapActivity.
 */
package com.symetor.mbs.merchant;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.mbs.merchant.activity.NTMerchantQueryActivity;
import com.symetor.mbs.merchant.model.MerchantInfo;
import com.symetor.mbs.merchant.model.MerchantType;
import com.symetor.mbs.merchant.service.MerchantServiceDelegate;
import com.symetor.mbs.merchant.view.PhoneNumberPopup;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.NTMapView;

/**
 * 单个商户的详细信息。
 */
public class NTMerchantDetailActivity extends NTMerchantQueryActivity {
	/**
	 * 按钮点击事件：返回上一页。
	 */
	private final View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no saved view this leaves the page; otherwise it hides the map, shows the saved
			// view again and clears the reference, so the next press leaves the page.
			if (previousView == null) {
				NTMerchantDetailActivity.this.onBackPressed();
			} else {
				mapContainer.setVisibility(View.GONE);
				previousView.setVisibility(View.VISIBLE);
				previousView = null;
			}
		}
	};
	
	/**
	 * 按钮点击事件：显示商户详细信息。
	 */
	private final View.OnClickListener detailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDetail();
		}
	};
	
	/**
	 * 空点击事件处理，用于占位。
	 */
	private final View.OnClickListener emptyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty on-click listener.
		}
	};
	
	/**
	 * 商户类型图标的布局参数。
	 */
	private static LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	static {
		// Runs once when the class loads, so every type icon shares the same 4 dp right margin.
		imageParams.setMargins(0, 0, CardNoFormatter.dipToPixels(4.0F), 0);
	}
	
	/**
	 * "摇一摇"服务。
	 */
	private SensorManager sensorManager;
	
	private Vibrator vibrator;
	
	/**
	 * 标记摇一摇功能是否已经启用。
	 */
	private boolean shakeEnabled = false;
	
	/**
	 * View to restore when the map is closed by the back button; while it is null, back leaves the
	 * page.
	 */
	private View previousView = null;
	
	private View infoContainer = null;
	
	private View mapContainer = null;
	
	private TextView nameView = null;
	
	private LinearLayout typePanel = null;
	
	private TextView addressView = null;
	
	private ImageView locateButton = null;
	
	private TextView phoneView = null;
	
	private ImageView callButton = null;
	
	private TextView preferenceView = null;
	
	private TextView introductionView = null;

	/**
	 * Filled only by onResult2; the call button and openMap read it, so before the query answers
	 * it is null and dialing only shows the toast.
	 */
	private MerchantInfo merchant = null;
	
	private PhoneNumberPopup phoneWindow = null;
	
	/**
	 * One PopupWindow is kept for the page and shared with phoneWindow, so both dismiss calls in
	 * dialListener close the same pair.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nt_merchant_detail);
		
		infoContainer = findViewByName("info_container");
		mapContainer = findViewByName("map_container");
		mapView = (NTMapView)findViewByName("result_map");
		nameView = (TextView)findViewByName("lbl_merchant_name");
		typePanel = (LinearLayout)findViewByName("lyt_type_panel");
		addressView = (TextView)findViewByName("lbl_merchant_address");
		locateButton = (ImageView)findViewByName("btn_locate");
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap();
			}
		});
		phoneView = (TextView)findViewByName("lbl_merchant_phone");
		popupWindow = new PopupWindow(this);
		phoneWindow = new PhoneNumberPopup(this, popupWindow);
		callButton = (ImageView)findViewByName("btn_call");
		callButton.setOnClickListener(new View.OnClickListener() {
			// Shared by every number button in the multi-number popup; it closes both popups and
			// dials the text of the button that was tapped.
			private View.OnClickListener dialListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneWindow.dismiss();
					popupWindow.dismiss();
					// The button label is trimmed here because each number was split from the list
					// without trimming, so " 456" still dials as "456".
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((Button)v).getText().toString().trim()));
					CcbApplication.getInstance().context.startActivity(intent);
				}
			};
			
			@Override
			public void onClick(View v) {
				// A null merchant, a null phone or one that is blank after trimming all stop here
				// with a toast.
				if (merchant == null || merchant.getPhone() == null || merchant.getPhone().trim().length() == 0) {
					ToastUtil.show("手机号码不存在。");
					return;
				}
				
				// Numbers are comma separated; for example "123,456,789" gives three entries.
				// Java's split drops trailing empty parts, so "123," yields one entry.
				String[] numbers = merchant.getPhone().trim().split(",");
				if (numbers.length == 1) {
					// With one entry the whole trimmed phone string is dialed directly, not
					// numbers[0], so no popup is shown.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + merchant.getPhone().trim()));
					CcbApplication.getInstance().context.startActivity(intent);
				} else {
					View contentView = LayoutInflater.from(NTMerchantDetailActivity.this)
							.inflate(R.layout.nt_merchant_phone_number_container, null);
					// The fill-size popup with a transparent background is shown first;
					// phoneWindow is shown on top of it after the buttons are added.
					popupWindow.setContentView(contentView);
					popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);  
				    popupWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
					ColorDrawable background = new ColorDrawable(0x00000000);
					popupWindow.setBackgroundDrawable(background);
					popupWindow.showAtLocation(NTMerchantDetailActivity.this.getWindow().getDecorView(), 80, 0, 0);
					// The first number gets the top button and the last the bottom one, with any
					// others in between; two numbers therefore give only a top and a bottom
					// button.
					for (int i=0; i<numbers.length; i++) {
						if (i == 0) {
							phoneWindow.addTopButton(numbers[i], dialListener);
						} else if (i == numbers.length - 1) {
							phoneWindow.addBottomButton(numbers[i], dialListener);
						} else {
							phoneWindow.addMiddleButton(numbers[i], dialListener);
						}
					}
					phoneWindow.showAtLocation(NTMerchantDetailActivity.this.getWindow().getDecorView(), 80, 0, 0);
				}
			}
		});
		preferenceView = (TextView)findViewByName("lbl_merchant_preference");
		introductionView = (TextView)findViewByName("lbl_merchant_introduction");
		
		// Must run after the views are found, because init writes into the title bar and clears
		// the detail fields.
		init();
	}
	
	/**
	 * 在地图上显示当前商户。
	 */
	private void openMap() {
		Intent intent = new Intent(this, NTMerchantDetailMapActivity.class);
		// The merchant object goes through the intent extras, so it is null if the query has not
		// answered yet.
		intent.putExtra("merchant", merchant);
		CcbApplication.getInstance().context.startActivity(intent);
	}

	/**
	 * 根据调用方初始化标题栏，并查询商户详情。
	 */
	private void init() {
		Intent intent = getIntent();
		TextView titleLabel = (TextView)findViewByName("lbl_titlebar_title");
		Button leftButton = (Button) findViewByName("btn_title_bar_left");
		Button rightButton = (Button)findViewByName("btn_title_bar_right");
		
		// Caller 2 opens a plain detail page whose right button calls showDetail; caller 1, a
		// missing extra (read as 0) and any other value all enable shake mode with the shake icon
		// and an inert right button.
		switch (intent.getIntExtra("caller", 0)) {
		case 1:
			shakeEnabled = true;
			titleLabel.setText("摇一摇");
			leftButton.setOnClickListener(backListener);
			rightButton.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_nt_shake"));
			rightButton.setOnClickListener(emptyListener);
			break;
		case 2:
			shakeEnabled = false;
			titleLabel.setText("商户详情");
			leftButton.setOnClickListener(backListener);
			rightButton.setOnClickListener(detailListener);
			break;
		default:
			shakeEnabled = true;
			titleLabel.setText("摇一摇");
			leftButton.setOnClickListener(backListener);
			rightButton.setBackgroundResource(ResourceUtil2.getDrawableId("nt_merchant_nt_shake"));
			rightButton.setOnClickListener(emptyListener);
			break;
		}
		
		// Only in shake mode are the sensor and vibrator services fetched; onResume and onPause
		// test sensorManager, so without it no listener is ever registered.
		if (shakeEnabled) {
			// 获取传感器和振动服务。
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		
		String merchantId = intent.getStringExtra("merchantId");
		showError("正在通讯…");
		// Fields are emptied before the request so stale text and type icons are gone;
		// bindMerchant appends icons and relies on this earlier removeAllViews.
		clearViews();
		MerchantServiceDelegate.getInstance().getMerchantDetail(merchantId, callback);
	}
	
	/**
	 * 进行摇一摇操作。
	 */
	private void onShake() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.sound);
		// Each shake creates a new player, which releases itself when the sound finishes.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
        Logger.debug("NTMerchantDetailActivity", "检测到摇晃，执行操作！");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on resume and removed in onPause, so shake events only arrive while the page
		// is in the foreground.
		if (null != sensorManager) {
			sensorManager.registerListener(shakeListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != sensorManager) {
            sensorManager.unregisterListener(shakeListener);
        }
	}
	
	/**
	 * 处理商户详情查询的结果。
	 */
	@Override
	protected void onResult2(Object object) {
		// The query result is cast to MerchantInfo and kept for the call and locate buttons before
		// the views are filled.
		merchant = (MerchantInfo)object;
		bindMerchant();
	}
	
	/**
	 * 在控件上显示商户信息。
	 */
	@SuppressWarnings("deprecation")
	private void bindMerchant() {
		// A null result leaves the cleared fields as they are.
		if (merchant == null) {
			return;
		}
		
		nameView.setText(merchant.getAddress());
		MerchantType[] types = merchant.getCategories();
		if (types != null && types.length > 0) {
			// One ImageView per category is appended to typePanel, each with the category's icon
			// and the shared margins.
			for (int i=0; i<types.length; i++) {
				ImageView icon = new ImageView(this);
				icon.setLayoutParams(imageParams);
				icon.setImageDrawable(types[i].getIcon());
				typePanel.addView(icon);
			}
		}
		addressView.setText(merchant.getLocation().getAddress());
		phoneView.setText(merchant.getPhone());
		preferenceView.setText(merchant.getDescription());
		introductionView.setText(merchant.getMerchantId());
	}
	
	/**
	 * 清空控件上的商户信息。
	 */
	private void clearViews() {
		nameView.setText("");
		// Removes the icons added by a previous bindMerchant so they are not appended twice.
		typePanel.removeAllViews();
		addressView.setText("");
		phoneView.setText("");
		preferenceView.setText("");
		introductionView.setText("");
	}

	/**
	 * "摇一摇"功能，监听摇晃事件。
	 */
	private final SensorEventListener shakeListener = new SensorEventListener() {  
        @Override
        public void onSensorChanged(SensorEvent event) {  
            //传感器信息改变时执行该方法  
            float[] values = event.values;  
            float x = values[0]; //x轴方向的重力加速度  
            float y = values[1]; //y轴方向的重力加速度  
            float z = values[2]; //z轴方向的重力加速度
            
            Logger.debug("NTMerchantDetailActivity", "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // 任一方向的加速度超过19即视为摇晃。
            if (Math.abs(x) > 19 || Math.abs(y) > 19 || Math.abs(z) > 19) { 
                // Accelerometer readings are in m/s² and include gravity, so a device lying flat
                // reads about 9.8 on one axis and does not trigger; a reading such as 20 or -20 on
                // any axis does. Each such event vibrates for 200 ms and schedules onShake.
                vibrator.vibrate(200L);  
                // onShake is posted through the handler rather than run inside the sensor
                // callback, so sound playback starts from the handler's queue.
                handler.post(new Runnable() {
					@Override
					public void run() {
						onShake();
					}
				});
            }
        }

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			//当传感器精度改变时执行该方法  
		}  
    };

	/**
	 * 显示商户详细信息（收起地图）。
	 */
	private void showDetail() {
		// Hides the map and shows the detail panel; backListener is what restores previousView
		// instead.
		mapContainer.setVisibility(View.GONE);
		infoContainer.setVisibility(View.VISIBLE);
	}
}
