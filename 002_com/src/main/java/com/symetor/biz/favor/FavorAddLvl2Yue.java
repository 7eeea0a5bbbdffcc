/*
 * Lets the user pick region-dependent entries under the menu named by the intent extra "rootName"
 * and add them to favorites. Three root names show a single fixed menu. Any other root name shows
 * a loading dialog and loads its menus asynchronously for the current province and city; the
 * callback dismisses the dialog and posts showMenu to the main thread. Tapping the city label
 * opens a region list, and onResult reloads the menus whenever a different city comes back. When
 * the theme id is 1, buildAdapter swaps icons for drawables named in the themes/themes.json asset.
 */
package com.symetor.biz.favor;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.menu.AccountManager;
import com.symetor.menu.MenuItem;
import com.symetor.menu.MenuLoader;
import com.symetor.menu.ThemeIconMapping;
import com.symetor.menu.dao.IconMenuItem;
import com.symetor.menu.dao.MenuIdMapping;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.LocationHelper;
import com.brinolin.main.R;
import com.solvodor.framework.view.EbsPListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最爱添加页（二级页）-悦生活
 *
 */
public class FavorAddLvl2Yue extends CcbBaseAct {
	
	/**
	 * Assigned in initViews, which must run before either loading path calls setAdapter on it.
	 */
	private ListView listView;
	
	/** 列表适配器 */
	private FavorItemAdapter adapter;
	
	/** 选择的元素 */
	private ArrayList<MenuItem> selectedItems;
	
	/** 菜单加载完后的回调 */
	private MenuLoader.MenuCallback loadCallback;
	
	/** 用户所在城市 */
	private TextView cityText;
	private View cityView;
	/** dialog */
	private Dialog loadingDialog;
	
	private String rootName;
	
	private final int requestCode;
	private final boolean autoLoad;
	
	private static FavorAddLvl2Yue instance = new FavorAddLvl2Yue();
	
	public FavorAddLvl2Yue(){
		requestCode = 65281;
		autoLoad = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavor_add_gridview);
		// Created before initViews registers the click listeners that use it.
		selectedItems=new ArrayList<MenuItem>();
		rootName = getIntent().getStringExtra("rootName");
		Logger.info("rootName="+rootName);
		// initViews must come first, because both loading paths set the adapter on listView.
		initViews();
		loadMenuByRegion();
	}

	/** 根据定位结果加载菜单 */
	private void requestMenu() {
		loadCallback = new MenuLoader.MenuCallback() {
			
			@Override
			public void onMenusLoaded(final List<MenuItem> items) {
				
				// The dialog is dismissed right in the callback, before anything is posted.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				// showMenu is posted to the main looper so that the list view is updated on the UI
				// thread, whichever thread delivers the callback.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						showMenu(items);
					}
				});
			}
		};
		// The id is looked up from the display name. The province and city are the ones
		// LocationHelper currently holds.
		String rootId = MenuIdMapping.getIdByName(rootName);
		Logger.info("rootName="+rootName+",id="+rootId);
		String provinceName=LocationHelper.getProvince();
		String cityName=LocationHelper.getCity();
		AccountManager.getInstance().loadRegionMenus(rootId, provinceName, cityName, true, loadCallback);
	}
	
	private void showMenu(List<MenuItem> items) {
		// A null or empty result shows a message saying the service isn't available in this city.
		// Its button closes the dialog and finishes with null.
		if (items == null || items.size()==0) {
			Logger.error("菜单为空");
			DialogUtil.DialogButtonListener cancel = new DialogUtil.DialogButtonListener() {
				
				@Override
				public void onDialogButtonClicked(Dialog dialog) {
					dialog.dismiss();
					finish(null);
				}
			};
			DialogUtil.showMessage(CcbApplication.jsonResults().context, "您当前所选城市尚未开通此项服务，请重新选择", cancel);
			return;
		}else{
			Logger.info("菜单size>0");
			for (MenuItem item : items) {
				Logger.info(item.toString());
			}
			// A new adapter is built on each load, so a reload after a city change replaces the
			// whole list.
			buildAdapter(items);
			listView.setAdapter(adapter);
		}
		
	}

	/**加载默认地区下的菜单*/
	private void loadDefaultMenu() {
		List<MenuItem> items=new ArrayList<MenuItem>();
		// The result always holds exactly one item. "手机商盟" is also routed here by loadMenuByRegion
		// but falls through to getDefaultMenu.
		if("网点查询".equals(rootName)){
			items.add(AccountManager.getInstance().getBranchQueryMenu());
		}else if("善融商城".equals(rootName)){
			items.add(AccountManager.getInstance().getMallMenu());
		}else{
			items.add(AccountManager.getInstance().getDefaultMenu());	
		}
		buildAdapter(items);
		listView.setAdapter(adapter);
	}

	private void buildAdapter(List<MenuItem> items) {
		ArrayList<Drawable> iconsList = new ArrayList<Drawable>();
		ArrayList<String> namesList = new ArrayList<String>();
		Resources res = mContext.getResources();
		int currentSkin = ThemeManager.getInstance().getThemeId();
		for (MenuItem item : items) {
			Drawable drawable = null;
			if(item instanceof IconMenuItem){
				drawable = ((IconMenuItem) item).getIcon();
			}else{
				int resId = ThemeIconMapping.getImgResIdByName(item.getLink());
				drawable = res.getDrawable(resId);
			}
			// Only theme id 1 triggers the icon override. Any other theme keeps the icon chosen
			// above.
			if(currentSkin == 1){
				// The asset is read and parsed again for every item while this theme is active,
				// and the result overwrites the static field.
				themesJson = readJsonAsset("themes/themes.json");

				JSONArray themeItems = null;
				try {
					// The object at index currentSkin in the "themes" array maps an item's code to
					// the name of a drawable.
					themeItems = themesJson.getJSONArray("themes");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String themeKey = null;
				// Only an IconMenuItem supplies a key, taken from getCode.
				if(item instanceof IconMenuItem){
					themeKey = item.getCode();
				}
				
				try {
					// getString throws when the key is absent, and the outer catch then leaves the
					// default icon in place. For example, with theme 1 and a code missing from
					// themes[1], the row keeps its normal icon.
					if (themeItems.getJSONObject(currentSkin).getString(
							themeKey) != null) {
						String name = null;
						try {
							name = themeItems.getJSONObject(currentSkin)
									.getString(themeKey);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Field field = null;
						try {
							// The drawable name is resolved by reflection on R.drawable. An
							// unknown name leaves field null, so the default icon is kept.
							field = R.drawable.class.getField(name);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}
						if (field != null) {
							try {
								// getInt(null) reads the static resource id held by the R.drawable
								// field.
								drawable = getResources().getDrawable(field.getInt(null));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			iconsList.add(drawable);
			namesList.add(item.getName());
		}
		// One true flag per row, matching the icon and name lists in length.
		ArrayList<Boolean> initData = new ArrayList<Boolean>();
		for (int i = 0; i < iconsList.size(); i++) {
			initData.add(true);
		}
		adapter = new FavorItemAdapter(mContext, iconsList, namesList, items,initData);
	}

	private static JSONObject themesJson = null;
	
	private void initViews() {
		// Unlike the other favorites add page, this one shows the tabs and the city selector.
		findViewById(R.id.layout_tabs).setVisibility(View.VISIBLE);
		findViewById(R.id.lvl2_customer_city_layout).setVisibility(View.VISIBLE);
		cityView = findViewById(R.id.lvl2_customer_city_layout);
		cityText = (TextView)cityView.findViewById(R.id.txt);
		cityText.setText(LocationHelper.getCity());
		cityView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the region list; the chosen province and city come back through onResult.
				Intent intent = new Intent(mContext,EbsPListActivity.class);
				startActivity(intent);
			}	
		});
		((Button) findViewById(R.id.home_page)).setBackgroundResource(R.drawable.myfavor_tab_03);
		((Button) findViewById(R.id.home_page)).setTextColor(Color.WHITE);
		View view=findViewById(R.id.layout_add);
		view.setBackgroundResource(R.drawable.myfavor_add_gray_yue);
		view.setClickable(false);
		((Button) findViewById(R.id.user_manager)).setBackgroundResource(R.drawable.myfavor_tab_02);
		((Button) findViewById(R.id.user_manager)).setTextColor(Color.BLACK);
		findViewById(R.id.customer_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
		TextView confirmBtn = (TextView) findViewById(R.id.customer_name);
		confirmBtn.setText("确定");
		confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				for (MenuItem item : selectedItems) {
					Logger.info("我的最爱，添加"+item.getName());
					AccountManager.getInstance().addFavor(item);
				}
				// After each entry is added, the whole selection is passed once to saveFavorRegion
				// and once to updateFavors.
				AccountManager.getInstance().saveFavorRegion(selectedItems);
				
				AccountManager.getInstance().updateFavors(selectedItems);
				finish("finish");
			}
		});
		listView = (ListView) findViewById(R.id.lvl2_customer_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Rows already marked as favorites are ignored.
				if(view.findViewById(R.id.item_select).getVisibility()==View.VISIBLE){
					Logger.info("已添加，不处理");
					return;
				}
				toggleSelection(view, position, FavorAddLvl2Yue.this.adapter);
			}
		});
	}

	/**
	 * @param view
	 * @param position
	 *            索引
	 * @param mitemadapter
	 *            列表适配器
	 */
	private void toggleSelection(View view, int position, FavorItemAdapter mitemadapter) {
		// The visibility of the checkmark view is the selection state. Toggling it also updates
		// selectedItems and the adapter's checked flag.
		View selectView = view.findViewById(R.id.ivCaMenuChecked);
		MenuItem selected = (MenuItem) mitemadapter.getExtraInfo(position);
		if (selectView.getVisibility() != View.VISIBLE) {
			selectView.setVisibility(View.VISIBLE);
			selectedItems.add(selected);
			mitemadapter.setChecked(position, true);
		} else {
			selectView.setVisibility(View.INVISIBLE);
			selectedItems.remove(selected);
			mitemadapter.setChecked(position, false);
		}
	}
	
	private void loadMenuByRegion() {
		// These three roots skip the network request and the loading dialog.
		if ("网点查询".equals(rootName) || "手机商盟".equals(rootName) || "善融商城".equals(rootName)) {
			// 网点查询、手机商盟和善融商城加载默认菜单
			loadDefaultMenu();
		} else {
			// The dialog is shown before the request, so the callback can dismiss it when the
			// menus arrive.
			loadingDialog = DialogUtil.createLoadingDialog(CcbApplication.jsonResults().context);
			loadingDialog.show();
			requestMenu();
		}
	}

	/**
	 * 地区展示页的回调
	 * @param obj
	 */
	@Override
	public void onResult(Object obj) {
		Logger.info(tag + ",onResult");
		
		try {
			// A wrong type or a missing extra throws here. The catch only logs it, so the
			// location, the list and the label stay unchanged.
			Intent intent = (Intent)obj;
			Province region = (Province) intent.getSerializableExtra("region");
			City city = (City) intent.getSerializableExtra("city");
			
			String provinceName = region.getName();
			String provinceCode = region.getId();
			String cityName = city.getName();
			String cityCode = city.getId();
			
			// When the city and province are unchanged, only the stored location is refreshed,
			// including the codes. A different region clears the selection, because those items
			// belong to the old list, and then reloads.
			if (LocationHelper.getCity().equals(cityName) && LocationHelper.getProvince().equals(provinceName)) {
				// 如果没有变动，不请求菜单
				LocationHelper.setUserLocation(provinceName, cityName, provinceCode, cityCode);
			} else {
				LocationHelper.setUserLocation(provinceName, cityName, provinceCode, cityCode);
				selectedItems.clear();
				loadMenuByRegion();
			}
			
			// The label is updated in both branches.
			cityText.setText(cityName);
			Logger.info("定位成功" + region.getName() + " - " + cityName);
		} catch (Exception e) {
			Logger.info("定位失败");
		}
	}
	
	/**
	 * Returns null when the asset cannot be read or parsed; the stream is closed after reading.
	 */
	private static JSONObject readJsonAsset(String assetPath) {
		InputStream inputStream = CommonUtils
				.openAsset(assetPath);
		JSONObject json = null;
		String jsonString = null;
		try {
			jsonString = CommonUtils.readStream(inputStream,
					null);
		} catch (IOException e) {
			// ignore
		} finally {
			try {
				// The close is guarded for a null stream, and any failure to close is ignored.
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		if (jsonString != null) {
			try {
				json = new JSONObject(jsonString.toString());
			} catch (JSONException e) {
			}
		}
		return json;
	}
}
