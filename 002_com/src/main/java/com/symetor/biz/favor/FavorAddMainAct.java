/*
 * Shows a two-tab picker for adding favourites: one tab lists bank service roots taken from the
 * account's root codes, the other lists seven fixed service groups whose icons come from the
 * current theme. setupViews wires the header, region banner, tabs and list, builds both adapters,
 * then replays a click on whichever tab bankMode names, so the tab handlers are the one place that
 * swaps the list adapter and tab styling. Tapping a row opens the matching second-level screen
 * with the row's root name. onResult stores a picked province and city as the user location, or
 * closes the screen when handed "finish".
 */
package com.symetor.biz.favor;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.menu.AccountManager;
import com.symetor.menu.ThemeIconMapping;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.LocationHelper;
import com.brinolin.main.R;
import com.solvodor.framework.view.EbsPListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorAddMainAct extends CcbBaseAct {

	private View regionView;

	private Button bankTab;
	private Button yueTab;

	private ListView listView;
	
	private FavorItemAdapter bankAdapter;
	private FavorItemAdapter yueAdapter;
	
	/**
	 * Selects which adapter the list shows and which second-level screen a row opens; only the tab
	 * handlers set it, and it is kept across resumes so the last chosen tab is restored.
	 */
	private boolean bankMode;
	
	public FavorAddMainAct(){
		bankMode=true;
	}
	private View addButton;
	private TextView locationText;
	
	private final int requestCode=0xFF01;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.favor_add_main);
		// Any failure inside setupViews, such as a missing theme drawable, is only printed, and
		// the views after the failing step stay unwired.
		try {
			setupViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs after onCreate, so locationText is already bound here; setupViews then runs again,
	 * rebuilding both adapters and re-clicking the remembered tab.
	 */
	protected void onResume(){
		super.onResume();
		locationText.setText(LocationHelper.getCity());
		try {
			setupViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setupViews() throws Exception{
		regionView=findViewById(R.id.shenzhen_banner);
		locationText=(TextView) regionView.findViewById(R.id.topTextView1);
		
		regionView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						EbsPListActivity.class);
				startActivity(intent);
			}
			
		});
		findViewById(R.id.favorhead_image_btn).setVisibility(View.INVISIBLE);
		TextView textBt1 = (TextView) findViewById(R.id.favorhead_text_btn1);
		textBt1.setText("返回");
		textBt1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish(null);
			}
		});
		textBt1.setVisibility(View.VISIBLE);
		findViewById(R.id.favorhead_text_btn2).setVisibility(View.INVISIBLE);
		
		//标签页按钮 银行服务
		bankTab=(Button) findViewById(R.id.MyFavor_tab1);//银行(银行服务)
		//乐悦服务
		yueTab=(Button) findViewById(R.id.MyFavor_tab2);//乐悦
		
		//两个服务对应的列表
		listView=(ListView) findViewById(R.id.myfavor_item_lv);

		buildBankAdapter();
		buildYueAdapter();

		addButton=findViewById(R.id.addBtn_layout);
		// The add button starts inert with a grey background, and each tab handler only swaps in
		// the grey image for its own tab.
		addButton.setClickable(false);
		addButton.setBackgroundResource(R.drawable.myfavor_add_gray_mbank);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// 主要是增加第二层页面的实现
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// Bank rows pass their root code, held as the adapter's extra info, while Yue rows
				// pass their label; for Yue rows the label and the extra info are the same text.
				if(bankMode){
					String rootName=(String) bankAdapter.getExtraInfo(position);
					Intent intent=new Intent(mContext, FavorAddLvl2Mbank.class);
					intent.putExtra("rootName", rootName);
					startActivity(intent);
				}else{
					String name=(String) yueAdapter.getItem(position);
					Intent intent=new Intent(mContext, FavorAddLvl2Yue.class);
					intent.putExtra("rootName", name);
					startActivity(intent);
				}
			}
		});
		
		bankTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				addButton.setBackgroundResource(R.drawable.myfavor_add_gray_mbank);
				// The region banner is visible only while the Yue tab is selected.
				regionView.setVisibility(View.GONE);
				bankTab.setBackgroundResource(R.drawable.myfavor_tab_02);
				bankTab.setTextColor(Color.BLACK);
				yueTab.setBackgroundResource(R.drawable.myfavor_tab_03);
				yueTab.setTextColor(Color.WHITE);
				bankMode=true;
				listView.setAdapter(bankAdapter);
			}
		});
		
		yueTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				addButton.setBackgroundResource(R.drawable.myfavor_add_gray_yue);
				regionView.setVisibility(View.VISIBLE);
				bankTab.setBackgroundResource(R.drawable.myfavor_tab_03);
				bankTab.setTextColor(Color.WHITE);
				yueTab.setBackgroundResource(R.drawable.myfavor_tab_02);
				yueTab.setTextColor(Color.BLACK);
				//goto yueAdapter
				bankMode=false;
				listView.setAdapter(yueAdapter);
				
			}
		});
		// Replaying the tab click applies styling, banner visibility and adapter in one step; on
		// first entry bankMode is true, so the bank tab is shown.
		if(bankMode){
			bankTab.performClick();
		}else{
			yueTab.performClick();
		}
	}

	/**
	 * Builds one row per root code, with icon and label looked up by code in the theme mapping
	 * tables; editModes is all false, so the adapter draws no check marks for these rows.
	 */
	private void buildBankAdapter() {
		
		ArrayList<String> names=AccountManager.getInstance().getRootCodes();

		ArrayList<String> tmpNames=new ArrayList<String>();
		for(int i=0;i<names.size();i++){
			// Codes equal to "208" are dropped while order is kept, e.g. codes [A, 208, B] give
			// rows A then B.
			if(!"208".equals(names.get(i))){
				tmpNames.add(names.get(i));
			}
		}
		names=tmpNames;
		
		ArrayList<String> labels=new ArrayList<String>();
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		
		HashMap<String, String> theme=ThemeIconMapping.getNameMap();
		HashMap<String,Integer> iconMapping=ThemeIconMapping.getIconMap();
		Resources res=mContext.getResources();
		for(String name:names){
			// Each remaining code needs an entry in both maps; a code missing from the icon map
			// makes the Integer unboxing throw, which aborts setupViews.
			icons.add(res.getDrawable(iconMapping.get(name)));
			labels.add(theme.get(name));
		}
		
		List<Boolean> editModes=new ArrayList<Boolean>();
		for (int i = 0; i < icons.size(); i++) {
			editModes.add(false);
		}
		
		bankAdapter = new FavorItemAdapter(mContext, icons, labels, names, editModes);
	}
	
	/**
	 * Reads the current theme's entry from the themes asset, resolves seven drawable names to
	 * resource ids by reflection, and adds seven rows in key order with label and extra info set
	 * to the same text.
	 */
	private void buildYueAdapter() throws Exception{

		ArrayList<String> labels=new ArrayList<String>();
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		ArrayList<Boolean> editModes=new ArrayList<Boolean>();
		ArrayList<String> extraInfos=new ArrayList<String>();
		
		Resources res=mContext.getResources();
		int themeId = ThemeManager.getInstance().getThemeId();
		JSONObject themeJson = readJsonAsset("themes/themes.json"); 
		JSONArray array = themeJson.getJSONArray("themes");
		String[] keys = new String[]{ "shfw", "xzjy", "wdcx", "ylcx", "yhzq", "gdfw", "srsc" };
		// themeId is used directly as the array index, so it must fall inside the themes array;
		// e.g. themeId 2 reads the third theme object.
		String typeGdfwDrawableString=array.getJSONObject(themeId).getString(keys[0]);
		String typeXzjyDrawableString=array.getJSONObject(themeId).getString(keys[1]);
		String typeWdcxDrawableString=array.getJSONObject(themeId).getString(keys[2]);
		
		String typeYlcxDrawableString=array.getJSONObject(themeId).getString(keys[3]);
		String typeYhzqDrawableString=array.getJSONObject(themeId).getString(keys[4]);
		String typeFwDrawableString=array.getJSONObject(themeId).getString(keys[5]);
		String typeSrscDrawableString=array.getJSONObject(themeId).getString(keys[6]);
		
		// getField throws NoSuchFieldException when the JSON names a drawable that R.drawable
		// lacks; getInt(null) then reads the static resource id.
		Field typeGdfwDrawableField=R.drawable.class.getField(typeGdfwDrawableString);
		Field typeXzjyDrawableField=R.drawable.class.getField(typeXzjyDrawableString);
		Field typeWdcxDrawableField=R.drawable.class.getField(typeWdcxDrawableString);
		
		Field typeYlcxDrawableField=R.drawable.class.getField(typeYlcxDrawableString);
		Field typeYhzqDrawableField=R.drawable.class.getField(typeYhzqDrawableString);
		Field typeFwDrawableField=R.drawable.class.getField(typeFwDrawableString);
		Field typeSrscDrawableField=R.drawable.class.getField(typeSrscDrawableString);
		
		labels.add("生活缴费");
		icons.add(res.getDrawable(typeGdfwDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("生活缴费");
		
		labels.add("行政教育");
		icons.add(res.getDrawable(typeXzjyDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("行政教育");
		
		labels.add("网点查询");
		icons.add(res.getDrawable(typeWdcxDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("网点查询");
		
		labels.add("娱乐出行");
		icons.add(res.getDrawable(typeYlcxDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("娱乐出行");
		
		
		labels.add("手机商盟");
		icons.add(res.getDrawable(typeYhzqDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("手机商盟");
		
		labels.add("更多服务");
		icons.add(res.getDrawable(typeFwDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("更多服务");
        
		labels.add("善融商城");
		icons.add(res.getDrawable(typeSrscDrawableField.getInt(null)));
        editModes.add(false);
        extraInfos.add("善融商城");
		
		yueAdapter=new FavorItemAdapter(mContext, icons, labels, extraInfos, editModes);
	}
    /**
     * Returns null when the asset cannot be read or is not valid JSON; the stream is closed once
     * the read has finished.
     */
    private static JSONObject readJsonAsset(String path) {
        InputStream is = CommonUtils.openAsset(path);
        String strJson = null;
        try {
            strJson = CommonUtils.readStream(is, null);
        } catch (IOException e1) {
            Logger.error("--------" + path + " maybe is null?" + "----------");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e2) {
                Logger.error(e2.toString());
            }
        }
        JSONObject json = null;
        if (strJson != null) {
            try {
                json = new JSONObject(strJson.toString());
            } catch (JSONException e) {
                Logger.error("format json failed");
            }
        }
        return json;
    }

	@Override
	public void onResult(Object data) {
		Logger.info(tag + ",onResult");
		// A result equal to "finish" closes this screen; anything else is treated as an Intent
		// carrying a Province under "region" and a City under "city".
		if (data == null || !"finish".equals(data)) {
			// 成功定位
			try {
				Province p = (Province) ((Intent) data).getSerializableExtra("region");
				City c = (City) ((Intent) data).getSerializableExtra("city");
				String user_pro_name = p.getName();
				String user_pro_id = p.getId();
				String user_city_name = c.getName();
				String user_city_id = c.getId();

				// Saves the province and city names and ids as the user location and shows the
				// city name in the banner; a null or malformed result fails inside the try and is
				// only logged.
				LocationHelper.setUserLocation(user_pro_name, user_city_name, user_pro_id, user_city_id);
				locationText.setText(user_city_name);
				Logger.info("定位成功" + p.getName() + " - " + user_city_name);
			} catch (Exception e) {
				// 获取信息失败
				Logger.info("定位失败");
			}
		} else {
			finish();
		}
	}
}
