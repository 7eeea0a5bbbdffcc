/*
 * Holds the static state and request helpers shared by the follow screens. There are separate code
 * lists for followed items, for the add screen and for items cancelled in the setting screen, and
 * the activities read and replace these fields directly. addAttention and cancelAttention send
 * NFOC01 requests through RequestHelper; a successful cancel removes the item at the given
 * position and calls refreshAll. refreshAttentionView chooses which panel to update from
 * paramsContrl (0, 1 or 2) and the two enabled flags. filterProducts and getUnattentedCodes split
 * product data by followed code.
 */
package com.symetor.attention_products;

import android.content.Context;
import android.util.Log;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.activity.QuoteListManager2;
import com.symetor.mpcnewtouch.activity.WatchListPanel;
import com.symetor.mpcnewtouch.activity.WatchlistQuotePanel;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功	能:全局助手类-处理各个界面关注，自选交互
 */
public class AttentionProductHelper {
	
	//关注行情列表数据--SecurityInfo
	public static ArrayList<SecurityInfo> detailsOne = null;
	public static ArrayList<SecurityInfo> detailsTwo = null;
	public static ArrayList<SecurityInfo> detailsThree = null;
	public static ArrayList<SecurityInfo> detailsFour = null;
	
	//列表数据
	public static ArrayList<String> listTypeOne;
	/**
	 * Followed codes for product type "2"; listTypeFour and listTypeThree play the same role for
	 * "4" and "3", and cancelAttention removes from them by position. listTypeOne and listTypeFive
	 * are only passed as the second list of a group in refreshAttentionView.
	 */
	public static ArrayList<String> listTypeTwo;
	public static ArrayList<String> listTypeFour;
	public static ArrayList<String> listTypeFive;
	/**
	 * The only list of this block with an initial empty value; the others stay null until assigned
	 * from outside.
	 */
	public static ArrayList<String> listTypeThree = new ArrayList<String>();
	public static String productCodeOne;
	public static String productCodeTwo;
	
	//添加关注页面使用的列表数据
	public static ArrayList<String> attentionedCodesA;
	/**
	 * The add screen pairs A, C and E with types "2", "4" and "3"; B and D are only passed in
	 * refreshAttentionView's control-2 branches where typeOneEnabled is 1.
	 */
	public static ArrayList<String> attentionedCodesB;
	public static ArrayList<String> attentionedCodesC;
	public static ArrayList<String> attentionedCodesD;
	public static ArrayList<String> attentionedCodesE;
	
	//取消关注后移入的列表
	public static ArrayList<String> cancelledListTypeTwo = new ArrayList<String>();
	public static ArrayList<String> cancelledListTypeFour = new ArrayList<String>();
	public static ArrayList<String> cancelledListTypeThree = new ArrayList<String>();
	
	/**
	 * refreshAttentionView only has branches for the values 0 and 1; with any other value, only
	 * its refresh-rate calls take effect.
	 */
	public static int typeOneEnabled = 1;
	public static int typeTwoEnabled = 1;
	/**
	 * "1" sends refreshAll and the add screen's onStartConn through refreshAttentionView; any
	 * other value uses their direct load calls.
	 */
	public static String refreshCode = "0";//添加关注删除关注刷新code
	/**
	 * The default "--" contains "-", so getRefreshInterval returns 0 for it.
	 */
	public static String typeOneText = "--";//刷新频率（分钟）
	public static String typeTwoText = "--";//刷新频率（分钟）
	public static String typeThreeText = "--";//刷新频率（分钟）
	
	public static Boolean isRefreshing = false;//正在刷新开关标识	
	/**
	 * Replaced on every add or cancel call. Because both methods are static synchronized, each
	 * call creates its callback and sends it before another call can replace it.
	 */
	private static EbsBaseHandler cachedCallback = null;//重用
	
	private static ArrayList<String> cachedResultList = new ArrayList<String>();
	
	public static final String queryKey = StringTable.decode(StringTable.encodedTable9);
	
	//查询请求
	public static ArrayList<String> queryProductList(Context context, String type,EbsBaseHandler callback) {			
		// Sends NFOC02 for one product type; the response goes to the given callback. The returned
		// list is the shared cachedResultList as it stands, not the response data.
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		params1.put("txCode", "NFOC02");
		params1.put("product_type", type);
		Log.e("params", params1.toString());
		RequestHelper.sendRequest((CcbBaseAct) context, callback, params1);
		return cachedResultList;
	}
	
	//取消关注-synchronized
	public static synchronized void cancelAttention(Context context,String productCode,String productType,String operation,int position) {
		// An errCode in the response is passed to handleDefaultErr, but processing does not stop
		// there. The first element of the "response" array is then checked for status "01", and
		// its result must have opt_flag "1" before any list changes.
		cachedCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if(json.toString().contains("errCode")){
					handleDefaultErr(json);
				}
				if(json.toString().contains("opt_flag")){
					JSONObject innerRsp = json.getJSONArray("response").getJSONObject(0);
					JSONObject  result = innerRsp.getJSONObject("result");
					if ("01".equals(innerRsp.getString("status"))) {
						String optFlag = result.getString("opt_flag");
						Logger.info("取消关注 opt_flag="+optFlag);
						if("1".equals(optFlag)){
							if("2".equals(productType)){
								// The cancelled code is recorded once, and then the entry at
								// position is removed. For example, listTypeTwo [A, B, C] with
								// position 1 puts B into cancelledListTypeTwo, leaves [A, C] and
								// passes 1 to setFirstSort. position must still point at the same
								// code as when the message was built.
								if(!cancelledListTypeTwo.contains(listTypeTwo.get(position))){
									cancelledListTypeTwo.add(listTypeTwo.get(position));
								}
								listTypeTwo.remove(position);
								WatchListPanel.getInstance().setFirstSort(position);//设置新列表			
							}
							else if("4".equals(productType)){
								if(!cancelledListTypeFour.contains(listTypeFour.get(position))){
									cancelledListTypeFour.add(listTypeFour.get(position));
								}
								listTypeFour.remove(position);
								WatchListPanel.getInstance().setSecondSort(position);//设置新列表
							}
							else if("3".equals(productType)){
								if(!cancelledListTypeThree.contains(listTypeThree.get(position))){
									cancelledListTypeThree.add(listTypeThree.get(position));
								}
								listTypeThree.remove(position);
								WatchListPanel.getInstance().setThirdSort(position);//设置新列表
							}
							// Runs only after a successful removal, so the setting panel is
							// reloaded from the shortened lists.
							AttentionProductHelper.refreshAll();//刷新--数据更新	
						}
					}
				}
			}
		};	
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("txCode", "NFOC01");
		params.put("product_code", productCode);
		params.put("product_type", productType);
		// Only the exact string "1" sends operation "1"; any other value, including null, sends
		// "0". The setting screen cancels with "1" and the add screen adds with "0".
		if("1".equals(operation)){
			params.put("operation", "1");
		}else{
			params.put("operation", "0");
		}
		// context must be an instance of the base activity type, or the cast throws
		// ClassCastException.
		RequestHelper.sendRequest((CcbBaseAct) context, cachedCallback, params);
	}
	
	
	//添加关注-synchronized
	public static synchronized void addAttention(Context context,String productCode,String productType,String operation) {
		// This callback only logs opt_flag and changes no list. The add screen's lists are rebuilt
		// instead in its onStartConn merge.
		cachedCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if(json.toString().contains("errCode")){
					handleDefaultErr(json);
				}
				if(json.toString().contains("opt_flag")){
					JSONObject innerRsp = json.getJSONArray("response").getJSONObject(0);
					JSONObject  result = innerRsp.getJSONObject("result");
					if ("01".equals(innerRsp.getString("status"))) {
						Logger.info("添加数据关注产品"+"  ：opt_flag="+result.getString("opt_flag"));
					}
				}
			}
		};	
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("txCode", "NFOC01");
		params.put("product_code", productCode);
		params.put("product_type", productType);
		if("1".equals(operation)){
			params.put("operation", "1");
		}else{
			params.put("operation", "0");
		}
		RequestHelper.sendRequest((CcbBaseAct) context, cachedCallback, params);		
	}
	

	//各个界面自选同步，行情同步
	public static void refreshAttentionView(HashMap<String, Object> params){
		
		// The map must hold an Integer under "paramsContrl"; a missing key fails when unboxing.
		// Primary and secondary refresh rates are set for every control value. Control 0 updates
		// WatchlistQuotePanel, 1 updates WatchListPanel and 2 updates QuoteListManager2.
		int paramsContrl = (Integer)params.get("paramsContrl");//统一参数控制
		WatchlistQuotePanel.getInstance().setPrimaryRefreshRate(AttentionProductHelper.typeOneText);//设置刷新时间
		WatchlistQuotePanel.getInstance().setSecondaryRefreshRate(AttentionProductHelper.typeTwoText);//设置刷新时间
		// Within each control value the flag pair picks the layout. (0,0) gives two groups
		// labelled productCodeOne/Two. (1,1) gives three groups with listTypeOne/Five (or B/D) as
		// second lists. (1,0) gives two such groups, and (0,1) gives three labelled groups. The
		// tertiary refresh rate is set only in the three-group branches.
		if(paramsContrl == 0){			
			if(typeOneEnabled == 0 && typeTwoEnabled == 0){
				WatchlistQuotePanel.getInstance().updateDisplay(listTypeTwo, productCodeOne, 
						listTypeFour, productCodeTwo);
			}else if((1 == typeOneEnabled) && (1 == typeTwoEnabled)){//三种商品
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				WatchlistQuotePanel.getInstance().updateAllQuotes(listTypeTwo, listTypeOne, 
						listTypeFour, listTypeFive,
		      			listTypeThree, listTypeThree);  			
			}else if((1 == typeOneEnabled) && (typeTwoEnabled == 0)){
				WatchlistQuotePanel.getInstance().updatePrimarySecondaryQuotes(listTypeTwo, listTypeOne,
	      				listTypeFour, listTypeFive);    			
			}else if((typeOneEnabled == 0) && (1 == typeTwoEnabled)){
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				WatchlistQuotePanel.getInstance().updateDisplayWithTertiary(listTypeTwo, productCodeOne,
	    				listTypeFour, productCodeTwo,
	    				listTypeThree, listTypeThree);		
			}						
		}else if(1 == paramsContrl){			
			if(typeOneEnabled == 0 && typeTwoEnabled == 0){
				WatchListPanel.getInstance().loadSectionsWithNames(listTypeTwo, productCodeOne, 
						listTypeFour, productCodeTwo);											
			}else if((1 == typeOneEnabled)&&(1 == typeTwoEnabled)){
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				WatchListPanel.getInstance().loadThreeSections(listTypeTwo, listTypeOne, 
	      				listTypeFour, listTypeFive,
	      				listTypeThree, listTypeThree);
			}else if((1 == typeOneEnabled)&&(typeTwoEnabled == 0)){
				WatchListPanel.getInstance().loadTwoSections(listTypeTwo, listTypeOne, 
						listTypeFour, listTypeFive);																					    			
			}else if((typeOneEnabled == 0)&&(1 == typeTwoEnabled)){
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				WatchListPanel.getInstance().loadThreeSectionsWithNames(listTypeTwo, productCodeOne, 
	      				listTypeFour, productCodeTwo,
	      				listTypeThree, listTypeThree);
			}			
		}else if(2 == paramsContrl){
			//刷新添加关注界面
			if(typeOneEnabled == 0 && typeTwoEnabled == 0){
			    QuoteListManager2.getInstance().updateWithLabels(attentionedCodesA, productCodeOne,
		    			attentionedCodesC, productCodeTwo);
			}else if((1 == typeOneEnabled)&&(1 == typeTwoEnabled)){
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				QuoteListManager2.getInstance().updateAllGroups(attentionedCodesA, attentionedCodesB,
	      				attentionedCodesC, attentionedCodesD,
	      				attentionedCodesE, attentionedCodesE);
			}else if((1 == typeOneEnabled)&&(typeTwoEnabled == 0)){
				QuoteListManager2.getInstance().updateCoreGroups(attentionedCodesA, attentionedCodesB,
						attentionedCodesC, attentionedCodesD);																				    		
			}else if((typeOneEnabled == 0)&&(1 == typeTwoEnabled)){
				WatchlistQuotePanel.getInstance().setTertiaryRefreshRate(AttentionProductHelper.typeThreeText);//设置刷新时间
				QuoteListManager2.getInstance().updateWithAllGroups(attentionedCodesA, productCodeOne,
	      				attentionedCodesC, productCodeTwo,
	      				attentionedCodesE, attentionedCodesE);			    			
			}
		}				
	}	
	
	/**
	 * 筛选出关注和未关注的商品数据
	 * @param attentionedList:关注数据（产品code列表）
	 * @param productList:商品数据（产品详情）
	 * @param selected:true-返回关注列表，false-返回未关注列表
	 * @return 筛选后的商品数据；数量一致且未要求关注列表时返回空列表
	 */		
	public static synchronized ArrayList<SecurityInfo> filterProducts(
			ArrayList<String> attentionedList,ArrayList<SecurityInfo> productList,Boolean selected) {
		ArrayList<SecurityInfo> attentionedListTemp = new ArrayList<SecurityInfo>();
		// Equal sizes with selected false skip the loop and return an empty list. For example, 3
		// followed codes and 3 products give no unfollowed items, while followed [A] with products
		// A, B and C return copies of B and C.
		if(attentionedList.size() != productList.size() || selected){
			if(selected){//关注列表
				for (int i = 0; i < productList.size(); i++) {				
					SecurityInfo security = productList.get(i);
					String productCode = security.getMarketCode();
					// Each match is a new SecurityInfo holding seven copied fields, so the
					// contains check against the result list compares copies through
					// SecurityInfo's equals.
					SecurityInfo infoTemp1 = new SecurityInfo();										
					infoTemp1.setAttr7(security.getAttr7());
					infoTemp1.setAttr5(security.getAttr5());
					infoTemp1.setAttr12(security.getAttr12());
					infoTemp1.setAttr13(security.getAttr13());
					infoTemp1.setAttr4(security.getAttr4());
					infoTemp1.setMarketCode(security.getMarketCode());						
					infoTemp1.setAttr1(security.getAttr1());
									
					if(attentionedList.contains(productCode) && !attentionedListTemp.contains(infoTemp1)){
						attentionedListTemp.add(infoTemp1);
					}
					
				}
				Logger.info("关注列表attentionedList =" + attentionedListTemp.size());
			}else{//未关注列表
				ArrayList<SecurityInfo> unAttentionedListTemp = new ArrayList<SecurityInfo>();
				for (int i = 0; i < productList.size(); i++) {				
					SecurityInfo security = productList.get(i);
					String productCode = security.getMarketCode();
					SecurityInfo infoTemp2 = new SecurityInfo();										
					infoTemp2.setAttr7(security.getAttr7());
					infoTemp2.setAttr5(security.getAttr5());
					infoTemp2.setAttr12(security.getAttr12());
					infoTemp2.setAttr13(security.getAttr13());
					infoTemp2.setAttr4(security.getAttr4());
					infoTemp2.setMarketCode(security.getMarketCode());
					infoTemp2.setAttr1(security.getAttr1());
									
					if(attentionedList.contains(productCode)){
						if(!attentionedListTemp.contains(infoTemp2)){
							attentionedListTemp.add(infoTemp2);
						}
					}else{							
						if(!unAttentionedListTemp.contains(infoTemp2)){
							unAttentionedListTemp.add(infoTemp2);
						}								
					}
					
				}
				Logger.info("关注列表attentionedList =" + attentionedListTemp.size()+
						"未关注列表 unAttentionedList" + unAttentionedListTemp.size());
				// In this branch selected is false, so the unfollowed list is the one returned.
				attentionedListTemp = selected ? attentionedListTemp : unAttentionedListTemp;
			}									
		}
		return attentionedListTemp;
	}
	
	
	/**
	 * 功	能:未关注产品筛选
	 * @param attendtedList 已关注的产品代码
	 * @param productList 全部产品代码
	 * @return 未关注的产品代码
	 */	
	public static synchronized ArrayList<String> getUnattentedCodes(ArrayList<String> attendtedList,
			                                    ArrayList<String> productList){
		ArrayList<String> attendtedListTemp = new ArrayList<String>();
		// Input order is kept, and repeated codes in productList are all kept. For example,
		// followed [A] and all [A, B, B] give [B, B].
		for (int i = 0; i < productList.size(); i++) {
			if (!attendtedList.contains(productList.get(i))) {
				attendtedListTemp.add(productList.get(i));
			}			
		}
		Logger.info("代理贵金属的未关注的数据 dlj_unAttentionlist =" + attendtedListTemp.size());
		Logger.info("代理贵金属的关注的数据 attentionList =" + attendtedList.size());
		return attendtedListTemp;
	}
	
		
	/**
	 * 功	能 : 获取界面刷新时间（毫秒）
	 */
	public static long getRefreshInterval(Boolean isTypeOne){
		// Converts minutes to milliseconds: "1.5" gives 1.5 × 60000 = 90000. Any text containing
		// "-" gives 0. Other text that is not a number makes Float.valueOf throw
		// NumberFormatException. The product is cast to int before widening to long.
		long refreshInterval = 0;
		if(isTypeOne){
			if(!AttentionProductHelper.typeOneText.contains("-")){
				refreshInterval = (int)(Float.valueOf(AttentionProductHelper.typeOneText)*60000.0F);
				Logger.info("贵金属刷新时间；" + refreshInterval);
			}
		}else{
			if(!AttentionProductHelper.typeTwoText.contains("-")){
				refreshInterval = (int)(Float.valueOf(AttentionProductHelper.typeTwoText)*60000.0F);
				Logger.info("贵金属双向刷新时间；" + refreshInterval);
			}
		}	
		
		return refreshInterval;
	}
	
		
	/**
	 * 功	能:刷新界面
	 */
	public static void refreshAll(){
		// Uses market type 8, where the add screen uses 9. With refreshCode "1" it delegates with
		// control 1. Otherwise only typeTwoEnabled decides between three labelled sections, with
		// listTypeThree in both third slots, and two labelled sections.
		WatchlistQuotePanel.getInstance().setPrimaryVisible(false);
		WatchlistQuotePanel.getInstance().setTertiaryVisible(false);
		TradeConfig.getInstance().setMarketType(8);
		
		if(refreshCode.equals("1")){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("paramsContrl", 1);
			AttentionProductHelper.refreshAttentionView(params);				
		}else{
			if(1 == typeTwoEnabled){//三种商品				 	    		
	    		WatchListPanel.getInstance().loadThreeSectionsWithNames(listTypeTwo, productCodeOne, 
				      				listTypeFour, productCodeTwo,
				      				listTypeThree, listTypeThree);
		    } else {
				WatchListPanel.getInstance().loadSectionsWithNames(listTypeTwo, productCodeOne, 
									listTypeFour, productCodeTwo);
		    }
		}
	}

}
