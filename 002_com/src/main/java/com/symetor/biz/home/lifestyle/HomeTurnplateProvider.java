/*
 * Supplies the "手机银行" turnplate: a fixed title and subtitle, plus six icon buttons whose drawables
 * follow the current theme. getViews reads themes/themes.json from assets and takes the object at
 * the current theme id in its "themes" array. It reads six drawable names under fixed keys and
 * turns each name into a resource id by reflection on R.drawable. Each button's listener passes a
 * fixed title and the clicked view's Activity to HomeMenuNavigator.onClick.
 */
package com.symetor.biz.home.lifestyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.symetor.base.net.CommonUtils;
import com.symetor.comm.ui.turnplate.PlateButton;
import com.symetor.comm.ui.turnplate.Turnplate;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTurnplateProvider implements Turnplate {
	/**
	 * Context used only to build the six button views in getViews.
	 */
	private Context context;

	public HomeTurnplateProvider(Context ctx) {
		context = ctx;
	}

	@Override
	public String getTitle() {
		return "手机银行";
	}

	@Override
	public String getSubtitle() {
		return "贴心的银行服务，带给您更安全、便捷的智能金融体验。";
	}

	/**
	 * Static, so all instances share it; getViews overwrites it with a fresh read of the asset on
	 * every call.
	 */
	private static JSONObject themeConfig = null;

	/**
	 * Failures are not caught here. A missing key or an out-of-range theme index throws
	 * JSONException, and a name with no matching drawable field throws NoSuchFieldException.
	 */
	@Override
	public ArrayList<View> getViews() throws Exception {
		// 九宫格单个按钮资源Id
		final String home_loan = "home_loan";
		final String home_mbank_2 = "home_mbank_2";
		final String home_mbank_3 = "home_mbank_3";
		final String home_mbank_4 = "home_mbank_4";
		final String home_mbank_5 = "home_mbank_5";
		final String home_mbank_7 = "home_mbank_7";
		// The order of this array fixes the indices 0 to 5 used in the lookups below.
		String[] themeViews = { home_loan, home_mbank_2, home_mbank_3,
				home_mbank_4, home_mbank_5, home_mbank_7 };

		// 获得当前的主题包ID
		int themeId = ThemeManager.getInstance().getThemeId();
		themeConfig = loadThemeConfig("themes/themes.json");
		JSONArray themesJson = themeConfig.getJSONArray("themes");
		String home_loan_r = themesJson.getJSONObject(themeId).getString(
				themeViews[0]);
		String home_mbank_2_r = themesJson.getJSONObject(themeId).getString(
				themeViews[1]);
		String home_mbank_3_r = themesJson.getJSONObject(themeId).getString(
				themeViews[2]);
		String home_mbank_4_r = themesJson.getJSONObject(themeId).getString(
				themeViews[3]);
		String home_mbank_5_r = themesJson.getJSONObject(themeId).getString(
				themeViews[4]);
		String home_mbank_7_r = themesJson.getJSONObject(themeId).getString(
				themeViews[5]);

		// 根据资源Id的字符串名称获得资源的相关信息
		Field home_loan_bt = R.drawable.class.getField(home_loan_r);
		Field home_mbank_2_bt = R.drawable.class.getField(home_mbank_2_r);
		Field home_mbank_3_bt = R.drawable.class.getField(home_mbank_3_r);
		Field home_mbank_4_bt = R.drawable.class.getField(home_mbank_4_r);
		Field home_mbank_5_bt = R.drawable.class.getField(home_mbank_5_r);
		Field home_mbank_7_bt = R.drawable.class.getField(home_mbank_7_r);

		// The string passed to HomeMenuNavigator.onClick in each listener must match one of its
		// titles exactly, or the tap only shows a toast.
		PlateButton loanButton = new PlateButton("快贷", home_loan_bt.getInt(null),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This cast throws ClassCastException unless the clicked view's context is
						// an Activity.
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("快贷", activity);
					}
				});
		PlateButton serviceButton = new PlateButton("特色服务",
				home_mbank_2_bt.getInt(null), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("特色服务", activity);
					}
				});
		PlateButton investButton = new PlateButton("投资理财",
				home_mbank_3_bt.getInt(null), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("投资理财", activity);
					}
				});
		PlateButton transferButton = new PlateButton("转账汇款",
				home_mbank_4_bt.getInt(null), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("转账汇款", activity);
					}
				});
		PlateButton myAccountButton = new PlateButton("我的账户",
				home_mbank_5_bt.getInt(null), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("我的账户", activity);
					}
				});
		PlateButton eAccountButton = new PlateButton("e账户",
				home_mbank_7_bt.getInt(null), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = (Activity) v.getContext();
						HomeMenuNavigator.onClick("e账户", activity);
					}
				});


		// The display order differs from the creation order: service, e-account, loan, my account,
		// transfer, invest.
		ArrayList<View> views = new ArrayList<View>();
		views.add(serviceButton.createView(context));
		views.add(eAccountButton.createView(context));
		views.add(loanButton.createView(context));
		views.add(myAccountButton.createView(context));
		views.add(transferButton.createView(context));
		views.add(investButton.createView(context));
		return views;
	}

	/**
	 * Returns null if the asset cannot be read or parsed. The stream is closed whether or not
	 * reading succeeded.
	 */
	private static JSONObject loadThemeConfig(String strFileName) {
		InputStream is = CommonUtils.openAsset(strFileName);
		String dataJson = null;
		JSONObject obj = null;
		// On an IOException the stream is closed here and dataJson stays null, so the parse block
		// below and its finally are skipped.
		try {
			dataJson = CommonUtils.readStream(is, null);
		} catch (IOException e) {
			Logger.error("--------" + strFileName + " maybe is null?----------");
			try {
				is.close();
			} catch (IOException e2) {
				Logger.error(e2.toString());
			}
		}
		if (dataJson != null) {
			try {
				// On the success path the finally closes the stream whether or not parsing fails,
				// and obj stays null after a JSONException.
				obj = new JSONObject(dataJson.toString());
			} catch (JSONException e) {
				Logger.error("format json failed");
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
		return obj;
	}
}
