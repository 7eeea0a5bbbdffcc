/*
 * Builds a screen of two tappable rows, one for deposit rates and one for loan rates, each opening
 * a page in a WebViewLauncher. onCreate reads the theme id from ThemeManager and looks up that
 * theme's entry in themes/themes.json through loadJsonAsset. It then resolves two drawable names
 * by reflection on R.drawable to get the row icons. Each row is a horizontal LinearLayout in the
 * container with an optional icon, a title, a weighted empty TextView that pushes the arrow image
 * to the right edge, and the arrow. A row's click handler checks two asset reads against fixed
 * strings, and shows a message dialog instead of the page when either differs.
 */
package com.brinolin.mobile_tool;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateActivity extends CcbBaseAct {

	private LinearLayout container;
	/**
	 * Static, so every instance shares it and each onCreate replaces it; it is null when the asset
	 * cannot be read or parsed.
	 */
	private static JSONObject themeConfig = null;
	private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 2, 0.0f);
	private ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Reflected static fields of R.drawable whose int values are the icon resource ids; each stays
	 * null if the theme lookup throws before it is assigned.
	 */
	private Field debitIcon;
	private Field loanIcon;
	private String debitIconName;
	private String loanIconName;
	private DisplayMetrics metrics;
	private String[] themeKeys = {"renbicunkuan","renbidaikuan"};
	
	/**
	 * Index into the themes array; an index past its end makes getJSONObject throw, so no icons
	 * are set.
	 */
	private int themeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Filled before anything else because dpToPx reads metrics.density, and the row height
		// below already calls it.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		setContentView(R.layout.activity_rate);
		super.useDefaultTitle("利率查询", false, true);
		// The click handlers below use mContext to read assets and resources and to build the web
		// view.
		mContext = this;
		
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 20 px right margin keeps the arrow off the row's right edge.
		indicatorParams.setMargins(0, 0, 20, 0);

		container = (LinearLayout) findViewById(R.id.container);

		ViewGroup.LayoutParams oLayoutParms = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40));
		// Weight 1 with wrap size lets the empty TextView take all spare width, which pushes the
		// arrow to the right end.
		LinearLayout.LayoutParams oRowParms = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

		themeIndex = ThemeManager.getInstance().getThemeId();
		themeConfig = loadJsonAsset("themes/themes.json");
		try {
			JSONArray themes = themeConfig.getJSONArray("themes");
			// themes.json must hold a "themes" array whose entry at themeIndex has a string under
			// both keys of themeKeys; each value is a drawable field name.
			debitIconName = themes.getJSONObject(themeIndex).getString(themeKeys[0]);
			loanIconName = themes.getJSONObject(themeIndex).getString(themeKeys[1]);
			// getField throws NoSuchFieldException when no drawable has that name; the catch below
			// swallows it and that icon is skipped.
			debitIcon = R.drawable.class.getField(debitIconName);
			loanIcon = R.drawable.class.getField(loanIconName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 利率查询列表

		LinearLayout linearLayout117;
		linearLayout117 = new LinearLayout(this);
		container.addView(linearLayout117, oLayoutParms);
		linearLayout117.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout117.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout117.setPadding(10, 0, 10, 0);
		
		try {
			// If theme loading failed, debitIcon is null and no icon is added.
			if (debitIcon != null) {
				// The field is static, so getInt takes null as its receiver and returns the
				// resource id.
				addIcon(linearLayout117, debitIcon.getInt(null));
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		
		TextView textView175 = new TextView(this);
		textView175.setText(R.string.depositrate_title);
		textView175.setTextColor(getResources().getColor(
				R.color.layout_text_color));
		// The dimension is already in pixels, so COMPLEX_UNIT_PX stops the size from being scaled
		// a second time.
		textView175.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
		textView175.setPadding(10, 0, 0, 0);
		
		linearLayout117.addView(textView175, wrapParams);

		TextView textView178 = new TextView(this);
		// Empty spacer that carries the row weight.
		linearLayout117.addView(textView178, oRowParms);

		ImageView imageView58290 = new ImageView(this);
		imageView58290.setBackgroundResource(R.drawable.tableview_rightflag);
		imageView58290.setLayoutParams(indicatorParams);
		linearLayout117.addView(imageView58290);
		
		
		linearLayout117.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg;
				
				// 校验页面与样式文件的完整性
				boolean passed = false;
				// The page is read first and style.css only if it matches; a null read fails,
				// since equals is called on the constant.
				String ret = BtwapUtils.readAsset(mContext,  "depositrate.html");
				if ("e96b1fe2972965d2be2e417c26bb3dee".equals(ret)) {
					ret = BtwapUtils.readAsset(mContext,  "style.css");
					if ("06231b224157be8dc11fafcf6f5f48a6".equals(ret)) {
						passed = true;
					}
				}
				
				if (passed){
					String _depositrate_title = "人民币存款利率";					
					WebViewLauncher webView = new WebViewLauncher(mContext);					
					webView.setTitle(_depositrate_title);									
					webView.setShowNavigation(true);					
					// Reached only when both reads matched; the address is decoded from
					// StringDecoder.encodedStrings5 at click time.
					webView.open(StringDecoder.decode(StringDecoder.encodedStrings5), true, true);
				}else{
					msg = mContext.getResources().getString(R.string.no_file_integrity);
					// On a mismatch the user sees the no_file_integrity message and no page opens.
					new FormDataResolver(mContext, null).showMessageDialog(msg);
				}

			}
		});
		
		// 线条模块间线条
		addDivider();

		// The loan row repeats the deposit row's layout, but it checks loansrate.html and opens
		// the address from encodedStrings6.
		LinearLayout linearLayout116;
		linearLayout116 = new LinearLayout(this);
		container.addView(linearLayout116, oLayoutParms);
		linearLayout116.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout116.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout116.setPadding(10, 0, 10, 0);
		
		try {
			if (loanIcon != null) {
				addIcon(linearLayout116, loanIcon.getInt(null));
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		
		TextView textView173 = new TextView(this);
		textView173.setText(R.string.loansrate_title);
		textView173.setPadding(10, 0, 0, 0);
		textView173.setTextColor(getResources().getColor(
				R.color.layout_text_color));
		textView173.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
		linearLayout116.addView(textView173, wrapParams);

		TextView textView177 = new TextView(this);
		linearLayout116.addView(textView177, oRowParms);

		ImageView imageView5829 = new ImageView(this);
		imageView5829.setBackgroundResource(R.drawable.tableview_rightflag);
		imageView5829.setLayoutParams(indicatorParams);
		linearLayout116.addView(imageView5829);
		
		linearLayout116.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg;
				
				// 校验页面与样式文件的完整性
				boolean passed = false;
				String ret = BtwapUtils.readAsset(mContext,  "loansrate.html");
				if ("dde8024879c98af2e12825b4b8b49040".equals(ret)) {
					ret = BtwapUtils.readAsset(mContext,  "style.css");
					if ("06231b224157be8dc11fafcf6f5f48a6".equals(ret)) {
						passed = true;
					}
				}
				
				if (passed){
					String _loansrate_title = "人民币贷款利率";
					WebViewLauncher webView = new WebViewLauncher(mContext);					
					webView.setTitle(_loansrate_title);				
					webView.setShowNavigation(true);					
					webView.open(StringDecoder.decode(StringDecoder.encodedStrings6), true, true);
				}else{
					msg = mContext.getResources().getString(R.string.no_file_integrity);
					new FormDataResolver(mContext, null).showMessageDialog(msg);
				}

			
			}
		});
	}
	
	/**
	 * Appends one divider image to the container, sized by the shared
	 * ViewLayoutParams.dividerParams.
	 */
	private void addDivider() {
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(R.drawable.theme_list_divider);
		container.addView(divider, ViewLayoutParams.dividerParams);
	}

	/**
	 * The container parameter shadows the field, so the icon goes into the row passed in, with a
	 * 20 px left margin.
	 */
	private void addIcon(LinearLayout container, int id) {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(id);
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		indicatorParams.setMargins(20, 0, 0, 0);
		imageView.setLayoutParams(indicatorParams);
		container.addView(imageView);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Adding 0.5 before the int cast rounds to nearest: 13 dp at density 1.5 is 19.5, plus 0.5
	 * gives 20.
	 */
	private int dpToPx(float dp) {
		return (int) (0.5F + dp * metrics.density);
	}

	
	/**
	 * Returns null when reading the stream throws or the text is not valid JSON; the stream is
	 * closed on both the parsed path and the null-text path.
	 */
	private static JSONObject loadJsonAsset(String path){
		JSONObject json = null;
		String text = null;
		InputStream is = null;
		
		is = CommonUtils.openAsset(path);
		try {
			text = CommonUtils.readStream(is, null);
		} catch (IOException e1) {
			Logger.e("--------" + path + " maybe is null?----------");
		}
		
		if (text != null){
			try{
				json = new JSONObject(text.toString());				
			} catch (JSONException e) {
				Logger.e("format json failed");				
			}finally{
				try {
					is.close();
				} catch (IOException e) {
					Logger.e(e.toString());
				}		
			}
		} else if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Logger.e(e.toString());
			}
		}
		
		return json;
	}
}
