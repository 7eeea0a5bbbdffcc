/*
 * Builds the six buttons of a lifestyle turnplate whose icons depend on the current theme.
 * getViews reads themes/themes.json through readJsonAsset and picks the entry of its "themes"
 * array indexed by the theme id. It then turns six keys of that entry into drawable ids by
 * reflection on R.drawable. Each button gets a click listener that starts a life service, an
 * active shop page or the privilege subsystem. The views are returned in the reverse of the order
 * the buttons are built.
 */
package com.symetor.biz.home.lifestyle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.symetor.base.net.CommonUtils;
import com.symetor.comm.ui.turnplate.PlateButton;
import com.symetor.comm.ui.turnplate.Turnplate;
import com.symetor.common.log.Logger;
import com.symetor.lifeservice.launch.LifeServiceLauncher;
import com.symetor.lifeservice.launch.LifeServiceLauncher.ServiceType;
import com.symetor.setting.ThemeManager;
import com.symetor.shop.active_page.ActivePageLauncher;
import com.symetor.biz.privilege.PrivilegeLauncher;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悦生活转盘
 *
 */
public class LifeStyleTurnplate implements Turnplate {

	/**
	 * Static, so all instances share it; every getViews call overwrites it with a fresh parse of
	 * the asset.
	 */
	private static JSONObject themesConfig = null;
	/**
	 * Used only to inflate the button views; the click listeners take the clicked view's own
	 * context instead.
	 */
	private Context context;
	public LifeStyleTurnplate(Context context){
		this.context = context;
	}
	@Override
	public String getTitle() {
		return "悦生活";
	}

	@Override
	public String getSubtitle() {
		return "多样化的生活服务，打造全方位“移动生活平台”。";
	}

	@SuppressWarnings("deprecation")
	@Override
	public ArrayList<View> getViews() throws Exception {

		// The position of each key decides which button gets which icon: index 2 feeds the
		// shopping button and index 3 the bill payment button, not the other way round.
		String[] strArray = {"home_yue_1",
				"home_yue_2", "home_scan_ccbshop", "home_yue_3", "home_yue_5",
				 "home_yue_6"};
		// The theme id is used directly as an index into the themes array, so id 0 selects the
		// first object; an index past the end makes getJSONObject throw a JSONException, which
		// getViews passes on.
		int t = ThemeManager.getInstance().getThemeId();
		themesConfig = readJsonAsset("themes/themes.json");
		JSONArray themes = themesConfig.getJSONArray("themes");
		String theme1 = themes.getJSONObject(t).getString(strArray[0]);
		String theme2 = themes.getJSONObject(t).getString(strArray[1]);
		String theme3 = themes.getJSONObject(t).getString(strArray[2]);
		String theme4 = themes.getJSONObject(t).getString(strArray[3]);
		String theme5 = themes.getJSONObject(t).getString(strArray[4]);
		String theme6 = themes.getJSONObject(t).getString(strArray[5]);
		// Each theme string must be the exact name of a public field of R.drawable, or getField
		// throws NoSuchFieldException; getInt(null) then reads that static int.
		Field field1 = R.drawable.class.getField(theme1);
		Field field2 = R.drawable.class.getField(theme2);
		Field field3 = R.drawable.class.getField(theme3);
		Field field4 = R.drawable.class.getField(theme4);
		Field field5 = R.drawable.class.getField(theme5);
		Field field6 = R.drawable.class.getField(theme6);
		// The four service buttons differ only in ServiceType; each passes null as the first and
		// third arguments to LifeServiceLauncher.
		PlateButton lifeshow = new PlateButton("娱乐出行",
				field1.getInt(null), new View.OnClickListener() {
					public void onClick(View v) {
						LifeServiceLauncher.startService(null,ServiceType.YLCX,
								null
								);
					}
				});

		PlateButton educate = new PlateButton("行政教育",
				field2.getInt(null), new View.OnClickListener() {
					public void onClick(View v) {
						LifeServiceLauncher.startService(null,
																   ServiceType.XZJY,
																  null
																  ) ;
					}
				});

		PlateButton life_payfees = new PlateButton("生活缴费",
				field4.getInt(null), new View.OnClickListener() {
			public void onClick(View v) {
				LifeServiceLauncher.startService(null,ServiceType.SHJF,
															  null
															  );
			}
		});

	
		PlateButton yshop = new PlateButton("善融商城", field3.getInt(null),
				new View.OnClickListener() {
					public void onClick(View v) {
						Logger.debug("点击悦生活-善融");
						Context ctx = v.getContext();
						// Built with the clicked view's context and the fixed code "01" on every
						// click.
						ActivePageLauncher launcher = new ActivePageLauncher(
								ctx, "01");
						launcher.requestActivePage();
					}
				});

		PlateButton moreservice = new PlateButton("更多服务" ,
				field5.getInt(null), new View.OnClickListener() {
					public void onClick(View v) {
						LifeServiceLauncher.startService(null,ServiceType.GDFW,
								null);
					}
				});
		PlateButton privilegeshop = new PlateButton("手机商盟",
				field6.getInt(null), new View.OnClickListener() {

					public void onClick(View v) {
						// The view's context must be an Activity or the cast throws; city and
						// province are null, so PrivilegeLauncher falls back to the location
						// stored in LocationHelper.
						PrivilegeLauncher.start((Activity)v.getContext(),null,null);
					}
				});

		// Added in reverse build order, so the privilege button comes first and the entertainment
		// button last.
		ArrayList<View> views = new ArrayList<View>();
		views.add(privilegeshop.createView(context));
		views.add(moreservice.createView(context));
		views.add(yshop.createView(context));
		views.add(life_payfees.createView(context));
		views.add(educate.createView(context));
		views.add(lifeshow.createView(context));
		return views;

	}
	
	/**
	 * Returns null on read or parse failure instead of throwing; the stream is closed in either
	 * case.
	 */
	private static JSONObject readJsonAsset(String file) {
		// A read failure leaves jsonStr null, which sends control to the else branch; there the
		// stream is closed only if it is not null.
		InputStream is = CommonUtils.openAsset(file);
		String jsonStr = null;
		try {
			jsonStr = CommonUtils.readStream(is, null);
		} catch (IOException e) {
			jsonStr = null;
			Logger.error("--------" + file + " maybe is null?----------");
		}
		Object json;
		if (jsonStr != null){
			try {
				// A parse failure also yields null, so callers get the same result for unreadable
				// and malformed files.
				json = new JSONObject(jsonStr.toString());
			} catch (JSONException e) {
				Logger.error("format json failed");
				json = null;
			}finally{
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}else{
			json = null;
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Logger.error(e.toString());
			}
		}
		
		return (JSONObject)json;
	}

}
