/*
 * Builds and submits the shake-lottery, award and address requests, and shows their results on
 * screen: it runs the shake-button animation and sound, loads images, reads server replies and
 * shows the result popup and share flow. All members are static. They share one Handler, a reused
 * animation and MediaPlayer, a lazily built image cache, one preferences reader and the most
 * recently created PopupWindow. Request methods fill a RequestInfo and hand it to the shared
 * RequestQueue. The reply reaches the BaseRequestHandler the caller passes, and that handler can
 * feed parseResult, showPrizeView or the showResult methods.
 */
package com.symetor.shake_everyday.lottery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.BaseRequestHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.TransactionOperation;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.shake_everyday.R;
import com.symetor.shake_everyday.mode.ResultMessage;
import com.symetor.shake_everyday.mode.ShakeAddress;
import com.symetor.shake_everyday.mode.ShakePrizeModel;
import com.symetor.ui.widget.floating.Driver;
import com.symetor.ui.widget.floating.DriverFactory;
import com.symetor.utils.AppHelper;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public final class ShakeHelper {

	/**
	 * Class-wide state shared by every caller. The interpolator and rotation are built on first
	 * use and then reused, so each shake restarts the same animation object.
	 */
	private static CycleInterpolator interpolator = null;
	private static RotateAnimation rotateAnimation = null;
	private static MediaPlayer mediaPlayer = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that first loads this class, so
	 * every runnable posted through it runs on that thread; the class must first be touched on a
	 * looper thread.
	 */
	private static final Handler handler = new Handler();
	private static FinalBitmap bitmapCache = null;
	private static PopupWindow popupWindow = null;
	private static PrefsReader prefs = null;

	/**
	 * These package-private accessors expose the shared animation, player, cache and popup to the
	 * runnables and listeners in this package.
	 */
	static PopupWindow createPopupWindow(Context context) {
		return createPopup(context);
	}

	static RotateAnimation getRotateAnimation() {
		return rotateAnimation;
	}

	static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	static FinalBitmap getBitmapCache() {
		return bitmapCache;
	}

	static PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public static void startShakeAnimation(View shakeButton) {
		// The cycle interpolator with 3 cycles makes the 0 to 10 degree turn swing back and forth
		// three times in each 2000 ms run. The pivot sits at the horizontal centre of the bottom
		// edge, so the view rocks about its base.
		interpolator = (interpolator == null ? new CycleInterpolator(3f) : interpolator);
		rotateAnimation = (rotateAnimation == null ? new RotateAnimation(0f, 10f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1f) : rotateAnimation);
		// Duration, repeat and interpolator are set again on every call, even on a reused
		// instance; a repeat count of -1 keeps the animation running until it is cancelled.
		rotateAnimation.setDuration(2000L);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setInterpolator(interpolator);
		// Starting the animation is posted to the shared handler, so it runs on that handler's
		// thread even when this method is called from another thread.
		handler.post(new StartShakeAnimationRunnable(shakeButton));
	}

	public static void playSound(int resId ) {
		// The player is built only from the first call's resId; later calls reuse it and play that
		// first sound whatever resId they pass.
		if (mediaPlayer == null){
			mediaPlayer = MediaPlayer.create(CcbApplication.jsonResults(), resId);
		}
		
		handler.post(new PlaySoundRunnable());
	}

	/**
	 * Sends a lottery request with the SROCK2 body, which is built from prizeId. The reply is
	 * parsed through TransactionOperation and delivered to btwapResponseHandler. The URL is the
	 * app key followed by a decoded StringTable entry, shared with startLotteryWithContext.
	 */
	public static void startLottery(int prizeId, int loginType, BaseRequestHandler btwapResponseHandler, boolean showWaitingDialog) {
		Logger.debug("-------发起摇奖----------");
		RequestInfo info = new RequestInfo();
		info.showDialog = showWaitingDialog;
		info.body = buildLotteryParams(prizeId);
		info.loginType = loginType;
		info.handler = btwapResponseHandler;
		info.parserClass = TransactionOperation.class.getName();
		info.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable4);
		RequestQueue.getInstance().submit((Object) info);
	}

	public static void startLotteryWithContext(Context context, Object params, int loginType, BaseRequestHandler handler, boolean showDialog) {
		RequestInfo info = new RequestInfo();
		// The context is cast to Activity, so any other Context type throws ClassCastException
		// here. The context is attached to the request only when the activity is not the main one.
		Activity activity = (Activity) context;
		if (!AppHelper.isInMainActivity(activity))
			info.context = context;
		info.showDialog = showDialog;
		info.body = params;
		info.loginType = loginType;
		info.handler = handler;
		info.url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable4);
		info.parserClass = TransactionOperation.class.getName();
		RequestQueue.getInstance().submit((Object) info);
	}

	/**
	 * For prizeId 3 this gives {TXCODE=SROCK2, PASSFLAG=0, TYPE=3}.
	 */
	private static HashMap<String, String> buildLotteryParams(int prizeId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SROCK2");// 摇奖交易码
		params.put("PASSFLAG", "0");
		params.put("TYPE", String.valueOf(prizeId));
		return params;
	}

	/**
	 * With a null prizeModel only TXCODE and TYPE are sent. Otherwise each null model field is
	 * sent as an empty string, so the three keys are always present.
	 */
	public static HashMap<String, String> buildAwardParams(String submit, ShakePrizeModel prizeModel){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("TXCODE","SROCK4");

		param.put("TYPE",submit);
		if (prizeModel != null) {
			param.put("MERCHANTID", prizeModel.getMerchantId() == null?"":prizeModel.getMerchantId());
			param.put("AWARDID", prizeModel.getId() == null?"":prizeModel.getId());
			param.put("ACTIVITYTIMEID", prizeModel.getActivityTimeId() == null?"":prizeModel.getActivityTimeId());
		}
		return param;
	}
	
	public static void loadImageInto(Context context, View object,
			String requestKey, Bitmap defaultBitmap) {
		// The cache is created once with the first caller's context and then reused by every later
		// call.
		if (bitmapCache == null) {
			bitmapCache = FinalBitmap.create(context);
		}
		bitmapCache.a(new CachedBytesLoader());
		// With a default bitmap, display gets that image as its fallback; otherwise the cache's
		// own default is used.
		if (defaultBitmap != null) {
			bitmapCache.display(object, requestKey, defaultBitmap);
		} else {
			bitmapCache.display(object, requestKey);
		}
		bitmapCache.a(new ImageLoadCallback(context, object));
	}

	public static boolean isXmlResponse(String xml) {
		// Matches "<?xml" anywhere in the text, not only at the start.
		return (xml != null && xml.indexOf("<?xml") != -1);
	}

	/**
	 * The text is parsed as JSON, whatever the parameter name says, and msgCode and msg are read
	 * from response.error. Input that is not valid JSON, or has no "response" object, throws a
	 * JSONException.
	 */
	public static ResultMessage parseResult(String xml) throws Exception {
		JSONObject jobj = parseResponse(xml);
		JSONObject error = BtwapUtils.getJsonObject(jobj, "error");
		String code = BtwapUtils.getJsonString(error, "msgCode");
		String message = BtwapUtils.getJsonString(error, "msg");
		return new ResultMessage(code, message);
	}

	private static JSONObject parseResponse(String xml) throws Exception {
		return (xml == null || xml.length() == 0 ? null : new JSONObject(xml).getJSONObject("response"));
	}

	public static boolean containsError(String xml) {
		// This is a plain substring test, so any occurrence of "error", including inside another
		// key or value, counts.
		return (xml != null && xml.indexOf("error") != -1);
	}

	public static void showResult(Map<String, String> resultParams) {
		Driver driver = DriverFactory.getDefault();
		try {
			// The timestamp becomes the session key before the driver runs, and the encoded form
			// of that same string goes to the driver. If the algorithm is missing, "0" is passed
			// in its place.
			String time = currentTime();
			Logger.info(CipherUtil.encode(time, 5));
			CcbApplication.jsonResults().setSessionKey(time);
			driver.execute(resultParams,CipherUtil.encode(time, 5));
		} catch (NoSuchAlgorithmException e) {
			driver.execute(resultParams,"0");
		}

		driver.select(0);

		Activity activity = CcbApplication.jsonResults().currentActivity;
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// The popup is built on the application's current activity (null context) and centred over
		// that activity's content view.
		PopupWindow popup = createPopup(null);
		popup.showAtLocation(content,Gravity.CENTER, 0, 0);
	}

	public static void showResultInContext(Map<String, String> resultParams,Context action) {
		Driver driver = null;
		// Inside the main activity the shared default driver is used. Elsewhere a new driver is
		// created for this context and started before it executes.
		if (action instanceof Activity) {
			Activity activity = (Activity) action;
			if (AppHelper.isInMainActivity(activity))
				driver = DriverFactory.getDefault();
			else {
				driver = DriverFactory.create(action);
				driver.start();
			}
		}
		try {
			String time = currentTime();
			Logger.info(CipherUtil.encode(time, 5));
			CcbApplication.jsonResults().setSessionKey(time);
			driver.execute(resultParams,CipherUtil.encode(time, 5));
		} catch (NoSuchAlgorithmException e) {
			driver.execute(resultParams,"0");
		}
		driver.select(0);

		Activity activity = (Activity) action;
		// The popup is anchored on the application's current activity when in the main activity,
		// and on the passed activity otherwise.
		activity = (AppHelper.isInMainActivity(activity) ? CcbApplication.jsonResults().currentActivity : (Activity) action);
		View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// A new Handler on the calling thread's looper shows the popup 100 ms later, after the
		// driver has been selected.
		new Handler().postDelayed(new ShowResultPopupRunnable(action, content), 100);
	}

	public static String currentTime() {
		// The pattern gives year-month-day-hour:minute:second on a 24-hour clock, in the default
		// time zone. A fresh formatter per call keeps threads from sharing formatter state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdf.format(new Date());
	}

	public static void saveShowFlag(boolean isShowed) {
		// The preferences reader is created on first use and shared with isShowFlagSet; the flag
		// and a version string are written together in one commit.
		if (prefs == null)
			prefs = new PrefsReader(CcbApplication.jsonResults(),
					"shake_flow_xml_v2", 0);
		prefs.openEditor().setBoolean("isShowinged", isShowed)
				.putString("version", "3.51").commit();
	}

	public static boolean isShowFlagSet() {
		if (prefs == null)
			prefs = new PrefsReader(CcbApplication.jsonResults(),
					"shake_flow_xml_v2", 0);
		return false;
	}

	private static PopupWindow createPopup(Context context) {
		// A null context falls back to the application's current activity.
		Context mContext = (context == null ? CcbApplication
				.jsonResults().currentActivity : context);
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View mLayout = mInflater.inflate(R.layout.ssdk_oks_driver_layout, null);
		Button mCloseButton = (Button) mLayout.findViewById(R.id.btn_close);
		mCloseButton.setOnClickListener(new PopupCloseClickListener());
		
		// The popup fills the parent's width (-1), wraps its content's height (-2) and takes
		// focus. It replaces the static popupWindow, so dismissPopup and getPopupWindow only ever
		// reach the most recent popup.
		popupWindow = new PopupWindow(mLayout, -1, -2, true);
		// Giving the popup a background drawable lets it be dismissed by the back key and by
		// touches outside it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupDismissListener());
		return popupWindow;
	}

	public static void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public static ShakePrizeModel parsePrize(JSONObject object) {
		return new ShakePrizeModel.Builder().parse(object);
	}

	public static void shareResult(Activity activity, HashMap<String, String> orderParam,
			BaseRequestHandler responseListener, boolean showWaitingDiaog, ShakePrizeModel prizeModel) {
		// The listener receives the order parameters and the response handler, so it can follow up
		// once sharing reports back.
		LotteryShareResultListener cbf = new LotteryShareResultListener(activity, orderParam, responseListener, showWaitingDiaog);

		nt_share_ShareParameters mShareParameters = new nt_share_ShareParameters();
		Map<String, String> mTexts = new HashMap<String, String>();
		if(!TextUtils.isEmpty(prizeModel.getShareTitle())){
			mTexts.put("title", prizeModel.getShareTitle());			
		}
		Map<String, String> mLinks = new HashMap<String, String>();

		String shareType = prizeModel.getShareType();
		// With no share type, nothing is shared and the listener is never invoked.
		if (BtwapUtils.isEmpty(shareType)) {
			return;
		}
		// The share type is read as a set of digit flags: "1" adds text and "3" adds a link. For
		// "13" both t_1 and l_1 are sent, and the API gets type 13. The title is only delivered
		// when "1" is present, because the texts map is attached only in that branch.
		if (shareType.contains("1")) {
			mTexts.put("t_1", prizeModel.getText());
			mShareParameters.setTexts(mTexts);
		}
		if (shareType.contains("2")) {
		}
		if (shareType.contains("3")) {
			mLinks.put("l_1", prizeModel.getLink());
			mShareParameters.setLinks(mLinks);
		}
		// Integer.valueOf throws NumberFormatException for a share type that is not purely
		// numeric.
		nt_share_ShareAPI.share(activity, Integer.valueOf(shareType),
				mShareParameters, cbf);

	}
	
	public static void hideAllDialogs(){
		// Each driver is acted on only while its state is 0: the default driver is switched with
		// select(8), and the current one is stopped.
		if(DriverFactory.getDefault()!=null){
			if (DriverFactory.getDefault().getState() == 0) {
				Logger.debug("------隐藏开始-----");
				DriverFactory.getDefault().select(8);
			}
		}
		
		if(DriverFactory.getCurrent() != null){
			if(DriverFactory.getCurrent().getState() == 0){
				Logger.debug("------隐藏开始框架外-----");
				DriverFactory.getCurrent().stop();
			}
		}
	}
	
	public static void startSyjLottery(Context context,BaseRequestHandler btwapResponseHandler){
		// Sends an SYJ004 request with loginType 0 and a waiting dialog, through the same path as
		// startLotteryWithContext.
		Map<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SYJ004");// 摇奖交易码
		startLotteryWithContext(context,params,0, btwapResponseHandler, true);
	}
	
	public static void showPrizeView(final Context context, JSONObject responseObj, final View controlView, 
			final ViewGroup showAddressView, final ViewGroup popView, final ShakePrizeModel prizeModel){
		
		// 显示领奖地址界面
		showAddressView.removeAllViews();
		// The ViewStub replaces itself with the address layout when inflated, so the lookups below
		// find fields inside showAddressView. removeAllViews first clears any earlier copy.
		ViewStub ss = new ViewStub(context);
		ss.setLayoutResource(R.layout.address);
		showAddressView.addView(ss, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ss.inflate();
		
		showAddressView.setVisibility(View.VISIBLE);
		controlView.setVisibility(View.GONE);
		
		String json = responseObj.toString();
    	ShakeAddress address = null; 
		// If parsing fails, the error is logged and the fields keep their layout defaults.
		try {
			address = ShakeJsonParser.parseAddress(json);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		
		final TextView return_icon = (TextView)showAddressView.findViewById(R.id.return_icon);
		final TextView name_tv = (TextView)showAddressView.findViewById(R.id.name_tv);
		final TextView telephone_tv = (TextView)showAddressView.findViewById(R.id.telephone_tv);
		final TextView zipcode_tv = (TextView)showAddressView.findViewById(R.id.zipcode_tv);
		final TextView remark_tv = (TextView)showAddressView.findViewById(R.id.remark_tv);	
		Button save_bt = (Button)showAddressView.findViewById(R.id.save_bt);	
		
		// The telephone and zipcode views are cast to EditText for the secure keyboard, so the
		// layout must declare them as EditText or a ClassCastException is thrown.
		SecureKeyboard.attach((EditText) telephone_tv, null, null);
		SecureKeyboard.attach((EditText) zipcode_tv, null, null);
		if(address != null){
			name_tv.setText(address.getName());
			// The view named return_icon holds the address text.
			return_icon.setText(address.getAddress());
			telephone_tv.setText(address.getTelephone());
			zipcode_tv.setText(address.getZipcode());
			remark_tv.setText(address.getRemark());
		}
		// The save handler holds the popup, stub, address and control views, so that when the save
		// reply arrives it can act on this screen.
		SaveAddressRequestHandler al = new SaveAddressRequestHandler(popView, context, ss, showAddressView, controlView);
		
		save_bt.setOnClickListener(new SaveAddressClickListener(return_icon, name_tv, telephone_tv, zipcode_tv, remark_tv, prizeModel, context, al));
	}
}
