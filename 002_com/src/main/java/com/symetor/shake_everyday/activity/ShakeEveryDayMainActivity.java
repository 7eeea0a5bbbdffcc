/*
 * Runs a daily shake-to-draw screen. It checks the entry extra against the session key before
 * building any views. While resumed, it listens to the accelerometer, and a qualifying shake sends
 * a lottery request through ShakeHelper. prizeCallback parses the reply into prizeModel, and
 * showPrize picks a win popup, a loss popup, an exhausted state or a failure. The share and award
 * paths report back through stateCallback, and prizeButton's draw reports through drawCallback.
 * The canShake flag gates every draw: startShake clears it, and only some handlers set it back.
 */
package com.symetor.shake_everyday.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.http.HttpResult;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.symetor.shake_everyday.mode.ShakePrizeModel;
import com.symetor.shake_everyday.view.MarqueeTextView;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SensorEventListener itself, so the accelerometer readings registered in onResume
 * arrive in this class's own onSensorChanged.
 */
public class ShakeEveryDayMainActivity extends CcbCommBaseAct implements
		SensorEventListener {

	/** 内容区布局 **/
	private LinearLayout contentLayout = null;
	/** 要滚动的新闻 **/
	private MarqueeTextView newsView = null;
	/** 内容区的提示图片 **/
	private ImageView infoImage = null;
	/** 返回按钮图片 **/
	private ImageView backImage = null;
	/** 摇一摇的图片 **/
	private ImageView shakeImage = null;
	/** 弹出区的奖品信息文字 **/
	private TextView prizeNameText = null;
	/** 弹出区的奖品提示文字 **/
	private TextView prizeTimeText = null;
	/** 获奖信息提示文字 **/
	private TextView awardText = null;

	/** 传感器管理器为了感应用户的摇一摇动作 **/
	private SensorManager sensorManager;
	/** 判定为摇动的加速度阈值 **/
	private final int shakeThreshold = 14;
	/** 是否可以摇动 **/
	private boolean canShake = true; // true - 可以摇动 . false - 不能摇动
	/** 获取抽奖结果的handler **/
	private BaseRequestHandler prizeCallback = null;
	/** 中奖结果弹出区的标题 **/
	private MarqueeTextView popTitleView = null;
	/** 中奖结果，奖品的图片 **/
	private ImageView prizeImage = null;
	/** 弹出区的操作按钮 **/
	private Button actionButton = null;
	/** 弹出结果区马头的图片 **/
	private ImageView horseImage = null;
	/** 弹出结果区 **/
	private View popView = null;
	/** 页面类型，随抽奖请求一起发送 **/
	private int pageIndex = 0;
	/** 设置页面类型 -- 1首次 2再次 **/
	private int actType = 1;
	/** 连续摇动的时间间隔 **/
	private final int shakeInterval = 1500;
	/** 获取摇一摇状态的handler **/
	private BaseRequestHandler stateCallback = null;
	/** 抽奖结果的抽象model **/
	private ShakePrizeModel prizeModel = null;
	/** 中奖结果的状态 **/
	private String prizeState = "";
	/** 调试开关 **/
	private final boolean isDebug = false;

	/** 默认的滚动新闻 **/
	private final String defaultNews = RequestHelper
			.getString2(R.string.is3005)
			+ "                        ";

	/** 获取用户状态的请求码 **/
	private final int requestCodeState = 16777096;

	/** 主页面请求码 **/
	private final int requestCodeMain = 16777062;

	/**
	 * Assigned only after the entry check passes; the login launchers inside the request handlers
	 * use it as their context.
	 */
	private Context context = null;
	/** 中奖后显示的按钮 **/
	private Button prizeButton = null;
	/** 提示层一 **/
	private LinearLayout infoLayoutOne = null;
	/** 提示层二 **/
	private LinearLayout infoLayoutTwo = null;
	/** 展示抽奖结果的handler **/
	private BaseRequestHandler drawCallback = null;

	/** 非法进入时为false，不再响应摇动 **/
	private boolean sensorEnabled = true;

	/**
	 * Entry needs a non-empty flow extra that either equals the session-key digest or whose own
	 * digest equals it; otherwise the illegal-entry dialog is shown and initViews never runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_everyday_activity_main);

		String ebsIntent = getIntent().getStringExtra("flow_view_inten_flag");
		if (AppHelper.isNullOrEmpty(ebsIntent)) {
			showIllegalEntryDialog();
		} else {
			String sessionKey = CcbApplication.jsonResults().getSessionKey();
			try {
				// Rejection needs both comparisons to fail, so either form of the extra is
				// accepted.
				if (!(CipherUtil.digest(sessionKey, 5)).equals(ebsIntent)
						&& !(CipherUtil.digest(sessionKey, 5))
								.equals((CipherUtil.digest(ebsIntent, 5)))) {
					showIllegalEntryDialog();
					// The views stay uninitialized after this return, but showIllegalEntryDialog
					// has already cleared sensorEnabled, so onSensorChanged never reaches code
					// that would use them.
					return;
				}
			} catch (NoSuchAlgorithmException e) {
				Logger.error(e.toString());
			}
			context = this;
			initViews();
		}

	}

	private void initViews() {
		/** ---------------以下为初始化内容界面相关控件-------------------- **/
		contentLayout = (LinearLayout) findViewById(R.id.layout_shake_content);
		newsView = (MarqueeTextView) findViewById(R.id.text_shake_news);

		infoImage = (ImageView) findViewById(R.id.image_shake_info);
		backImage = (ImageView) findViewById(R.id.image_shake_back);
		shakeImage = (ImageView) findViewById(R.id.image_shake);
		awardText = (TextView) findViewById(R.id.text_shake_message);

		/** ---------------以下为初始化弹出界面的相关控件-------------------- **/

		popView = findViewById(R.id.layout_shake_pop);
		// 弹出区顶部高度与背景图片一致
		RelativeLayout popTopLayout = (RelativeLayout) findViewById(R.id.layout_shake_pop_top);
		// The header's height is fixed to the intrinsic height of the pink middle drawable so it
		// lines up with the popup background, and its width fills the parent.
		Drawable toptitleBgDrawable = getResources().getDrawable(
				R.drawable.shake_everyday_pop_pink_middle);
		LinearLayout.LayoutParams popTopParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				toptitleBgDrawable.getIntrinsicHeight());
		popTopLayout.setLayoutParams(popTopParams);

		// 弹出界面的控件初始化
		popTitleView = (MarqueeTextView) popView
				.findViewById(R.id.text_shake_pop_title);
		prizeImage = (ImageView) popView.findViewById(R.id.image_shake_prize);
		prizeNameText = (TextView) popView
				.findViewById(R.id.text_shake_prize_name);
		prizeTimeText = (TextView) popView
				.findViewById(R.id.text_shake_prize_time);
		actionButton = (Button) popView.findViewById(R.id.btn_shake_share);
		horseImage = (ImageView) popView.findViewById(R.id.image_shake_pop_top);

		prizeButton = (Button) findViewById(R.id.btn_shake_get);

		// 情景层
		infoLayoutOne = (LinearLayout) findViewById(R.id.layout_shake_info_one);
		infoLayoutTwo = (LinearLayout) findViewById(R.id.layout_shake_info_two);

		// The optional extra map seeds the news ticker and award text before any request. A
		// missing or empty news entry falls back to defaultNews, and an absent awardMsg leaves the
		// layout's own text.
		@SuppressWarnings("unchecked")
		Map<String, String> retMap = (Map<String, String>) getIntent()
				.getSerializableExtra("ebs_intent_key_map");
		if (null != retMap && retMap.size() > 0) {
			if (retMap.containsKey("news")
					&& !AppHelper.isNullOrEmpty(retMap.get("news").toString())) {
				newsView.setText(retMap.get("news").toString());
			} else {
				newsView.setText(defaultNews);
			}
			if (retMap.containsKey("awardMsg")) {
				awardText.setText(retMap.get("awardMsg").toString());
			}

		} else {
			newsView.setText(defaultNews);
		}

		// Handles the reply to the draw that startShake sends. The shake animation is stopped
		// first. A null reply or a model that fails to parse goes to showFailure; otherwise
		// showPrize lays out the result.
		prizeCallback = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// 清除摇动动画
				if (null != shakeImage && null != shakeImage.getAnimation()) {
					shakeImage.clearAnimation();
				}
				if (null == json) {
					showFailure();
				} else {
					// Kept in a field because the share button and onActivityResult later build
					// award parameters from it, and drawCallback passes it on.
					prizeModel = ShakeHelper.parsePrize(json);
					if (null == prizeModel) {
						showFailure();
					} else {
						showPrize(prizeModel);
					}
				}

			}

			// Codes 701 and 702 prompt a login with requestCodeMain, so a successful login comes
			// back through onActivityResult and retries startShake. canShake is reset here because
			// startShake cleared it and the retry would otherwise do nothing.
			@Override
			protected void handle701() {

				new LoginLauncher(context, requestCodeMain).promptLogin(
						ShakeEveryDayMainActivity.this, true);
				showHomeView();
				canShake = true;

			}

			@Override
			protected void handle702() {
				new LoginLauncher(context, requestCodeMain).promptLogin(
						ShakeEveryDayMainActivity.this, true);
				showHomeView();
				canShake = true;
			}

			// A server error, a connection failure or an HTML card reply are all treated like a
			// failed draw.
			@Override
			protected void showErrorInfo(ResultMessage resultMessage) {
				showFailure();
			}

			@Override
			protected void handleConnException(HttpResult result) {
				showFailure();
			}

			@Override
			protected void showBtwapCard(String html) {
				showFailure();
			}
		};

		// Handles the award or share reply. State "1" blocks further shakes and shows info_01; any
		// other state allows shaking and shows info_03.
		stateCallback = new BaseRequestHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (null != json) {

					// Set before the state check so that every reply other than state "1" leaves
					// shaking allowed. A reply without a response object still reaches
					// showFailure, which clears the flag again.
					canShake = true;
					if (!json.has("response")) {
						showFailure();
					} else {

						JSONObject responseObject = json
								.getJSONObject("response");
						String state = BtwapUtils.getJsonString(
								responseObject, "state");
						if ("1".equals(state)) {
							canShake = false;
							infoImage
									.setImageResource(R.drawable.shake_everyday_info_01);
						} else {
							infoImage
									.setImageResource(R.drawable.shake_everyday_info_03);
						}

						// Later draws go out as actType 2. prizeState "2" also stops showPrize
						// from changing it to "1".
						actType = 2; // 设置为“再次”
						prizeState = "2";

						String news = BtwapUtils.getJsonString(responseObject,
								"news");
						newsView.setText(AppHelper.isNullOrEmpty(news) ? defaultNews
								: news);

						String awardMsg = BtwapUtils.getJsonString(
								responseObject, "awardMsg");
						awardText.setText(awardMsg);

						showHomeView();

					}
				}
			}

			// Uses requestCodeState, so after login onActivityResult resends the award parameters
			// instead of starting a new shake; canShake is left as it is.
			@Override
			protected void handle701() {

				new LoginLauncher(context, requestCodeState).promptLogin(
						ShakeEveryDayMainActivity.this, true);
				showHomeView();

			}

			@Override
			protected void handle702() {
				new LoginLauncher(context, requestCodeState).promptLogin(
						ShakeEveryDayMainActivity.this, true);
				showHomeView();
			}

			@Override
			protected void showErrorInfo(ResultMessage resultMessage) {
				showFailure();
			}

			@Override
			protected void handleConnException(HttpResult result) {
				showFailure();
			}

			@Override
			protected void showBtwapCard(String html) {
				showFailure();
			}
		};

		// Handles the draw started by prizeButton. A non-null reply is passed, together with the
		// popup, both info layouts and the current prizeModel, to ShakeHelper.showPrizeView. No
		// other outcome is overridden here.
		drawCallback = new BaseRequestHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {

				if (null != json) {
					ShakeHelper.showPrizeView(
							ShakeEveryDayMainActivity.this, json, popView,
							infoLayoutOne, infoLayoutTwo,
							ShakeEveryDayMainActivity.this.prizeModel);
				}

			}
		};

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShakeEveryDayMainActivity.this.finish();

			}
		});

		// Builds award parameters from prizeState and prizeModel and shares them with
		// stateCallback as the handler, so the reply updates the home view's state.
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String, String> shareMsg = ShakeHelper.buildAwardParams(prizeState,
						prizeModel);
				ShakeHelper.shareResult(ShakeEveryDayMainActivity.this,
						shareMsg, stateCallback, true, prizeModel);

			}
		});

		// This button is visible only after a win whose receive style is "3".
		prizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShakeHelper.startSyjLottery(context, drawCallback);
			}
		});

	}

	/**
	 * The SensorManager is fetched once and kept. The listener is registered again on every resume
	 * to pair with the unregister calls in onPause and onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager == null) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}

		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		super.onStop();
	}

	/**
	 * When a session consumer is registered, it is handed an empty map as the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (SessionManager.getConsumer() != null) {
			SessionManager.getConsumer().handleSession(
					new HashMap<String, Object>());
		}
		super.onDestroy();
	}

	/**
	 * Time of the latest over-threshold reading. It is updated even for ignored readings, so
	 * steady shaking keeps pushing the next trigger back: readings at 0, 1000 and 2000 ms after a
	 * trigger are all ignored, because each gap is under 1500 ms.
	 */
	private long lastShakeTime;

	/**
	 * A reading counts as a shake when any one axis exceeds 14 m/s² in absolute value. For
	 * example, values (3, 15.2, 9.8) qualify through the y axis.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (sensorEnabled) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;

			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				long curTime = System.currentTimeMillis();
				// 一次摇动内只相应一次
				if ((Math.abs(values[0]) > shakeThreshold
						|| Math.abs(values[1]) > shakeThreshold || Math
						.abs(values[2]) > shakeThreshold)) {
					// 摇动期间过滤掉其他摇动的时间
					if (curTime - lastShakeTime < shakeInterval) {
						lastShakeTime = curTime;
					} else {

						lastShakeTime = curTime;

						// Without a login, only a login prompt is shown and no draw starts from
						// this reading.
						if (!CcbApplication.loginModule()) {
							new LoginLauncher(this).promptLogin(this, false);
						} else {
							startShake();
						}

					}
				}
			}
		}
	}

	/**
	 * Accuracy changes play no part in shake detection.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * While shakeImage is GONE, which is the case when showPrize shows a win or loss popup, the
	 * back key is consumed. In every other case it goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shakeImage != null && shakeImage.getVisibility() == View.GONE) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置弹出界面的标题以及标题文字颜色
	 * 
	 * @param title
	 *            -要显示的标题
	 * @param color
	 *            -资源id
	 */
	private void setTitleWithColor(String title, int color) {
		// The color argument is a resource id, and it is resolved to an RGB value before being
		// applied.
		if (null != popTitleView) {
			int rgbColor = getResources().getColor(color);
			popTitleView.setTextColor(rgbColor);
			popTitleView.setText(title);

		}
	}

	/**
	 * 设置奖品信息
	 * 
	 * @param numberTxt
	 *            奖品编号
	 * @param toolTxt
	 *            提示文字
	 */
	private void setPrizeInfo(String numberTxt, String toolTxt) {
		// The name line is hidden for null or empty text, but the tip line is hidden only for
		// null, so an empty tip string leaves an empty visible line.
		if (null != prizeNameText) {
			// 显示奖品名称，为空时不显示
			prizeNameText.setVisibility(View.VISIBLE);
			if (!AppHelper.isNullOrEmpty(numberTxt)) {
				prizeNameText.setText(numberTxt);
			} else {
				prizeNameText.setVisibility(View.GONE);
			}
		}

		if (null != prizeTimeText) {
			// 显示提示文字，为空时不显示
			prizeTimeText.setVisibility(View.VISIBLE);
			if (null != toolTxt) {
				prizeTimeText.setText(toolTxt);
			} else {
				prizeTimeText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置弹出内容的背景
	 * 
	 * @param resId
	 *            -资源id
	 */
	private void setPopBackground(int resId) {
		if (null != popTitleView) {
			popTitleView.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置马头图片
	 * 
	 * @param resId
	 *            -资源id
	 */
	private void setPopImage(int resId) {
		if (null != popTitleView) {
			horseImage.setImageResource(resId);
		}
	}

	/**
	 * 摇动后处理抽奖结果
	 * 
	 * @param model
	 *            -抽奖结果
	 */
	private void showPrize(ShakePrizeModel model) {

		// State codes: empty or "5" lead to showFailure, "1" to the win popup, "2" to the loss
		// popup and "3" to the exhausted home view. Any other value only updates the texts and
		// visibility set before the state check.
		awardText.setText(model.getAwardMsg());
		// 滚动新闻
		newsView.setText(AppHelper.isNullOrEmpty(model.getNews()) ? defaultNews
				: model.getNews());

		// Hidden first, and shown again only for a win with receive style "3".
		prizeButton.setVisibility(View.GONE);
		// The text block shows only on first-time draws; stateCallback switches actType to 2.
		if (actType == 1) {
			findViewById(R.id.layout_shake_text).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.layout_shake_text).setVisibility(View.GONE);
		}

		if (AppHelper.isNullOrEmpty(model.getState())) {
			showFailure();
		} else {
			if ("1".equals(model.getState())) {
				// 尚无状态时记为中奖状态
				if ("".equals(prizeState)) {
					prizeState = "1";
				}

				// 中奖
				{

					// 隐藏摇一摇图片
					shakeImage.setVisibility(View.GONE);
					// 显示马头
					setPopImage(R.drawable.shake_everyday_pop_pink_horse);
					// 设置弹出层背景
					setPopBackground(R.drawable.shake_everyday_pop_pink);

					setTitleWithColor(model.getTitle(), R.color.pink_title);

					// 显示中奖图片
					prizeImage.setVisibility(View.VISIBLE);
					ShakeHelper.loadImageInto(this, prizeImage,
							model.getUrl(), null);
					// 显示结果层
					popView.setVisibility(View.VISIBLE);

					// 隐藏马头控件
					findViewById(R.id.relative_shake_pop_top).setVisibility(
							View.GONE);

					// A non-empty twoDim becomes the prize line directly. Otherwise the line is
					// the prize-number label plus the id, with each semicolon-separated check code
					// on its own line: id 12 with checkCode "A1;B2" gives three lines, the label
					// with 12, then A1, then B2.
					if (!AppHelper.isNullOrEmpty(model.getTwoDim())) {

						setPrizeInfo(model.getTwoDim(),
								model.getDetail() + RequestHelper.getString2(R.string.is3024));

					} else {
						String checkCode = model.getCheckCode();
						String tempCodeMessage = AppHelper
								.isNullOrEmpty(checkCode) ? "" : ("\n" + checkCode
								.replace(";", "\n"));
						setPrizeInfo("奖品号："+model.getId()+tempCodeMessage, model.getDetail() + RequestHelper.getString2(R.string.is3024));
						
					}
					
					if ("3".equals(model.getReceiveStyle())) {
						prizeButton.setVisibility(View.VISIBLE);
					}
					
				}

			}
			
			if ("2".equals(model.getState())) {
				// 未中奖
				{

					// 隐藏摇一摇图片
					shakeImage.setVisibility(View.GONE);
					// 显示马头
					setPopImage(R.drawable.shake_everyday_pop_blue_horse);
					// 设置弹出层背景
					setPopBackground(R.drawable.shake_everyday_pop_blue);
					// Clearing the bitmap keeps an earlier win's image from staying in the hidden
					// view.
					prizeImage.setImageBitmap(null);
					prizeImage.setVisibility(View.GONE);

					// An empty title falls back to a fixed consolation text, shown in the blue
					// title color.
					setTitleWithColor(
							AppHelper.isNullOrEmpty(model.getTitle()) ? "很遗憾~您没有中奖"
									: model.getTitle(), R.color.blue_title);
					setPrizeInfo(null, model.getFailMsg());
					popView.setVisibility(View.VISIBLE);

					// 显示马头控件
					findViewById(R.id.relative_shake_pop_top).setVisibility(
							View.VISIBLE);
				}

			}
			
			// canShake is already false from startShake; state 3 keeps it false, shows info_01 and
			// returns to the home view.
			if ("3".equals(model.getState())) {
				// 不能再摇了
				canShake = false;
				infoImage.setImageResource(R.drawable.shake_everyday_info_01);

				showHomeView();
			}
			
			if ("5".equals(model.getState())) {
				showFailure();
			}
		}

	}

	/**
	 * 显示失败提示，停止摇动并回到主界面
	 */
	private void showFailure() {
		// Shaking stays blocked after a failure until a handler sets canShake back to true.
		canShake = false;
		/** 清除摇动动画 **/
		if (null != shakeImage && null != shakeImage.getAnimation()) {
			shakeImage.clearAnimation();
		}
		infoImage.setImageResource(R.drawable.shake_everyday_info_04);

		showHomeView();
	}

	/** 隐藏弹出区，回到摇一摇主界面 **/
	private void showHomeView() {
		/** 清除摇动动画 **/
		if (null != shakeImage && null != shakeImage.getAnimation()) {
			shakeImage.clearAnimation();
		}
		// Brings back what startShake and the popup hid and hides the popup again; canShake is not
		// changed here.
		shakeImage.setVisibility(View.VISIBLE);
		popView.setVisibility(View.GONE);
		infoImage.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/** 开始摇动事件 **/
	private void startShake() {
		// Clearing canShake before the request is sent means shakes arriving while the draw is
		// pending are ignored.
		if (canShake) {
			shakeImage.setVisibility(View.VISIBLE);
			ShakeHelper.startShakeAnimation(shakeImage);
			ShakeHelper.playSound(R.raw.shake_everyday_voice_shake);
			canShake = false;
			infoImage.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			// The reply arrives in prizeCallback.
			ShakeHelper.startLottery(actType, pageIndex, prizeCallback, false);
		}
	}

	/**
	 * Only RESULT_OK is handled. requestCodeMain retries the draw after a login triggered by
	 * prizeCallback; requestCodeState resends the award parameters through stateCallback. Both
	 * codes are constant final fields, which lets them serve as case labels.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCodeMain:
				startShake();
				break;
			case requestCodeState:
				HashMap<String, String> awardParams = ShakeHelper.buildAwardParams(prizeState,
						prizeModel);
				ShakeHelper.startLotteryWithContext(context, awardParams,
						pageIndex, stateCallback, true);
				break;

			}
		}
	}

	/**
	 * Clearing sensorEnabled first makes onSensorChanged ignore every reading; the dialog's button
	 * listener finishes the activity.
	 */
	private void showIllegalEntryDialog() {
		sensorEnabled = false;
		DialogUtil.showDialog(
						this,
						true,
						null,
						CcbApplication
								.jsonResults().appContext
								.getResources()
								.getDrawable(
										com.symetor.android.mif.R.drawable.warning),
						"非法进入！", null, null,
						CcbApplication.jsonResults().appContext.getResources()
								.getString(R.string.is4858),
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								ShakeEveryDayMainActivity.this.finish();
							}
						});
	}
}
