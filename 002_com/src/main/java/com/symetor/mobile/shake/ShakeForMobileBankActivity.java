/*
 * Turns a shake of the phone into a server request and shows the answer. onResume registers for
 * accelerometer readings, and onSensorChanged keeps only strong, spaced-out ones. For those it
 * vibrates, plays a sound and rocks the image, then after 600 ms posts to loginCheckHandler, which
 * either opens the login screen or calls requestShake. requestShake sends the request on a worker
 * thread and passes the result to responseHandler on the UI thread, which renders a card, opens a
 * dialog or prompts for login. The shakeEnabled flag blocks new shakes from the moment one fires
 * until a handler, a timer or a dialog button turns it back on.
 */
package com.symetor.mobile.shake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.xml.BtwapXmlNode;
import com.symetor.btwapview.xml.BtwapXmlParser;
import com.symetor.btwapview.xml.BtwapXmlReader;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.location.LocationInfo;
import com.symetor.common.location.LocationManager2;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginLauncher;
import com.symetor.mobile.security.UserTokenChecker;
import com.brinolin.main.R;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class ShakeForMobileBankActivity extends CcbBaseAct implements SensorEventListener {
	private TextView messageText;
	private ImageView shakeImage;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	/** 当前设备正在向服务器端进行请求 */
	private boolean requesting = false;
	/** 是否处理震动事件 */
	private boolean shakeEnabled = true;
	/**
	 * Time of the last reading that passed the strength test, whether it fired or was dropped;
	 * onSensorChanged uses it to space shakes apart.
	 */
	private long lastShakeTime;
	/**
	 * Minimum gap in milliseconds between strong readings for a new shake to count.
	 */
	private final int shakeIntervalMillis = 1500;
	private MediaPlayer mediaPlayer;
	private Context context;
	private TextView hintText;
	private FormDataResolver viewManager;
	private WapViewController session;
	private ImageView soundSwitch;
	private PrefsReader preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_layout_main);
		context = this;
		session = new WapViewController(context);
		// The controller keeps its cache and history and uses the short timeout; the same instance
		// is later handed to the card screen through the application.
		session.setCacheEnabled(true);
		session.setKeepHistory(true);
		session.setLongTimeout(false);// 短超时
		viewManager = new FormDataResolver(context, session);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		super.useDefaultTitle(context.getResources().getString(R.string.tv_device_shake2), false, true);
		// The sound setting is stored under key soundSwitcher as open or close; a missing value
		// counts as open, and any value other than open counts as off.
		preferences = new PrefsReader(context, "shakeFunction_v2", MODE_PRIVATE);
		messageText = (TextView) findViewById(R.id.ms_text);
		shakeImage = (ImageView) findViewById(R.id.shake_pic);
		hintText = (TextView) findViewById(R.id.hint_text);
		messageText.setText(getResources().getString(R.string.shake_tiptext));
		hintText.setVisibility(View.VISIBLE);
		hintText.setText(getResources().getString(R.string.shake_hinttext));
		soundSwitch = (ImageView) findViewById(R.id.sound_switch);
		if (preferences.getString("soundSwitcher", "open").equals("open")) {
			soundSwitch.setImageResource(R.drawable.shake_voice_open);
		} else {
			soundSwitch.setImageResource(R.drawable.shake_voice_close);
		}
		soundSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click reads the stored value rather than the icon, so the icon and the
				// preference stay in step with playShakeSound, which reads the same key.
				String shakeSound = preferences.getString("soundSwitcher", "open");
				PrefsEditor edit = preferences.openEditor();
				if (shakeSound.equals("open")) {
					soundSwitch.setImageResource(R.drawable.shake_voice_close);
					edit.putString("soundSwitcher", "close");
					edit.commit();
				} else {
					soundSwitch.setImageResource(R.drawable.shake_voice_open);
					edit.putString("soundSwitcher", "open");
					edit.commit();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// 在activity执行onStop时执行sensorManage.unregisterListener(this)，撤销程序对传感器的监听
		sensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Unregistering here as well as in onStop stops shake handling as soon as the screen loses
		// focus; onResume registers again.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player that playShakeSound keeps between shakes.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Creates the player once and reuses it; stop then prepare puts it back at the start, so each
	 * shake replays the sound from the beginning. On any error the player is released and cleared,
	 * so the next shake builds a new one.
	 */
	private void playShakeSound() {
		if ("open".equals(preferences.getString("soundSwitcher", "open"))) {
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(context, R.raw.shake);
			}
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					Logger.error(e.toString());
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// Accelerometer values are in m/s², and any one axis above 14 counts as a shake; for
		// example a reading of 3, 15, 9 passes on the y axis, while 13, 13, 13 does not.
		float currentRegValue = 14;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if (!shakeEnabled) {
				return;
			}
			long currentTime = System.currentTimeMillis();
			if (Math.abs(values[0]) > currentRegValue || Math.abs(values[1]) > currentRegValue || Math.abs(values[2]) > currentRegValue) {
				// A strong reading within 1500 ms of the previous one is dropped but still moves
				// lastShakeTime forward. Example: shaking is re-enabled at 1000 ms after a shake
				// fired at 0 ms, and a reading at 1200 ms is dropped; the next one counts only
				// from 2700 ms.
				if (currentTime - lastShakeTime < shakeIntervalMillis) {
					// 动作执行时间太短，属于无效操作，不做处理
					lastShakeTime = currentTime;
					return;
				}
				lastShakeTime = currentTime;
				// From here shakeEnabled stays false until the response handling, the 500 ms timer
				// or a dialog button sets it back. requesting blocks the back key until the worker
				// thread finishes.
				requesting = true;
				shakeEnabled = false;
				vibrator.vibrate(500);// 设置振动时长
				playShakeSound();
				// "晃动手机"动画
				shakeImage.setVisibility(View.INVISIBLE);
				shakeImage.setVisibility(View.VISIBLE);
				// Rocks the image from -10 to 10 degrees about its centre; 150 ms with three
				// reversed repeats gives four passes, 600 ms in all, which matches the delay
				// before the login check below.
				RotateAnimation rotate = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		        rotate.setDuration(150);
		        rotate.setRepeatCount(3);
		        rotate.setRepeatMode(Animation.REVERSE);
		        shakeImage.setAnimation(rotate);
		        rotate.start();
				// The login check runs on the UI thread through loginCheckHandler once the
				// animation has finished.
				Message m = loginCheckHandler.obtainMessage();
				loginCheckHandler.sendMessageDelayed(m, 600);
			}
		}
	}

	/**
	 * Decides after a shake whether the request can go out. With no valid login it opens the login
	 * screen for result with request code 700 and re-enables shaking after 500 ms; otherwise it
	 * sends the request.
	 */
	private void checkLoginThenShake() {
		// 判断当前登录状态，如果未登录，跳转到登录界面
		UserTokenChecker userTokenChecker = new UserTokenChecker(context);
		if (!userTokenChecker.isLoginValid()) {
			Intent intent = new Intent();
			intent.putExtra("otherBTW", true);
			intent.putExtra("pay", false);
			intent.putExtra("unitLogin", true);
			intent.putExtra("showWelcom", "false");
			intent.putExtra("shake", true);
			intent.putExtra("startActivityForResult", true);
			intent.setClass(this, FirstLoginActivity.class);
			this.startActivityForResult(intent, 700);
			// 500毫秒后重新允许摇一摇
			Message m = resumeHandler.obtainMessage();
			resumeHandler.sendMessageDelayed(m, 500);
		} else {
			requestShake();
		}
	}

	/**
	 * Both handlers are created with the activity on the main thread, so their messages are
	 * handled there; loginCheckHandler starts the login check and resumeHandler only re-enables
	 * shaking.
	 */
	private Handler loginCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkLoginThenShake();
		}
	};
	private Handler resumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shakeEnabled = true;
		}
	};

	/**
	 * Builds a POST with transaction code SLCAT1 and the current location, shows a loading dialog
	 * and runs the blocking sendRequest on a new thread. The outcome reaches responseHandler as
	 * what 200 with the result map, or 201 when the map is null.
	 */
	private void requestShake() {
		// The user name and mobile number parameters on the shared controller are set to empty
		// strings before the request.
		session.params.put("userName", "");
		session.params.put("mobileNo", "");
		// 获取地理位置
		LocationInfo l = LocationManager2.getInstance(getApplicationContext()).getLocationInfo();
		final BTCRequest request = new BTCRequest();
		request.setUrl(StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("TXCODE", "SLCAT1");
		// Each coordinate is offset before truncation, 0.006 off the latitude and 0.0065 off the
		// longitude; for example a latitude of 30.0 is sent from 29.994.
		map.put("LATITUDE", BtwapUtils.truncateDecimals(String.valueOf((l.getLatitude() - 0.006))));
		map.put("LONGITUDE", BtwapUtils.truncateDecimals(String.valueOf(l.getLongitude() - 0.0065)));
		request.setParams(map);
		request.setMethod("post");
		// 摇一摇请求服务器时显示加载框
		final Dialog dialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().appController);
		dialog.show();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				// 向服务器端发送摇一摇请求并获取返回结果
				Map<String, Object> resultMap = session.sendRequest(request, context);
				// 请求失败
				if (resultMap == null) {
					Message msg = responseHandler.obtainMessage(201, null);
					responseHandler.sendMessage(msg);
				} else {
					// 请求成功，把请求结果传送给处理函数
					Message msg = responseHandler.obtainMessage(200, resultMap);
					responseHandler.sendMessage(msg);
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				// requesting is cleared only after the response message is posted, so the back key
				// stays blocked for the whole call.
				requesting = false;
			}
		}).start();
	}

	/**
	 * 处理服务器端的返回结果
	 */
	@SuppressWarnings("unchecked")
	private Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// The what codes are the local 200 and 201 set by requestShake, not HTTP statuses.
			switch (msg.what) {
			// 请求服务器成功
			case 200:
				// RESULT_CODE selects the branch: 200 parses RESULT_VALUE, 701 and 702 open the
				// login prompt with its flag false or true, and any other code shows the
				// connection error dialog.
				Map<String, String> resultMap = (Map<String, String>) msg.obj;
				// 获取resultCode[服务器端返回CODE码]
				String resultCode = resultMap.get("RESULT_CODE");
				if ("200".equals(resultCode)) {
					// 获取服务器返回的xml
					String response = resultMap.get("RESULT_VALUE");
					// isSuccessResponse is true when the XML has a result element whose first
					// attribute is succ with value N. In that case the retry dialog is shown, and
					// its button re-enables shaking and asks the app controller to exit.
					if (isSuccessResponse(response)) {
						showRetryDialog();
						return;
					} else {
						try {
							// A null render result shows the retry text and re-enables shaking at
							// once.
							QueryResult result = session.loadAndRender(response);
							if(result == null){
								messageText.setText(context.getResources().getString(R.string.shake_retry));
								hintText.setVisibility(View.INVISIBLE);
								shakeEnabled = true;
								return;
							}
							ElementNode node = null;
							// Only the first non-null row of type card is used. A card whose type
							// parameter is alert is drawn as a dialog here; any other card is
							// stored with the controller on the application and opened in
							// BTCBankActivity.
							for (ElementNode row : result.getRows()) {
								if (row != null && "card".equals(row.getType())) {
									node = row;
									break;
								}
							}
							if (node == null) {
								// This path returns before shakeEnabled is reset; the message
								// dialog's button re-enables shaking instead.
								showMessageDialog(context.getResources().getString(R.string.shake_service));
								return;
							} else {
								if ("alert".equals(node.getParams().get("type"))) {
									BTCElementFactory.create(context, node, session).draw("card", FormDataResolver.ACTION_DIALOG, null, 0, null);
								} else {
									// The result and controller are handed over through the
									// application object, since the intent carries no extras.
									CcbApplication ar = (CcbApplication) context.getApplicationContext();
									ar.setQueryResult(result);
									ar.setWapViewController(session);
									session.setKeepHistory(true);
									Intent intent = new Intent();
									BTCBankActivity act = new BTCBankActivity();
									intent.setClass(context, act.getClass());
									context.startActivity(intent);
								}
							}
						} catch (Exception e) {
							// A parse or render failure shows the retry text; shaking is
							// re-enabled just below.
							messageText.setText(context.getResources().getString(R.string.shake_retry));
							hintText.setVisibility(View.INVISIBLE);
						}
					}
					shakeEnabled = true;
					return;
				} else if ("701".equals(resultCode)) {
					// For 701 and 702, shakeEnabled becomes true again through resumeHandler
					// after 500 ms.
					LoginLauncher l = new LoginLauncher(context, 700);
					l.promptLogin(ShakeForMobileBankActivity.this, false);
					resumeHandler.sendMessageDelayed(resumeHandler.obtainMessage(), 500);
					return;
				} else if ("702".equals(resultCode)) {
					LoginLauncher l = new LoginLauncher(context, 700);
					l.promptLogin(ShakeForMobileBankActivity.this, true);
					resumeHandler.sendMessageDelayed(resumeHandler.obtainMessage(), 500);
					return;
				}
				// Reached for any RESULT_CODE other than 200, 701 or 702, including a missing one.
				showMessageDialog(context.getResources().getString(R.string.shake_server_connect_error));
				break;
			case 201: // 请求服务器失败
				// Starts from the generic connection error text. If the message carries a map
				// whose connect_exception is an SSLHandshakeException containing the certificate
				// phrase, or any SSLPeerUnverifiedException, the certificate failure text is used
				// instead.
				String msgStr = context.getResources().getString(R.string.shake_server_connect_error);
				if (msg.obj != null) {
					Map<String, Object> exceptionMap = (Map<String, Object>) msg.obj;
					Exception exp = (Exception) exceptionMap.get("connect_exception");
					if (exp != null && exp instanceof SSLHandshakeException) {
						String errStr = exp.toString();
						if (errStr.contains("Could not validate certificate")) {
							msgStr = context.getResources().getString(R.string.connect_certificate_fail);
						}
					} else if (exp != null && exp instanceof SSLPeerUnverifiedException) {
						msgStr = context.getResources().getString(R.string.connect_certificate_fail);
					}
				}
				showMessageDialog(msgStr);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a warning with one button and keeps shaking disabled until that button is pressed; the
	 * dialog cannot be cancelled, so the button is the only way to close it and resume.
	 */
	private void showMessageDialog(String contentMsg) {

		// 弹出提示信息框
		shakeEnabled = false;
		if (!(context instanceof Activity)) {
			return;
		}
		// When this activity sits under a MainActivity in its parent chain, the dialog is built on
		// the MainActivity instance, so the top-level activity owns it rather than this child.
		Activity activity = null;
		Context newContext = context;
		if (!(context instanceof MainActivity)) {
			activity = (Activity) context;
			while (activity.getParent() != null) {
				activity = activity.getParent();
			}
			if (activity instanceof MainActivity) {
				newContext = MainActivity.getInstance();
			}
		}

		final Dialog dialog = new AlertDialog.Builder(newContext).create();
		dialog.show();
		dialog.setCancelable(false);
		LayoutInflater infl = LayoutInflater.from(context);
		View vMain = infl.inflate(R.layout.common_prompt_dialog, null);
		ImageView contentImage = (ImageView) vMain.findViewById(R.id.iv_img);
		contentImage.setPadding(0, 0, LayoutConfig.gapC, 0);
		contentImage.setImageResource(R.drawable.warn);
		LinearLayout contentLayout = (LinearLayout) vMain.findViewById(R.id.ll_content);
		TextView contentText = new TextView(context);
		contentText.setText(contentMsg);
		contentText.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
		contentText.setTextSize(LayoutConfig.summaryTextSize);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(contentText, layoutParams);

		LinearLayout buttonLayout = (LinearLayout) vMain.findViewById(com.symetor.common.R.id.buttonLayout);
		Button button = new Button(context);
		button.setText(R.string.have_known);
		button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		button.setTextColor(LayoutConfig.highlightColor);
		button.setTextSize(LayoutConfig.valueTextSize);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight);
		buttonLayout.addView(button, layoutParams);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				shakeEnabled = true;
			}
		});

		// The custom view is set after show(), because AlertDialog installs its own layout when
		// first shown and would replace a view set earlier.
		dialog.getWindow().setContentView(vMain);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears requesting in case the screen was left mid-request, then registers for
		// accelerometer readings at the normal rate.
		requesting = false;
		// 注册加速度感应器
		Sensor mSensorMagnetic = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, mSensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 请求未返回前，屏蔽返回键的退出功能
		if ((keyCode == KeyEvent.KEYCODE_BACK) && requesting) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Strips anything before the XML declaration, parses the rest and scans the root's children
	 * for an element named result. It returns true only if that element's first attribute is named
	 * succ with value N. Any exception, including a null response, gives false, as do an empty
	 * string and a missing result element.
	 */
	private boolean isSuccessResponse(String response) {
		boolean flag = false;
		try {
			int index = response.indexOf("<?xml");
			if (index > -1) {
				response = response.substring(index);
			}
			if (!"".equals(response) && response != null) {
				ByteArrayInputStream resContent = new ByteArrayInputStream(response.getBytes("UTF-8"));
				BtwapXmlParser xmlParser = new BtwapXmlParser();
				xmlParser.setInput(resContent, "UTF-8");
				BtwapXmlReader reader = new BtwapXmlReader();
				reader.read(xmlParser);
				StringBuffer StrBf = new StringBuffer();
				BtwapXmlNode node = reader.getRoot();
				int nodeCount = node.getChildCount();
				for (int i = 0; i < nodeCount; i++) {
					BtwapXmlNode section = (BtwapXmlNode) node.getChild(i);
					if (section != null && "result".equals(section.getName())) {
						String key = section.getAttributeName(0);
						String name = section.getAttributeValue(0);
						if (!BtwapUtils.isEmpty(key)) {
							if (!BtwapUtils.isEmpty(name)) {
								if ("succ".equals(key) && "N".equals(name)) {
									flag = true;
									return flag;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Uses the same parent-chain lookup as showMessageDialog but shows a fixed system error text;
	 * its button re-enables shaking and also asks the application's appController to exit.
	 */
	private void showRetryDialog() {
		// 弹出提示信息框
		if (!(context instanceof Activity))
			return;
		Activity act = null;
		Context newContext = context;
		if (!(context instanceof MainActivity)) {
			act = (Activity) context;
			while (act.getParent() != null) {
				act = act.getParent();
			}
			if (act instanceof MainActivity) {
				newContext = MainActivity.getInstance();
			}
		}
		final Dialog dialog = new AlertDialog.Builder(newContext).create();
		dialog.show();
		dialog.setCancelable(false);
		LayoutInflater infl = LayoutInflater.from(newContext);
		View vMain = infl.inflate(R.layout.common_prompt_dialog, null);
		ImageView siteStatsLayoutP = (ImageView) vMain.findViewById(R.id.iv_img);
		siteStatsLayoutP.setPadding(0, 0, LayoutConfig.gapC, 0);
		siteStatsLayoutP.setImageResource(R.drawable.warn);
		LinearLayout mTableLayout = (LinearLayout) vMain.findViewById(R.id.ll_content);
		TextView encryptClientPortraitRateViewP = new TextView(this);
		encryptClientPortraitRateViewP.setText(getResources().getString(R.string.shake_server_system_error));
		encryptClientPortraitRateViewP.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
		encryptClientPortraitRateViewP.setTextSize(LayoutConfig.summaryTextSize);
		mTableLayout.addView(encryptClientPortraitRateViewP);

		LinearLayout buttonLayout = (LinearLayout) vMain.findViewById(com.symetor.common.R.id.buttonLayout);
		Button button = new Button(this);
		button.setText(R.string.have_known);
		button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		button.setTextColor(LayoutConfig.highlightColor);
		button.setTextSize(LayoutConfig.valueTextSize);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight, 1);
		buttonLayout.addView(button, layoutParams);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shakeEnabled = true;
				dialog.dismiss();
				CcbApplication application = (CcbApplication) getApplication();
				application.appController.onExitRequested();
			}
		});
		dialog.getWindow().setContentView(vMain);
	}
}
