/*
 * Shows a paged list of foreign-exchange hold positions, opened from either the
 * comprehensive-inquiry flow or the close-position flow named by the "jump" extra. onCreate reads
 * the intent extras and wires the views. onStartConn checks the account through
 * ForeignAccountManager, then requests the first page. Each reply is appended to holdPositions,
 * and the whole list is rebound through buildRows and bindList. Pulling up loads the next page
 * while pages remain. Tapping a row copies that position's fields into ForeignAccountManager
 * statics and opens the detail screen.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignHoldPositionListActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private AccForeignHoldPositionListActivity instance;
	private ForeignAccountService requester = new ForeignAccountService();
	/**
	 * Collects every page received and is never cleared, so each rebind shows all pages loaded so
	 * far, and a list position indexes straight into it.
	 */
	private List<JSONObject> holdPositions = new ArrayList<JSONObject>();
	private ListView listView;
	private PullToRefreshView refreshView;
	/**
	 * Both paging counters are kept as the server's strings and are only parsed in
	 * onFooterRefresh.
	 */
	private String currentTotalPage; // 当前页数
	private String totalPage;// 总页数
	private String customBuyPrice;
	private String customSellPrice;
	/**
	 * Must be present: initTitle, onStartConn and the response handlers call equals on it without
	 * a null check.
	 */
	private String jumpFrom;
	/**
	 * May be null; only the value "SuccessReturn" changes behaviour, in onStartConn and in its
	 * response handling.
	 */
	private String returnFlag;
	private String currencyPair;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.acc_foreign_hold_position_list);
		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
		customSellPrice = getIntent().getExtras().getString("custom_sell_price");
		jumpFrom = getIntent().getExtras().getString("jump");
		returnFlag = getIntent().getExtras().getString("flag");
		initTitle();
		initViews();
		CcbApplication.getInstance().addActivity(RequestHelper.getString(R.string.hold_position_list_key), instance);
	}

	@Override
	public void onStartConn() {
		// The base onStartConn runs only when returning with "SuccessReturn"; on every other entry
		// it is skipped.
		if(returnFlag!=null){
			if(returnFlag.equals("SuccessReturn")){
				super.onStartConn();
			}
		}
		// ComprehensiveInquire sets the pair filter to empty, and ClosePosition takes it from
		// ForeignAccountManager.currencyPair. Any other jump value leaves currencyPair unchanged,
		// which is null on the first run.
		if(jumpFrom.equals("ComprehensiveInquire")){
			currencyPair = "";
		}else if(jumpFrom.equals("ClosePosition")){
			currencyPair = ForeignAccountManager.currencyPair;
		}
		ForeignAccountManager.checkAccountAndProceed(instance, getIntent(), new ForeignAccountManager.SignCheckCallback() {
			
			@Override
			public void onChecked() {
				// The last argument is the page number, which onFooterRefresh increments from
				// here. The "10" before it is the same on both calls.
				requester.queryFxPositions(instance, ForeignAccountManager.defaultMarginAccountId, currencyPair, ForeignAccountManager.productCode, "10", "1", new CcbBaseHandler(){
					@Override
					protected void handleRightJson(JSONObject jsonResult) throws JSONException {
						boolean isSuccess = jsonResult.getBoolean("SUCCESS"); 
						if(isSuccess){
							try{
								// These counters are saved so that onFooterRefresh can decide
								// whether another page exists.
								currentTotalPage = jsonResult.getString("CURR_TOTAL_PAGE");
								totalPage = jsonResult.getString("TOTAL_PAGE");
								JSONArray ja_CPList = jsonResult.getJSONArray("Cctc_Group");
								for (int i = 0; i < ja_CPList.length(); i++) {
									holdPositions.add(ja_CPList.getJSONObject(i));
								}
								// With nothing held, loading ends as failed. Returning with
								// "SuccessReturn" closes the screen; otherwise a "none" or "none
								// to close" warning is chosen by jumpFrom.
								if(holdPositions.size() == 0){
									doAfter200(false);
									if(returnFlag!=null){
										if(returnFlag.equals("SuccessReturn")){
											finish(true);
										}else{
											if(jumpFrom.equals("ClosePosition")){
												AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
											}else if(jumpFrom.equals("ComprehensiveInquire")){
												AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none));
											}
										}
									}else{
										if(jumpFrom.equals("ClosePosition")){
											AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
										}else if(jumpFrom.equals("ComprehensiveInquire")){
											AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none));
										}
									}
								}else{
									// 绑定表格
									bindList(listView, buildRows(holdPositions));
									doAfter200(true);
								}
							}catch(Exception e){
								Logger.debug(e.toString());
								if(returnFlag!=null){
									if(returnFlag.equals("SuccessReturn")){
										CcbApplication.getInstance().backToHome();
									}else{
										if(jumpFrom.equals("ClosePosition")){
											AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
										}else if(jumpFrom.equals("ComprehensiveInquire")){
											AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none));
										}
									}
								}else{
									if(jumpFrom.equals("ClosePosition")){
										AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none_to_close));
									}else if(jumpFrom.equals("ComprehensiveInquire")){
										AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, CcbApplication.getInstance().getResources().getString(R.string.hold_position_none));
									}
								}
								doAfter200(false);
							}
						}else{
							// A reply with SUCCESS false goes to the base class's default error
							// handling.
							handleDefaultErr(jsonResult);
						}
					}
				});
			}
		});
	}
	
	private void initTitle() {
		// The title follows jumpFrom; any other value leaves the default title unset.
		if(jumpFrom.equals("ComprehensiveInquire")){
			super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.hold_position_list_key),false,true);
		}else if(jumpFrom.equals("ClosePosition")){
			super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.hold_position_close_title),false,true);	
		}
	}

	private void initViews(){
		listView = (ListView) findViewById(R.id.lv_hold_position_detail);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshview);
		refreshView.setOnHeaderRefreshListener(instance);// 顶部刷新监听
		refreshView.setOnFooterRefreshListener(instance);// 底部刷新监听
	}
	
	/**
	 * 根据持仓数据绑定列表，并设置点击进入持仓详情
	 */
	private void bindList(ListView listView, List<Map<String, Object>> list) {
		// 为列表绑定数据源
		SimpleAdapter adapter;
		try {
			adapter = new SimpleAdapter(instance, list,
					R.layout.acc_foreign_hold_position_list_item,
					new String[] { 
							"tv_date", 
							"tv_deal_odd_num", 
							"tv_currency_pair", 
							"tv_hold_position_direction",
							"tv_hold_position_num",
							"tv_float_profit_loss"
							}, 
					new int[] { 
							R.id.tv_date, 
							R.id.tv_deal_odd_num, 
							R.id.tv_currency_pair, 
							R.id.tv_hold_position_direction, 
							R.id.tv_hold_position_num, 
							R.id.tv_float_profit_loss 
							}
					){
						// Colours the profit/loss cell by the sign of its text. For example,
						// "-12.5" turns green, "3" turns red, and "0" or the unparseable " - - "
						// falls back to 0.0 and turns black.
						@Override  
		                public View getView(int position, View convertView,  
		                        ViewGroup parent) {  
		                    View view = super.getView(position, convertView, parent);  
		                    TextView tv_float_profit_loss = (TextView)view.findViewById(R.id.tv_float_profit_loss);  
		                    Double float_profit_loss;
		                    try {
		                    	float_profit_loss = Double.parseDouble(String.valueOf(tv_float_profit_loss.getText()));
		                    } catch (NumberFormatException e) {
		                    	// 盈亏无法解析（如显示 " - - "）时按零处理
		                    	float_profit_loss = 0.0;
		                    }
		                    if (float_profit_loss < 0) {  
		                        tv_float_profit_loss.setTextColor(mContext.getResources().getColor(R.color.funds_green));  
		                    }else if(float_profit_loss > 0){
		                    	tv_float_profit_loss.setTextColor(mContext.getResources().getColor(R.color.funds_red));
		                    }else {  
		                        tv_float_profit_loss.setTextColor(mContext.getResources().getColor(R.color.black));  
		                    }  
		                    return view;  
		                }  
					};
			// A new adapter is set on every bind, so the rows always reflect the full
			// holdPositions list. An exception prints its trace and leaves the previous adapter in
			// place.
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.debug("序号：" + position);
				Intent i = new Intent(instance, AccForeignHoldPositionDetailActivity.class);
				i.putExtra("custom_buy_price", customBuyPrice);
				i.putExtra("custom_sell_price", customSellPrice);
				// The position index maps straight into holdPositions. This holds because
				// buildRows keeps one row per entry, even for an entry that has failed to parse.
				i.putExtra("cgStr", holdPositions.get(position).toString());
				// Copies the selected deal id and pair into ForeignAccountManager statics for
				// later screens. A pair containing "CNY" sets accountType to "CNY", and any other
				// pair sets "Foreign".
				try {
					ForeignAccountManager.customerName = holdPositions.get(position).getString("FrClt_FnMkTn_AR_ID");
					ForeignAccountManager.currencyPair = holdPositions.get(position).getString("CcyPair_EngShtNm");
					if(ForeignAccountManager.currencyPair.contains("CNY")){
						ForeignAccountManager.accountType = "CNY";
					}else{
						ForeignAccountManager.accountType = "Foreign";
					}
					if(jumpFrom.equals("ComprehensiveInquire")){
						i.putExtra("jump", "ComprehensiveInquire");
					}else if(jumpFrom.equals("ClosePosition")){
						i.putExtra("jump", "ClosePosition");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(i);
			}
		});
	}
	
	/**
	 * Builds one map per position, keyed by the same names the adapter's from-array uses.
	 */
	private List<Map<String, Object>> buildRows(List<JSONObject> jsonCustomerProductList) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonCustomerProductList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:SS");
				// Joins the formatted date with the first five characters of the formatted time.
				map.put("tv_date", AppHelper.formatDateSlashes(jsonCustomerProductList.get(i).getString("Txn_Dt"))+" "+AccForeignActivity.formatTime(jsonCustomerProductList.get(i).getString("Txn_Tm")).substring(0, 5));
				map.put("tv_deal_odd_num", jsonCustomerProductList.get(i).getString("FrClt_FnMkTn_AR_ID"));
				map.put("tv_currency_pair", ForeignAccountManager.nameToCodePair(jsonCustomerProductList.get(i).getString("CcyPair_EngShtNm")));
				map.put("tv_hold_position_direction", "开仓"+ForeignAccountManager.getDirectionMap().get(jsonCustomerProductList.get(i).getString("BySlDrc_Cd")));
				map.put("tv_hold_position_num", jsonCustomerProductList.get(i).getString("Acc_FxTn_Insn_Itt_Lot")+"手");
				
				try {
					// Floating profit/loss is the sum of the two amounts, with an empty string
					// counted as 0. For example, "12.50" and "" give 12.50 + 0 = "12.50". Any
					// failure shows " - - ", which getView then colours black.
					map.put("tv_float_profit_loss", new BigDecimal(jsonCustomerProductList.get(i).getString("IntdyAccFXPPAdLossAmt").equals("")?"0":jsonCustomerProductList.get(i).getString("IntdyAccFXPPAdLossAmt"))
							                       .add(new BigDecimal(jsonCustomerProductList.get(i).getString("PftAndLoss_Val").equals("")?"0":jsonCustomerProductList.get(i).getString("PftAndLoss_Val")))+"");
				} catch (Exception e) {
					map.put("tv_float_profit_loss", " - - ");
				}

				data.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
				data.add(map);
			}
		}
		return data;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer spinner is closed at once, before any request is sent.
		refreshView.finishFooterRefresh();
		//上拉加载更多：当前页数是否 小于 总页数
		if(!BtwapUtils.isEmpty(currentTotalPage) && 
		   !BtwapUtils.isEmpty(totalPage) &&
		   currentTotalPage != null &&
		   totalPage != null){
			// For example, current "2" and total "3" requests page 3, while "3" and "3" sends
			// nothing.
			int currentPageNum = Integer.parseInt(currentTotalPage);
			int totalPageNum = Integer.parseInt(totalPage);
			if(currentPageNum < totalPageNum){
				// The next page is appended and the full list is rebound. Failures here are only
				// logged, and doAfter200 is not called.
				requester.queryFxPositions(instance, ForeignAccountManager.defaultMarginAccountId, currencyPair, ForeignAccountManager.productCode, "10", currentPageNum+1+"", new CcbBaseHandler(){
					@Override
					protected void handleRightJson(JSONObject jsonResult) throws JSONException {
						boolean isSuccess = jsonResult.getBoolean("SUCCESS"); 
						if(isSuccess){
							try{
								currentTotalPage = jsonResult.getString("CURR_TOTAL_PAGE");
								totalPage = jsonResult.getString("TOTAL_PAGE");
								JSONArray ja_CPList = jsonResult.getJSONArray("Cctc_Group");
								for (int i = 0; i < ja_CPList.length(); i++) {
									holdPositions.add(ja_CPList.getJSONObject(i));
								}
								// 绑定表格
								bindList(listView, buildRows(holdPositions));
								
							}catch(Exception e){
								Logger.debug(e.toString());
							}
						}else{
							handleDefaultErr(jsonResult);
						}
					}
				});
				
			}
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down only closes the spinner; the list is not reloaded.
		refreshView.finishHeaderRefresh();
		
	}
}
