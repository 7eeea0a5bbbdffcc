/*
 * Lets the user pick products to follow from a quote list and sends one add request per product
 * group. onCreate sets the title and builds the list through QuoteListManager2. The onStartConn
 * override can first merge the shared code lists in AttentionProductHelper, and then fills the
 * list. It does this either through refreshAttentionView with control 2 or by calling
 * QuoteListManager2 directly. The click area collects the pending selections, joins each non-empty
 * group with commas and calls addAttention with product types "2", "4" and "3". It then either
 * opens the query screen or finishes with a "page" result of "1".
 */
package com.symetor.attention_products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.mpcnewtouch.activity.QuoteListManager2;
import com.symetor.mpcnewtouch.activity.WatchlistQuotePanel;
import com.symetor.mpcnewtouch.util.TradeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import com.brinolin.main.R;

/**
 * 功	能:账户贵金属，双向，代理贵金属--添加关注
 */
public class AccMentalAddActivity extends CcbBaseAct {

	private Context context;
	private ListView listView = null;
	private AttentionProducts adapter = null;
	private EbsBaseHandler callbackOne = null;
	private EbsBaseHandler callbackTwo = null;
	private EbsBaseHandler callbackThree = null;
	
	private LinearLayout clickArea;//点击区域
	private TextView countTextOne,countTextTwo;
	private LinearLayout chartContainer;
	private ArrayList<String> selectedListOne = null;
	private ArrayList<String> selectedListTwo = null;
	private ArrayList<String> selectedListThree = null;
	private Handler handler;
	private String productTypeKey;
	private  StringBuilder productCodesBuilderOne,productCodesBuilderTwo,productCodesBuilderThree;
	/**
	 * Replaced in initViews by the boolean extra "type"; the click handler clears it after the
	 * first save, so later saves go back through returnToSettings instead of opening the query
	 * screen.
	 */
	private Boolean firstBackFlag = true;//第一次从贵金属行情界面返回
	/**
	 * Read from the "addAttentionAct" extra, which the setting screen's empty-list dialog sets to
	 * true; when true, onStartConn rebuilds the add-screen lists before loading them.
	 */
	private Boolean addFromSettingFlag = false;//从设置界面进入添加关注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.symetor.android.mif.R.layout.activity_attention_mental_add);
		setupTitle();
		initViews();//加载视图
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStartConn() {
		// The primary and tertiary quote panels are hidden and market type 9 is set before the
		// list is loaded; the setting screen's refreshAll uses 8 for the same step.
		WatchlistQuotePanel.getInstance().setPrimaryVisible(false);
		WatchlistQuotePanel.getInstance().setTertiaryVisible(false);
	    TradeConfig.getInstance().setMarketType(9);//添加关注页面
	    
		// Each add-screen list is rebuilt as followed codes, then previous add-screen codes, then
		// cancelled codes. The pairs are listTypeTwo→A, listTypeFour→C and listTypeThree→E. For
		// example, listTypeTwo [X], attentionedCodesA [Y] and cancelledListTypeTwo [Z] give A =
		// [X, Y, Z]. addAll appends, so a code present in two sources appears twice.
		if(addFromSettingFlag){
			ArrayList<String> emptyList = new ArrayList<String>();
			Logger.info("添加关注产品的产品数据合并");
			ArrayList<String> tempListTypeOne = new ArrayList<String>();
			tempListTypeOne.addAll(AttentionProductHelper.listTypeTwo);
			tempListTypeOne.addAll(AttentionProductHelper.attentionedCodesA);
			tempListTypeOne.addAll(AttentionProductHelper.cancelledListTypeTwo);
			
			ArrayList<String> tempListTypeTwo = new ArrayList<String>();
			tempListTypeTwo.addAll(AttentionProductHelper.listTypeFour); 
			tempListTypeTwo.addAll(AttentionProductHelper.attentionedCodesC);
			tempListTypeTwo.addAll(AttentionProductHelper.cancelledListTypeFour);
			
			ArrayList<String> tempListTypeThree = new ArrayList<String>();
			tempListTypeThree.addAll(AttentionProductHelper.listTypeThree);
			tempListTypeThree.addAll(AttentionProductHelper.attentionedCodesE);
			tempListTypeThree.addAll(AttentionProductHelper.cancelledListTypeThree);
			
			AttentionProductHelper.attentionedCodesA = tempListTypeOne;
			AttentionProductHelper.attentionedCodesC = tempListTypeTwo;
			AttentionProductHelper.attentionedCodesE = tempListTypeThree;
			
			//此处需将全部列表初始化为空
			AttentionProductHelper.listTypeTwo = emptyList;
			AttentionProductHelper.listTypeFour = emptyList;
			AttentionProductHelper.listTypeThree = emptyList;
		}
		
		// With refreshCode "1", the helper chooses the QuoteListManager2 update from both enabled
		// flags. Otherwise only typeTwoEnabled is checked here: 1 loads three groups with the E
		// list in both third-group slots, and any other value loads two labelled groups.
		if (AttentionProductHelper.refreshCode.equals("1")) {
		    HashMap<String, Object> paramsAdd = new HashMap<String, Object>();
		    paramsAdd.put("paramsContrl", 2);
		    AttentionProductHelper.refreshAttentionView(paramsAdd);
	    } else {	    	
	    	if(1 == AttentionProductHelper.typeTwoEnabled){//三种商品				 	    		
	    		QuoteListManager2.getInstance().updateWithAllGroups(AttentionProductHelper.attentionedCodesA, AttentionProductHelper.productCodeOne, 
		    			AttentionProductHelper.attentionedCodesC, AttentionProductHelper.productCodeTwo,
		    			AttentionProductHelper.attentionedCodesE, AttentionProductHelper.attentionedCodesE);    	    	 				    	
		    } else {
		    	QuoteListManager2.getInstance().updateWithLabels(AttentionProductHelper.attentionedCodesA, AttentionProductHelper.productCodeOne,
		    			AttentionProductHelper.attentionedCodesC, AttentionProductHelper.productCodeTwo);
			}	    	
	    }	
		// The base onStartConn runs only after the lists have been handed to QuoteListManager2.
		super.onStartConn();
	}
	
	// 设置标题
	private void setupTitle() {
		super.useDefaultTitle("关注产品",false, true);
	}

	// 加载视图
	private void initViews() {
		// Kept in a field because the click listener passes it to addAttention, which casts it to
		// the base activity type when sending.
		context = AccMentalAddActivity.this;
		firstBackFlag = BtwapUtils.getBooleanExtra(AccMentalAddActivity.this,"type");
		addFromSettingFlag = BtwapUtils.getBooleanExtra(AccMentalAddActivity.this,"addAttentionAct");
		clickArea = (LinearLayout) findViewById(com.symetor.android.mif.R.id.st_follow_add_ll);
		chartContainer = (LinearLayout) findViewById(R.id.acc_mental_add_chart_container);
		countTextOne =  (TextView) findViewById(R.id.count_text_one);
		countTextTwo =  (TextView) findViewById(R.id.count_text_two);
		selectedListOne = new ArrayList<String>();
		selectedListTwo = new ArrayList<String>();
		selectedListThree = new ArrayList<String>();
		QuoteListManager2.getInstance().setCategory(6, productTypeKey);
		// Three package/activity-class pairs are registered with QuoteListManager2 before init is
		// called.
		QuoteListManager2.getInstance().setKeys("com.brinolin.main", "com.symetor.foreign.PaperGoldMarketActivity");
		QuoteListManager2.getInstance().setKeysWithA("com.brinolin.main", "com.symetor.foreign.twowaytrade.ForeignTwowayMarketActivity");
		QuoteListManager2.getInstance().setKeysWithB("com.brinolin.main", "com.symetor.foreign.ppmetals.PPMetalsDetailAct");
		
		// The handler has no cases of its own and falls through to the default handling; it is
		// only passed to QuoteListManager2.init.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {	
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		// init gets the handler and the two count views first; the root view is added to the chart
		// container afterwards.
		QuoteListManager2.getInstance().init(AccMentalAddActivity.this, handler, countTextOne,countTextTwo);
		chartContainer.addView(QuoteListManager2.getInstance().getRootView(true, 3000));
		clickArea.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The three pending lists map to product types in the calls below: codes to "2",
				// names to "4" and values to "3". When all three are empty the click does nothing
				// and the screen stays open.
				selectedListOne = QuoteListManager2.getInstance().getPendingCodes();
				selectedListTwo = QuoteListManager2.getInstance().getPendingNames();
				selectedListThree = QuoteListManager2.getInstance().getPendingValues();
				Logger.info(selectedListOne.toString()  +"++:" + selectedListTwo.toString() +"++:"+ selectedListThree.toString() + "++:" );
				if(selectedListOne.size() == 0 && selectedListTwo.size() == 0 && selectedListThree.size() == 0){
					return;
				}
				// The builders are recreated on each click, so codes from an earlier save are not
				// resent.
				productCodesBuilderOne = new StringBuilder();
				productCodesBuilderTwo = new StringBuilder();
				productCodesBuilderThree = new StringBuilder();
								
				if(selectedListOne.size()>0){
					// Each code gets a trailing comma that is cut off afterwards, so ["A", "B"]
					// becomes "A,B," and then "A,B", sent as one product_code.
					for (int i = 0; i < selectedListOne.size(); i++) {
						productCodesBuilderOne.append(selectedListOne.get(i) + ",");
					}
					String productCodesOne = productCodesBuilderOne.toString();
					String tempCodesOne = "";
					if(productCodesOne.endsWith(",")){
						tempCodesOne = productCodesOne.substring(0, productCodesOne.length() - 1);
					}else{
						tempCodesOne = productCodesOne;
					}
					
					// Operation "0" is sent as an add; the setting screen's cancel uses "1" with
					// the same NFOC01 request.
					AttentionProductHelper.addAttention(context, tempCodesOne, "2", "0");
				 }
				
				if(selectedListTwo.size()>0){
					for (int i = 0; i < selectedListTwo.size(); i++) {
						productCodesBuilderTwo.append(selectedListTwo.get(i) + ",");
					}
					String productCodesTwo = productCodesBuilderTwo.toString();
					String tempCodesTwo = "";
					if(productCodesTwo.endsWith(",")){
						tempCodesTwo = productCodesTwo.substring(0, productCodesTwo.length() - 1);
					}else{
						tempCodesTwo = productCodesTwo;
					}
					
					AttentionProductHelper.addAttention(context, tempCodesTwo, "4", "0");
				}
								
				if(selectedListThree.size()>0){
					for (int i = 0; i < selectedListThree.size(); i++) {
						productCodesBuilderThree.append(selectedListThree.get(i) + ",");
					}
					String productCodesThree = productCodesBuilderThree.toString();
					String tempCodesThree = "";
					if(productCodesThree.endsWith(",")){
						tempCodesThree = productCodesThree.substring(0, productCodesThree.length() - 1);
					}else{
						tempCodesThree = productCodesThree;
					}
					
					AttentionProductHelper.addAttention(context, tempCodesThree, "3", "0");					
				}
				
				// On the first save this screen finishes without a result and the query screen is
				// started in its place; on later saves the screen finishes with page "1".
				if(firstBackFlag){//第一次跳转
					finish(null);			
					startActivity(new Intent(AccMentalAddActivity.this,AccMentalQueryActivity.class));
					firstBackFlag = false;
					
				}else{
					returnToSettings();
				}
								
			}
		});
	}
	
	
	@Override
	public boolean handleBack(String action, int status, KeyEvent extra){
		// The back key closes the screen with the same page "1" result as a later save, and
		// returns false.
		returnToSettings();
		return false;
	}
	
	/**
	 * 功	能:返回设置界面
	 */
	public void returnToSettings() {
		// The result carries the extra page = "1", the same shape the setting screen returns on
		// back.
		Intent data = new Intent();	
		data.putExtra("page", "1");
		finish(data);
	}
	
}
