/*
 * Builds the fixed catalogue of entries for the companion collection app; each entry is a map with
 * "title", "image" (a drawable id) and "className" (the activity to open in that app). Five
 * single-entry lists each hold one entry type, and allItems joins them in a fixed order. moreItem
 * is a separate expand entry with an empty class name. Each instance builds fresh lists, and the
 * getters return those live lists rather than copies.
 */
package com.symetor.atms;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtmsItemData {
	
	/**
	 * Filled at the end of the constructor in the order eCash, city card, hiTong card, rail card,
	 * Hongshan card.
	 */
	public List<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> eCashItems = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> cityCardItems = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> hiTongCardItems = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> guidaoCardItems = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> hongshanCardItems = new ArrayList<Map<String, Object>>();
	public Map<String, Object> moreItem = new HashMap<String, Object>();
	
	public AtmsItemData(){
		moreItem.put("title", "更多");
		moreItem.put("image", R.drawable.atms_item_more);
		// Left empty; the selection screen detects the expand cell by comparing its title with a
		// string resource, not by this class name.
		moreItem.put("className", "");
		
		Map<String,Object> eCash = new HashMap<String,Object>();
		eCash.put("title", "电子现金充值");
		eCash.put("image", R.drawable.atms_electronic_wallet);
		eCash.put("className", "com.symetor.mobilepay.ChongZhiXiuGai");
		eCashItems.add(eCash);
		Map<String,Object> cityCard = new HashMap<String,Object>();
		cityCard.put("title", "湘通卡");
		cityCard.put("image", R.drawable.atms_item_default);
		// All four card entries share this target activity, so the title passed along is what
		// tells them apart.
		cityCard.put("className", "com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai");
		cityCardItems.add(cityCard);
		Map<String,Object> hiTongCard = new HashMap<String,Object>();
		hiTongCard.put("title", "黔通龙卡");
		hiTongCard.put("image", R.drawable.atms_item_default);
		hiTongCard.put("className", "com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai");
		hiTongCardItems.add(hiTongCard);
		Map<String,Object> guidaoCard = new HashMap<String,Object>();
		guidaoCard.put("title", "轨道交通卡");
		guidaoCard.put("image", R.drawable.atms_guidao_yunnan);
		guidaoCard.put("className", "com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai");
		guidaoCardItems.add(guidaoCard);
		Map<String,Object> hongshanCard = new HashMap<String,Object>();
		hongshanCard.put("title", "红山一卡通");
		hongshanCard.put("image", R.drawable.atms_hongshan_xinjiang);
		hongshanCard.put("className", "com.symetor.mobilepay.hangyechongzhi.SelectCardActivityXiuGai");
		hongshanCardItems.add(hongshanCard);
		
		// allItems holds the same map objects as the single lists, so changing an entry through
		// one list changes it in both.
		allItems.addAll(eCashItems);
		allItems.addAll(cityCardItems);
		allItems.addAll(hiTongCardItems);
		allItems.addAll(guidaoCardItems);
		allItems.addAll(hongshanCardItems);
		
	}
	
	public Map<String, Object> getMoreItem(){
		return moreItem ;
	}

	public List<Map<String, Object>> getECashItems() {
		return eCashItems;
	}

	public List<Map<String, Object>> getCityCardItems() {
		return cityCardItems;
	}

	public List<Map<String, Object>> getHiTongCardItems() {
		return hiTongCardItems;
	}

	public List<Map<String, Object>> getGuidaoCardItems() {
		return guidaoCardItems;
	}

	public List<Map<String, Object>> getHongshanCardItems() {
		return hongshanCardItems;
	}

	public List<Map<String, Object>> getAllItems() {
		return allItems;
	}
	
	
	
}
