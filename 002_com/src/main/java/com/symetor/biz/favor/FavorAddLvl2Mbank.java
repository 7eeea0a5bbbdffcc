/*
 * Shows the entries under one root menu, named by the intent extra "rootName", so the user can
 * pick some to add to favorites. onCreate builds the views first and then calls loadMenu. loadMenu
 * reads the entries from AccountManager, drops some of them based on a config parameter or on
 * login flags, and hands the rest to a FavorItemAdapter. Each tap on a row toggles that entry in
 * selectedItems. The confirm button adds every selected entry with addFavor and then finishes.
 */
package com.symetor.biz.favor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.menu.AccountManager;
import com.symetor.menu.MenuItem;
import com.symetor.menu.ThemeIconMapping;
import com.symetor.menu.dao.IconMenuItem;
import com.symetor.utils.BitmapUtils;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 最爱添加页（二级页）
 *
 */
public class FavorAddLvl2Mbank extends CcbBaseAct{
	/**
	 * Assigned in initViews, which must run before loadMenu calls setAdapter on it.
	 */
	private ListView listView;
	private List<MenuItem> menuItems;
	/**
	 * This is the subset that is actually shown, in the same order as menuItems. Adapter positions
	 * therefore index into this list.
	 */
	private List<MenuItem> filteredItems;
	/** 选择的元素 */
	private ArrayList<MenuItem> selectedItems;
	/** 列表适配器 */
	private FavorItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavor_add_gridview);
		// Created before any listener can fire, so toggleSelection and the confirm button never
		// see null.
		selectedItems = new ArrayList<MenuItem>();
		initViews();
		loadMenu();
	}

	private void loadMenu() {
		String rootName = getIntent().getStringExtra("rootName");
		Logger.info("rootName="+rootName);
		// Without a root there is nothing to list, so the activity closes and the return skips all
		// loading.
		if(rootName==null) {
			finish();
			Logger.info("无效root");
			return ;
		}
		// "FAVORS_MENU" reads the current favorites list. Any other value is treated as a parent
		// menu name.
		if(TextUtils.equals("FAVORS_MENU", rootName)) {
			menuItems = AccountManager.getInstance().getFavorMenus();
		} else {
			menuItems = AccountManager.getInstance().getSubMenus(rootName);
		}
		if(menuItems==null || menuItems.size()==0){
			Logger.info(" 没有可添加的子菜单 ");
			finish();
			return;
		}
		filteredItems = new ArrayList<MenuItem>();
		for (MenuItem item : menuItems) {
			// Ids 20315, 20316 and 20317 each check their own field in the OldCreditMenuRemove
			// JSON, and continue drops the item when that field is "1". A missing field makes
			// getString throw, and the catch keeps the item. For example, {"cashInstallment":"1"}
			// drops 20315, while 20316 hits the exception and stays.
			if("20315".equals(item.getId())){
				try{
					String paramValue = CommonParam.getParamValue("OldCreditMenuRemove");//信用卡（老）子菜单移除参数
					if(paramValue!=null&&!"".equals(paramValue)){
						JSONObject jsonObject = new JSONObject(paramValue);
						String cashInstallment = jsonObject.getString("cashInstallment");
						if("1".equals(cashInstallment)){
					    	continue;
					    }
					}
				}catch(Exception e){
					Logger.error("===e===" + e.toString());
	            }
			}
			if("20316".equals(item.getId())){
				try{
					String paramValue = CommonParam.getParamValue("OldCreditMenuRemove");//信用卡（老）子菜单移除参数
					if(paramValue!=null&&!"".equals(paramValue)){
						JSONObject jsonObject = new JSONObject(paramValue);
						String installmentQuery = jsonObject.getString("installmentQuery");
						if("1".equals(installmentQuery)){
					    	continue;
					    }
					}
				}catch(Exception e){
					Logger.error("===e===" + e.toString());
	            }
			}
			if("20317".equals(item.getId())){
				try{
					String paramValue = CommonParam.getParamValue("OldCreditMenuRemove");//信用卡（老）子菜单移除参数
					if(paramValue!=null&&!"".equals(paramValue)){
						JSONObject jsonObject = new JSONObject(paramValue);
						String eDragonCard = jsonObject.getString("eDragonCard");
						if("1".equals(eDragonCard)){
					    	continue;
					    }
					}
				}catch(Exception e){
					Logger.error("===e===" + e.toString());
	            }
			}
			Logger.info("===我的最爱===="+item.getName()+",from="+item.getSource()+",id="+item.getId());
			// Id 20510 is kept only when all four conditions hold: logged in, platformFlag "0",
			// platformFlag2 "1" and bindFlag "1". Every other id is added unconditionally.
			if("20510".equals(item.getId())){
				// 仅在满足平台标识与绑定标识时加入集合
				if(CcbApplication.loginModule()){
					if("0".equals(CcbApplication.jsonResults().getParam("platformFlag"))){
						if("1".equals(CcbApplication.jsonResults().getParam("platformFlag2"))){
							if("1".equals(CcbApplication.jsonResults().getParam("bindFlag"))){
								filteredItems.add(item);
							}
						}
					}
				}
			}else{
				filteredItems.add(item);
			}
		}
		buildAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// A visible item_select view marks an entry that is already a favorite, so the tap
				// is ignored.
				if(view.findViewById(R.id.item_select).getVisibility()==View.VISIBLE){
					Logger.info("已添加，不处理");
					return;
				}
				// The callback parameter named adapter shadows the field, so the field is
				// qualified with the activity name.
				toggleSelection(view, position, FavorAddLvl2Mbank.this.adapter);
			}
		});
	}

	private void initViews() {
		findViewById(R.id.layout_tabs).setVisibility(View.INVISIBLE);
		findViewById(R.id.lvl2_customer_city_layout).setVisibility(View.GONE);
		((Button) findViewById(R.id.home_page)).setBackgroundResource(R.drawable.myfavor_tab_02);
		((Button) findViewById(R.id.home_page)).setTextColor(Color.BLACK);
		View view=findViewById(R.id.layout_add);
		view.setBackgroundResource(R.drawable.myfavor_add_gray_mbank);
		// The add tab is shown as disabled because this page is already the add page.
		view.setClickable(false);
		((Button) findViewById(R.id.user_manager)).setBackgroundResource(R.drawable.myfavor_tab_03);
		((Button) findViewById(R.id.user_manager)).setTextColor(Color.WHITE);
		listView = (ListView) findViewById(R.id.lvl2_customer_list);
		findViewById(R.id.customer_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back passes null to finish, unlike confirm, which passes "finish".
				finish(null);
			}
		});
		TextView confirm = (TextView) findViewById(R.id.customer_name);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Entries are added in the order they were tapped. An empty selection just
				// finishes.
				for (MenuItem item : selectedItems) {
					Logger.info("我的最爱，添加"+item.getName()+",from="+item.getSource()+",id="+item.getId());
					AccountManager.getInstance().addFavor(item);
				}
				finish("finish");
			}
		});
	}

	/**
	 * An IconMenuItem with image bytes is decoded into a bitmap; without bytes it uses getIcon.
	 * Any other item loads a bundled drawable looked up by its link.
	 */
	private void buildAdapter() {
		ArrayList<Drawable> iconsList = new ArrayList<Drawable>();
		ArrayList<String> namesList = new ArrayList<String>();
		Resources res = mContext.getResources();
		for (MenuItem item : filteredItems) {
			Drawable drawable = null;
			if(item instanceof IconMenuItem){
				if(((IconMenuItem) item).getImageBytes()!=null){
					Bitmap bitmap = BitmapUtils.fromBytes(((IconMenuItem) item).getImageBytes());
					drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				}
				else{
					drawable = ((IconMenuItem) item).getIcon();
				}
			}else{
				int resId = ThemeIconMapping.getImgResIdByName(item.getLink());
				drawable = res.getDrawable(resId);
			}
			iconsList.add(drawable);
			namesList.add(item.getName());
		}
		// One true flag per row, so the flag list has the same length as the icon and name lists.
		ArrayList<Boolean> initData = new ArrayList<Boolean>();
		for (int i = 0; i < iconsList.size(); i++) {
			initData.add(true);
		}
		
		adapter = new FavorItemAdapter(mContext, iconsList, namesList, filteredItems,initData);
	}
	
	/**
	 * @param view
	 * @param position
	 *            索引
	 * @param mitemAdapter
	 *            列表适配器
	 */
	private void toggleSelection(View view, int position, FavorItemAdapter mitemAdapter) {
		// The visibility of the ivCaMenuChecked view is the selection state. Toggling it also
		// updates selectedItems and the adapter's checked flag, keeping all three in step.
		View selector = view.findViewById(R.id.ivCaMenuChecked);
		MenuItem selected = (MenuItem) mitemAdapter.getExtraInfo(position);
		if (selector.getVisibility() != View.VISIBLE) {
			selector.setVisibility(View.VISIBLE);
			selectedItems.add(selected);
			mitemAdapter.setChecked(position, true);
		} else {
			selector.setVisibility(View.INVISIBLE);
			// remove drops the first entry in the list equal to this one.
			selectedItems.remove(selected);
			mitemAdapter.setChecked(position, false);
		}
	}
}
