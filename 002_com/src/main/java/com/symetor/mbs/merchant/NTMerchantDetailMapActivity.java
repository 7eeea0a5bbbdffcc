/*
 * Shows one merchant's location on a map, reusing the detail layout with the map container visible
 * and the info container hidden. onCreate looks up the same views and wires the locate and call
 * buttons, then initTitleBar sets a close button and a hidden detail button, and showMerchantOnMap
 * places a marker for the merchant passed in the "merchant" extra. The call button and
 * bindMerchant work on the merchant field, which only onResult2 fills; the map marker instead
 * reads the intent extra directly. The shake listener is removed in onPause whenever sensorManager
 * has been set.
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
import com.symetor.mbs.merchant.view.PhoneNumberPopup;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.map.NTMapView;
import com.solvodor.framework.map.OverlayMarker;
import com.solvodor.framework.map.PoiInfo;
import com.solvodor.framework.map.PoiOverlay;
import com.solvodor.framework.map.PoiOverlayItem;

/**
 * 在地图上显示单个商户的位置。
 */
public class NTMerchantDetailMapActivity extends NTMerchantQueryActivity {
	/**
	 * 按钮点击事件：关闭页面。
	 */
	private final View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes this page and returns to the one that opened it.
			finish();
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
		// Runs once when the class loads, giving every type icon a 4 dp right margin.
		imageParams.setMargins(0, 0, CardNoFormatter.dipToPixels(4.0F), 0);
	}
	
	/**
	 * "摇一摇"服务。
	 */
	private SensorManager sensorManager;
	
	private Vibrator vibrator;
	
	/**
	 * 标记是否启用“摇一摇”功能。
	 */
	private boolean shakeEnabled = false;
	
	private View backPanel = null;
	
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
	 * Set only by onResult2; showMerchantOnMap reads the intent extra into a local variable
	 * instead, so the call button shows the toast until a result arrives.
	 */
	private MerchantInfo merchant = null;
	
	private PhoneNumberPopup phoneWindow = null;
	
	/**
	 * Shared with phoneWindow; dialListener dismisses both before dialing.
	 */
	private PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nt_merchant_detail);
		
		infoContainer = findViewByName("info_container");
		// The detail layout is reused, so the info panel is hidden and the map shown to make this
		// a map page.
		infoContainer.setVisibility(View.GONE);
		mapContainer = findViewByName("map_container");
		mapContainer.setVisibility(View.VISIBLE);
		mapView = (NTMapView)findViewByName("result_map");
		nameView = (TextView)findViewByName("lbl_merchant_name");
		typePanel = (LinearLayout)findViewByName("lyt_type_panel");
		addressView = (TextView)findViewByName("lbl_merchant_address");
		locateButton = (ImageView)findViewByName("btn_locate");
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping locate rebuilds the overlay from the intent extra and shows it again.
				showMerchantOnMap();
			}
		});
		phoneView = (TextView)findViewByName("lbl_merchant_phone");
		popupWindow = new PopupWindow(this);
		phoneWindow = new PhoneNumberPopup(this, popupWindow);
		callButton = (ImageView)findViewByName("btn_call");
		callButton.setOnClickListener(new View.OnClickListener() {
			private View.OnClickListener dialListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes both popups before dialing the tapped button's trimmed label.
					phoneWindow.dismiss();
					popupWindow.dismiss();
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ((Button)v).getText().toString().trim()));
					CcbApplication.getInstance().context.startActivity(intent);
				}
			};
			
			@Override
			public void onClick(View v) {
				// A null merchant, a null phone or a blank phone all end with the toast.
				if (merchant == null || merchant.getPhone() == null || merchant.getPhone().trim().length() == 0) {
					ToastUtil.show("手机号码不存在。");
					return;
				}
				
				// Comma-separated numbers, for example "123,456" gives two entries, which become a
				// top and a bottom button; one entry dials the whole trimmed phone string
				// directly.
				String[] numbers = merchant.getPhone().trim().split(",");
				if (numbers.length == 1) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + merchant.getPhone().trim()));
					CcbApplication.getInstance().context.startActivity(intent);
				} else {
					View contentView = LayoutInflater.from(NTMerchantDetailMapActivity.this)
							.inflate(R.layout.nt_merchant_phone_number_container, null);
					popupWindow.setContentView(contentView);
					popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);  
				    popupWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
					ColorDrawable background = new ColorDrawable(0x00000000);
					popupWindow.setBackgroundDrawable(background);
					// The transparent full-size popup goes up first, and phoneWindow is shown over
					// it once its buttons are added.
					popupWindow.showAtLocation(NTMerchantDetailMapActivity.this.getWindow().getDecorView(), 80, 0, 0);
					// First number on the top button, last on the bottom button, any others as
					// middle buttons.
					for (int i=0; i<numbers.length; i++) {
						if (i == 0) {
							phoneWindow.addTopButton(numbers[i], dialListener);
						} else if (i == numbers.length - 1) {
							phoneWindow.addBottomButton(numbers[i], dialListener);
						} else {
							phoneWindow.addMiddleButton(numbers[i], dialListener);
						}
					}
					phoneWindow.showAtLocation(NTMerchantDetailMapActivity.this.getWindow().getDecorView(), 80, 0, 0);
				}
			}
		});
		preferenceView = (TextView)findViewByName("lbl_merchant_preference");
		introductionView = (TextView)findViewByName("lbl_merchant_introduction");
		
		// Title bar setup comes before the map so the close button is wired even if placing the
		// marker fails.
		initTitleBar();
		
		showMerchantOnMap();
	}
	
	/**
	 * 在地图上标注传入的商户位置。
	 */
	private void showMerchantOnMap() {
		// Reads the MerchantInfo put into the extras by NTMerchantDetailActivity.openMap; this
		// local shadows the merchant field.
		MerchantInfo merchant = (MerchantInfo)getIntent().getExtras().get("merchant");
		PoiOverlay overlay =
				new PoiOverlay(OverlayMarker.MERCHANT.getIcon(), mapView, true, null);
		PoiInfo oriPoi = merchant.getLocation();
		// A fresh PoiInfo is filled with only latitude, longitude, uid and address from the
		// merchant's location, and that copy is what gets marked.
		PoiInfo poi = new PoiInfo();
		poi.setLatitude(oriPoi.getLatitude());
		poi.setLongitude(oriPoi.getLongitude());
		poi.setUid(oriPoi.getUid());
		poi.setAddress(oriPoi.getAddress());
		overlay.addItem(new PoiOverlayItem(poi));
		// The copied point and the one-item overlay are both passed to mapView.
		mapView.showOverlays(poi, overlay);
	}

	private void initTitleBar() {
		TextView titleLabel = (TextView)findViewByName("lbl_titlebar_title");
		Button leftButton = (Button) findViewByName("btn_title_bar_left");
		Button rightButton = (Button)findViewByName("btn_title_bar_right");
		
		// The right button is invisible but still carries detailListener.
		rightButton.setVisibility(View.INVISIBLE);
		
		titleLabel.setText("商户详情");
		leftButton.setOnClickListener(closeListener);
		rightButton.setOnClickListener(detailListener);

	}
	
	/**
	 * 进行摇一摇操作。
	 */
	private void onShake() {
		// Each shake creates and starts a new player for the sound.
		MediaPlayer.create(this, R.raw.sound).start(); 
        Logger.debug("NTMerchantDetailActivity", "检测到摇晃，执行操作！");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != sensorManager) {
            // Removes the shake listener when the page leaves the foreground; nothing is done when
            // sensorManager is null.
            sensorManager.unregisterListener(shakeListener);
        }
	}
	
	/**
	 * 处理商户详情查询的结果。
	 */
	@Override
	protected void onResult2(Object object) {
		// Stores the query result for the call button and fills the detail views.
		merchant = (MerchantInfo)object;
		bindMerchant();
	}
	
	/**
	 * 在控件上显示商户信息。
	 */
	@SuppressWarnings("deprecation")
	private void bindMerchant() {
		// A null result leaves the views unchanged.
		if (merchant == null) {
			return;
		}
		
		nameView.setText(merchant.getAddress());
		MerchantType[] types = merchant.getCategories();
		if (types != null && types.length > 0) {
			// Appends one icon per category to typePanel using the shared margins.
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
                // Triggered when any axis reading exceeds 19 m/s² in magnitude; the resting value
                // of gravity, about 9.8, stays below it. Vibrates for 200 ms, then posts onShake.
                vibrator.vibrate(200L);  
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
		// Switches from the map to the info panel of the shared layout.
		mapContainer.setVisibility(View.GONE);
		infoContainer.setVisibility(View.VISIBLE);
	}
}
