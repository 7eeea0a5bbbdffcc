/*
 * Runs a daily shake-for-a-prize screen: after checking the launch extra against the session key,
 * it listens to the accelerometer and turns a strong enough shake into a lottery request. Three
 * request handlers share the activity's state. shakeRequest parses the draw into prizeModel and
 * shows the result panel; claimRequest moves stepState to the second draw and resets the view;
 * detailRequest fills the detail layout. The shakeEnabled flag is cleared when a draw starts and
 * set again only by a claim response or a login prompt. Login prompts come back through
 * onActivityResult, which resumes the shake or the claim.
 */
package com.symetor.shake_everyday.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.setting.RequestHelper;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.symetor.shake_everyday.mode.ShakePrizeModel;
import com.symetor.shake_everyday.view.MarqueeTextView;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the accelerometer listener in onResume and unregisters in onPause and
 * onStop, so shakes are only handled while the screen is in the foreground.
 */
public class ShakeEveryDayMainSheepActivity extends CcbCommBaseAct implements
		SensorEventListener {
	/** 信息滚动条 */
	private MarqueeTextView newsMarquee = null;
	/** 标题 */
	private TextView titleText = null;
	/** 羊所在布局 */
	private LinearLayout sheepLayout = null;
	/** 返回按钮 */
	private ImageButton backButton = null;
	/** 羊图片 */
	private ImageView sheepImage = null;
	/** 羊影子图片 */
	private ImageView sheepShadowImage = null;
	/** 羊动画 */
	private AnimationDrawable sheepAnimation = null;
	/**中奖信息*/
	private TextView resultTitleText = null;
	/**中奖信息*/
	private TextView resultSubText = null;

	/**摇一摇中奖描述*/
	private TextView awardText = null;
	/**上次摇动的时间*/
	private long lastShakeTime;

	/**震动阈值*/
	private final int shakeThreshold = 14;
	/**是否启用摇动*/
	private boolean shakeEnabled = true;
	/** 摇动请求 */
	private BaseRequestHandler shakeRequest = null;

	/**摇动结果滚动条*/
	private MarqueeTextView resultMarquee = null;
	/**摇动结果图片*/
	private ImageView prizeImage = null;
	/**领奖按钮*/
	private Button claimButton = null;

	/**
	 * Background image inside resultPanel; it is swapped between the win and lose drawables by
	 * setResultBackground.
	 */
	private ImageView resultBackgroundView = null;
	/**
	 * Result panel holding the marquee, prize image, texts and claim button; it is shown for win
	 * or lose results and hidden again by resetShakeView.
	 */
	private View resultPanel = null;
	/** 摇动类型 */
	private int shakeType = 0;
	/**1->第一次摇奖；2->第二次摇奖*/
	private int stepState = 1;
	/**摇动间隔时间（毫秒）*/
	private final int shakeIntervalMillis = 1500;
	/**默认信息滚动条至文本*/
	private String newsDefaultText;
	/**领奖请求*/
	private BaseRequestHandler claimRequest = null;
	/**抽奖结果实体*/
	private  ShakePrizeModel prizeModel = null;
	/**摇动结果状态*/
	private  String prizeState = "";
	/**是否请求完成状态*/
	private final boolean sensorActive = false;
	/**传感器管理*/
	private SensorManager sensorManager;
	/**领奖请求码*/
	private final int  loginRequestCodeClaim = 0xFFFF88;
	/**摇一摇请求玛*/
	private final int loginRequestCodeShake =  0xFFFF66;
	/** Activity */
	private Context loginContext = null;
	/**抽奖详情按钮*/
	private Button detailButton = null;
	/**直接抽奖布局*/
	private LinearLayout prizeLayout = null;
	/**抽奖详情布局*/
	private LinearLayout detailLayout = null;
	/** 查看抽奖结果请求 */
	private BaseRequestHandler detailRequest = null;
	/**传感器使能标志*/
	private boolean sensorEnabled = true ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.brinolin.main.R.layout.shake_sheep_layout_main);
		Intent intent = getIntent();
		// The screen only opens when this extra is present and matches the session key; otherwise
		// the illegal-entry dialog closes it.
		String encodeStr = intent.getStringExtra("flow_view_inten_flag");
		if (AppHelper.isNullOrEmpty(encodeStr)) {
			showIllegalEntryDialog();
		} else {
			String sessionKey = CcbApplication.jsonResults().getSessionKey();
			try {
				// The extra passes if it equals the encoded session key, or if encoding the extra
				// with the same second argument gives the same value as encoding the session key.
				// When neither holds, initView never runs and every view field stays null.
				if (!CipherUtil.encode(sessionKey, 5)
						.equals(encodeStr)
						&& !CipherUtil.encode(sessionKey, 5)
								.equals(CipherUtil.encode(encodeStr, 5))) {
					showIllegalEntryDialog();
				} else {
					// Kept so the request callbacks and the login launcher can reach this activity
					// as a Context.
					loginContext = this;
					initView();
				}
			} catch (Exception e) {
				// An encoding failure closes the screen without a dialog.
				Logger.error(e.toString());
				finish();
			}
		}

	}


	/**<p>Title: initView </p>
	 * <p>Description: 处理页面初始化逻辑</p>
	 */
	private void initView() {

		// The trailing spaces lengthen the default news text, which puts a gap between repeats as
		// it scrolls in the marquee.
		newsDefaultText = RequestHelper.getString(R.string.shake_news_text) + "                        ";
		newsMarquee = (MarqueeTextView) findViewById(com.brinolin.main.R.id.shake_news_text);
		titleText = (TextView) findViewById(com.brinolin.main.R.id.shake_title);
		sheepLayout = (LinearLayout) findViewById(com.brinolin.main.R.id.shake_sheep_layout);
		backButton = (ImageButton) findViewById(com.brinolin.main.R.id.shake_back_button);
		sheepImage = (ImageView) findViewById(com.brinolin.main.R.id.shake_sheep_image);
		sheepShadowImage = (ImageView)findViewById(com.brinolin.main.R.id.shake_stepAround_image);
		// The sheep image's drawable is expected to be an AnimationDrawable. Stopping it here
		// holds the sheep still until the first shake starts it.
		sheepAnimation = (AnimationDrawable) sheepImage.getDrawable();
		if (sheepAnimation != null) {
			sheepAnimation.stop();
		}

		awardText = (TextView) findViewById(com.brinolin.main.R.id.shake_award_text);

		resultPanel = findViewById(com.brinolin.main.R.id.shake_result_layout);
		resultMarquee = (MarqueeTextView) resultPanel
				.findViewById(com.brinolin.main.R.id.shake_result_news_text);
		prizeImage = (ImageView) resultPanel.findViewById(com.brinolin.main.R.id.shake_sheep_award_image);
		resultTitleText = (TextView) resultPanel
				.findViewById(com.brinolin.main.R.id.shake_sheep_result_title);
		resultSubText = (TextView) resultPanel
				.findViewById(com.brinolin.main.R.id.shake_sheep_result_sub);
		claimButton = (Button) resultPanel
				.findViewById(com.brinolin.main.R.id.shake_claim_button);
		resultBackgroundView = (ImageView) resultPanel
				.findViewById(com.brinolin.main.R.id.shake_pop_sheep_background);

		detailButton = (Button) findViewById(com.brinolin.main.R.id.shake_detail_button);
		prizeLayout = (LinearLayout)findViewById(com.brinolin.main.R.id.shake_sheep_prize_layout);
		detailLayout = (LinearLayout)findViewById(com.brinolin.main.R.id.shake_sheep_detail_Layout);
			@SuppressWarnings("unchecked")
			Map<String,String> map =
					(Map<String,String>)getIntent().getSerializableExtra("ebs_intent_key_map");
			// Optional extras from the launching screen. "news" replaces the default marquee text
			// only when it is non-empty, while "awardMsg" is shown as given.
			if(map != null && map.size() > 0){
				if(map.containsKey("news") && !AppHelper.isNullOrEmpty(map.get("news").toString())){
					newsMarquee.setText((map.get("news")).toString());
				}else{
					/*设置信息滚动条*/
					newsMarquee.setText(newsDefaultText);
				}
				if(map.containsKey("awardMsg")){
					/*设置摇一摇中奖描述*/
					awardText.setText((map.get("awardMsg")).toString());
				}
			}else{
				/*设置信息滚动条*/
				newsMarquee.setText(newsDefaultText);
			}

		//摇动请求
		 shakeRequest = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(JSONObject newObj) throws JSONException {
				// The animation is stopped on every response, even one that turns out to be
				// unusable.
				if(sheepAnimation != null){
					sheepAnimation.stop();
				}
				if(newObj == null){
					showNetError();
					return;
				}
				// A null or unparsable body is treated like a network error, which also keeps
				// shaking disabled.
				prizeModel = ShakeHelper.parsePrize(newObj);
				if(prizeModel == null){
					showNetError();
					return;
				}
				showPrizeResult(prizeModel);
			}

			@Override
			protected void handle701() {
				// The session is missing or expired (701 and 702 are handled alike). The login
				// result returns with the shake request code, so onActivityResult starts the shake
				// again. Shaking is re-enabled here because startShake had cleared it.
				new LoginLauncher(loginContext, loginRequestCodeShake).promptLogin(ShakeEveryDayMainSheepActivity.this, true);
				resetShakeView();
				shakeEnabled = true;
			}

			@Override
			protected void handle702() {
				new LoginLauncher(loginContext, loginRequestCodeShake).promptLogin(ShakeEveryDayMainSheepActivity.this, true);
				resetShakeView();
				shakeEnabled = true;
			}

			@Override
			protected void showErrorInfo(ResultMessage httpResponse){
				showNetError();
			};

			@Override
			protected void handleConnException(HttpResult httpResult) {
				showNetError();
			}

			@Override
			protected void showBtwapCard(String cookie){
				showNetError();
			}
		};

		claimRequest = new BaseRequestHandler() {
			@Override
			protected void handleRightJson(JSONObject newObj) throws JSONException {
				if (newObj == null){
					return;
				}
				// Shaking is re-enabled before the body is checked, but a missing "response" then
				// disables it again through showNetError.
				shakeEnabled = true;
				if(!newObj.has("response")){
					showNetError();
					return;
				}
				JSONObject responseBody = newObj.getJSONObject("response");

				String state = BtwapUtils.getJsonString(responseBody, "state");
				// 根据 state 是否等于1 来确定已登陆Id是否已经做过摇奖动作
				if ("1".equals(state)) {
					shakeEnabled = false;
					sheepLayout.setBackgroundResource(R.drawable.shake_sheep_bg_mid_noch);
				} else {
					sheepLayout.setBackgroundResource(R.drawable.shake_sheep_bg_mid_big);
				}
				// Any successful claim moves the screen to the second draw: stepState 2 is passed
				// to the next lottery request, and prizeState "2" is kept by showPrizeResult on
				// later wins.
				stepState = 2;
				prizeState = "2";
				String news = BtwapUtils
						.getJsonString(responseBody, "news");/*新闻滚动*/
				newsMarquee.setText(AppHelper.isNullOrEmpty(news) ? newsDefaultText : news);

				String awardMsg = BtwapUtils.getJsonString(responseBody,
						"awardMsg");/* 获取摇一摇结果描述 */
				awardText.setText(awardMsg);
				resetShakeView();
			}
			@Override
			protected void handle701() {
				// After login, onActivityResult rebuilds the award parameters and resends the
				// claim.
				new LoginLauncher(loginContext, loginRequestCodeClaim).promptLogin(ShakeEveryDayMainSheepActivity.this, true);
				resetShakeView();
			}

			@Override
			protected void handle702() {
				new LoginLauncher(loginContext, loginRequestCodeClaim).promptLogin(ShakeEveryDayMainSheepActivity.this, true);
				resetShakeView();
			}

			@Override
			protected void showErrorInfo(ResultMessage httpResponse){
				showNetError();
			};

			@Override
			protected void handleConnException(HttpResult httpResult) {
				showNetError();
			}

			@Override
			protected void showBtwapCard(String cookie){
				showNetError();
			}
		};
		//查看抽奖结果请求
		detailRequest = new BaseRequestHandler(){
			@Override
			protected void handleRightJson(JSONObject newObj)
					throws JSONException {
				if (newObj == null){
					return;
				}
				// The helper gets the panel, both layouts and the current prizeModel to switch
				// from the direct prize view to the detail view.
				ShakeHelper.showPrizeView(ShakeEveryDayMainSheepActivity.this,newObj,resultPanel,
						prizeLayout,detailLayout,prizeModel);
			}
		};

		//返回按钮监听
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//领奖按钮监听
		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the latest draw's prizeModel and prizeState, so the button only makes sense
				// after showPrizeResult has shown a win or loss.
				HashMap<String, String> awardParams = ShakeHelper.buildAwardParams(prizeState, prizeModel);
				ShakeHelper.shareResult(ShakeEveryDayMainSheepActivity.this, awardParams, claimRequest,true,prizeModel);
			}
		});
		//查看抽奖结果监听
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShakeHelper.startSyjLottery(loginContext, detailRequest);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen while a share is still pending is treated as a cancelled
		// WeChat share.
		if (ShareController.getInstance().isPending()) {
			ShareController.getInstance().onWeChatCancel();
		}

		if (sensorManager == null) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		}
		// Registered on every resume, paired with the unregister calls in onPause and onStop;
		// SENSOR_DELAY_NORMAL sets the sampling rate.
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


	@Override
	protected void onDestroy() {
		if(SessionManager.getConsumer() != null){
			// Replaces the consumer's parameters with an empty map so nothing from this screen
			// remains in the shared session consumer.
			SessionManager.getConsumer().setParams(new HashMap<String, String>());
		}
		super.onDestroy();
	}

	/*<p>Title: onSensorChanged</p>
	 * <p>Description: 传感器数据变化</p> */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Cleared by showIllegalEntryDialog. This also keeps the handler away from views that
		// initView never set up.
		if(!sensorEnabled){
			return;
		}
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		if(Sensor.TYPE_ACCELEROMETER == sensorType){
			long currentTime = System.currentTimeMillis();//获取系统时间
			// Fires when any single axis goes above 14 in magnitude; the accelerometer reports
			// m/s², and gravity alone is about 9.8 on one axis.
			if(Math.abs(values[0]) > shakeThreshold || Math.abs(values[1]) > shakeThreshold
					|| Math.abs(values[2]) > shakeThreshold){
				//手机摇动间隔，间隔内的摇动也会刷新上次摇动时间
				long diffSeconds = currentTime - lastShakeTime;
				// Every strong sample inside the 1500 ms window also moves lastShakeTime forward,
				// so steady shaking never triggers twice. Example: triggered at t=0, samples at
				// 500 and 1800 each reset the window (gaps 500 and 1300), and the next trigger
				// needs a sample at 3300 or later.
				if(diffSeconds < shakeIntervalMillis){
					lastShakeTime = currentTime;
					return;
				}
				lastShakeTime = currentTime;
				boolean loginModule = CcbApplication.loginModule();
				// Not logged in: the login prompt returns with the shake request code and
				// onActivityResult calls startShake after a successful login.
				if(!loginModule){
					new LoginLauncher(loginContext, loginRequestCodeShake).promptLogin(ShakeEveryDayMainSheepActivity.this, false);
					return;
				}
				//切换界面，摇动羊
				startShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/*<p>Title: onKeyDown</p>
	 * <p>Description:
	 * 	羊图片隐藏（显示结果）时屏蔽返回键</p>
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The sheep image is GONE only while a win or loss result is shown, so back is swallowed
		// until the view is reset.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(sheepImage != null
					&& View.GONE == sheepImage.getVisibility()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**<p>Title: setTipColorAndText </p>
	 * <p>Description: 设置中奖结果滚动条</p>
	 * @param text
	 * @param colorResId */
	private void setTipColorAndText(String text,int colorResId){
		if(resultMarquee != null ){
			resultMarquee.setTextColor(getResources().getColor(colorResId));
			resultMarquee.setText(text);
		}
	}

	/**<p>Title: setResultText </p>
	 * <p>Description: 设置中奖信息</p>
	 * @param text
	 * @param detail */
	private void setResultText(String text,String detail){
		// An empty title hides the title view.
		if(resultTitleText != null){
			resultTitleText.setVisibility(View.VISIBLE);
			if(!AppHelper.isNullOrEmpty(text)){
				resultTitleText.setText(text);
			}else {
				resultTitleText.setVisibility(View.GONE);
			}
		}

		if(resultSubText != null){
			resultSubText.setVisibility(View.VISIBLE);
			// The detail is hidden only when null; an empty string is still shown.
			if(detail != null){
				resultSubText.setText(detail);
			}else {
				resultSubText.setVisibility(View.GONE);
			}
		}
	}

	/**<p>Title: setResultBackground </p>
	 * <p>Description: 设置中奖结果背景图</p>
	 * @param resId */
	private void setResultBackground(int resId) {
		if(resultMarquee != null){
			resultBackgroundView.setBackgroundResource(resId);
		}
	}

	/**<p>Title: showPrizeResult </p>
	 * <p>Description: 显示中奖结果</p>
	 * @param prizeModel */
	private void showPrizeResult(ShakePrizeModel prizeModel) {
		// Assumes initView set sheepAnimation; only reached from shakeRequest after that handler
		// stopped the animation.
		sheepAnimation.stop();
		/*设置摇一摇中奖描述*/
		awardText.setText(prizeModel.getAwardMsg());
		/*设置信息滚动条*/
		newsMarquee.setText(AppHelper.isNullOrEmpty(prizeModel.getNews())
				? newsDefaultText : prizeModel.getNews());
		/*新闻滚动条、摇奖文本隐藏，结果显示*/
		newsMarquee.setVisibility(View.GONE);
		awardText.setVisibility(View.GONE);
		// The stepState4Today view is only shown during the first draw.
		if(stepState == 1){
			findViewById(com.brinolin.main.R.id.shake_result_stepState4Today).setVisibility(View.VISIBLE);
		}else {
			findViewById(com.brinolin.main.R.id.shake_result_stepState4Today).setVisibility(View.GONE);
		}

		if(AppHelper.isNullOrEmpty(prizeModel.getState())){
			showNetError();
			return;
		}

		String state = prizeModel.getState();
		if ("1".equals(state)) {
			// A win during the first draw records "1". After a claim has set "2", a later win
			// keeps "2", so buildAwardParams sees the step.
			if("".equals(prizeState)){
				prizeState = "1";
			}
			titleText.setTextColor(Color.parseColor("#DA0000"));
			titleText.setText("恭喜中奖啦！");
			sheepImage.setVisibility(View.GONE);
			sheepShadowImage.setVisibility(View.INVISIBLE);
			setResultBackground(R.drawable.shake_everyday_pop_win_sheep);

			setTipColorAndText("       "+prizeModel.getTitle() +"       ", R.color.shake_sheep_dark_red);
			prizeImage.setVisibility(View.VISIBLE);
			ShakeHelper.loadImageInto(this,prizeImage, prizeModel.getUrl(),null);

			resultPanel.setVisibility(View.VISIBLE);
			if(!AppHelper.isNullOrEmpty(prizeModel.getTwoDim())){
				// A non-empty twoDim replaces the prize number as the title. Either way the detail
				// gets the shake_result_detail string appended.
				setResultText(prizeModel.getTwoDim(), prizeModel.getDetail() + RequestHelper.getString(R.string.shake_result_detail));
			}else{
				String checkCode = prizeModel.getCheckCode();
				// Example: checkCode "A1;B2" becomes "\nA1\nB2", which shows each code on its own
				// line under "奖品号：" and the id.
				checkCode = AppHelper.isNullOrEmpty(checkCode) ? "" : "\n" + checkCode.replace(";", "\n");
				setResultText("奖品号：" + prizeModel.getId() + checkCode, prizeModel.getDetail() + RequestHelper.getString(R.string.shake_result_detail));
			}
			// Receive style "3" also offers the detail button, which opens detailRequest.
			if("3".equals(prizeModel.getReceiveStyle())){
				detailButton.setVisibility(View.VISIBLE);
			}
		}

		if ("2".equals(state)) {
			titleText.setTextColor(Color.parseColor("#065685"));
			titleText.setText("很遗憾~您没有中奖");
			sheepImage.setVisibility(View.GONE);
			sheepShadowImage.setVisibility(View.INVISIBLE);
			setResultBackground(R.drawable.shake_everyday_pop_lose_sheep);

			// Clears the previous prize image so a loss never shows an earlier win's picture.
			prizeImage.setImageBitmap(null);
			prizeImage.setVisibility(View.GONE);
			// A null or empty title gives an empty marquee; otherwise the wide padding on both
			// sides spaces out the scrolling text.
			setTipColorAndText(AppHelper.isNullOrEmpty(prizeModel.getTitle()) ? "" : "                        "+ prizeModel.getTitle()+"                           ", R.color.shake_sheep_blue);
			setResultText(null, prizeModel.getFailMsg());
			resultPanel.setVisibility(View.VISIBLE);
		}

		if ("3".equals(state)) {
			// State "3" means no more draws: shaking stays off and the no-chance background is
			// shown instead of a result panel.
			shakeEnabled = false;
			sheepLayout.setBackgroundResource(R.drawable.shake_sheep_bg_mid_noch);
			resetShakeView();
		}

		if ("5".equals(state)) {
			showNetError();
		}
	}

	private void showNetError() {
		// Disables shaking. Only a claim response or a 701/702 login prompt turns it back on in
		// this class.
		shakeEnabled = false;
		if(sheepAnimation != null){
			sheepAnimation.stop();
		}
		sheepLayout.setBackgroundResource(R.drawable.shake_sheep_bg_mid_netex);
		resetShakeView();
	}

	private void resetShakeView(){
		sheepImage.setVisibility(View.VISIBLE);
		sheepShadowImage.setVisibility(View.VISIBLE);
		// The handler is created on the UI thread, so the delayed stop runs there 300 ms later and
		// halts an animation that may still be running.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(sheepAnimation != null){
					sheepAnimation.stop();
				}
			}
		}, 300);
		resultPanel.setVisibility(View.GONE);
		newsMarquee.setVisibility(View.VISIBLE);
		awardText.setVisibility(View.VISIBLE);
	}


	/**<p>Title: startShake </p>
	 * <p>Description: 开始摇动</p>*/
	private void startShake(){
		// Cleared below while a draw is in flight, so repeated shakes cannot send duplicate
		// lottery requests.
		if(!shakeEnabled){
			return;
		}
		sheepImage.setVisibility(View.VISIBLE);
		sheepShadowImage.setVisibility(View.VISIBLE);
		sheepAnimation.start();
		ShakeHelper.playSound(R.raw.shake_sheep_shake_sound);
		shakeEnabled = false;
		// stepState chooses the first or second draw; shakeType stays 0 because nothing here
		// assigns it. The result arrives in shakeRequest.
		ShakeHelper.startLottery(stepState, shakeType, shakeRequest, false);
	}

	/*<p>Title: onActivityResult</p>
	 * <p>Description: 处理登陆返回逻辑</p>
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent) */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login does nothing: shakeEnabled keeps its value and no request is sent.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
				// The codes compare as constants because they are final ints with constant
				// initialisers.
				case loginRequestCodeClaim:
					HashMap<String, String> awardParams = ShakeHelper.buildAwardParams(prizeState, prizeModel);
					// Resends the claim through a lottery call with the same shakeType and
					// claimRequest, instead of going through shareResult as the button does.
					ShakeHelper.startLotteryWithContext(loginContext, awardParams, shakeType, claimRequest,true);
					break;
				case loginRequestCodeShake:
					startShake();
					break;
				default:
					break;
			}
		}
	}

	/**<p>Title: showIllegalEntryDialog </p>
	 * <p>Description: 非法进入处理</p>*/
	private void showIllegalEntryDialog(){
		// Stops shake handling before the dialog appears, because the views were never
		// initialised.
		sensorEnabled = false;
		DialogUtil.DialogButtonListener buttonListener = new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				// Any dialog button closes the screen, so there is no way to carry on past an
				// illegal entry.
				finish();
			}
		};
		DialogUtil.showDialog(this, true, null, CcbApplication
						.jsonResults().context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
				"非法进入！", null, null,
				CcbApplication.jsonResults().context.getResources().getString(R.string.ok),
				buttonListener);
	}
}
