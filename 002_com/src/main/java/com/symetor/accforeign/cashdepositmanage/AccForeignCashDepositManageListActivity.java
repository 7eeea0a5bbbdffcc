/*
 * Shows the customer's foreign-exchange margin accounts in a pull-to-refresh list, with CNY
 * accounts placed first, and lets the user open an account's details, start adding an account, or
 * pick the default account with a per-row toggle. onStartConn runs the account check in
 * ForeignAccountManager and then requests the first page of ten. Each successful page is appended
 * to accounts, and buildAdapterData reorders all of them into sortedAccounts and turns them into
 * row maps that showAccounts binds with a new SimpleAdapter. sortedAccounts, checkedStates and
 * defaultPending are shared by the build step, getView and the toggle callbacks, and getView reads
 * sortedAccounts by position, so buildAdapterData must run before showAccounts. Choosing a default
 * writes ForeignAccountManager.defaultMarginAccountId and currencyCode, which the transfer-out
 * entry screen reads.
 */
package com.symetor.accforeign.cashdepositmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignCashDepositManageListActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance; the
	 * network calls and list listeners use it as context.
	 */
	private static AccForeignCashDepositManageListActivity sInstance;
	
	private Button addButton;
	private PullToRefreshView refreshView;
	private ListView listView;
	
	/**
	 * Paging values are kept as the server's strings; onHeaderRefresh parses both.
	 */
	private String currTotalPage;//当前页码
	private String totalPage;//总页面数
	/**
	 * Every loaded page is appended here and the list is never cleared, so each rebuild covers all
	 * accounts loaded so far.
	 */
	private List<JSONObject> accounts = new ArrayList<JSONObject>();//保证金账户列表
	
	List<View> itemViews = new ArrayList<View>();
	/**
	 * Maps a row position to whether its toggle is checked; showAccounts resets every position to
	 * false and getView sets the real value.
	 */
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	private int currentPage = 0;
	
	List<JSONObject> sortedAccounts = new ArrayList<JSONObject>();
	/**
	 * Set by the automatic default request in buildAdapterData and consumed once by getView for
	 * row 0.
	 */
	Boolean defaultPending = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.activity_foreign_margin_account_manage_list);
		initTitle();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
	}

	@Override
	public void onStartConn() {
		ForeignAccountManager.checkAccountAndProceed(sInstance, getIntent(), new ForeignAccountManager.SignCheckCallback() {
			
			@Override
			public void onChecked() {
				// Requests page 1 with a page size of "10"; the blank arguments are sent empty.
				new ForeignAccountService().queryFxMarginAccount(
						sInstance, 
						ForeignAccountManager.getMarginAccountNo(), 
						"", 
						"",
						ForeignAccountManager.productCode,
						ForeignAccountManager.getCustId(), 
						"", 
						"10", 
						"1", 
						new CcbBaseHandler() {

							@Override
							protected void handleRightJson(JSONObject json)
									throws JSONException {
								boolean success = json.getBoolean("SUCCESS");
								if (success) {
									// Stored so that onHeaderRefresh can ask for the following
									// page.
									currTotalPage = json.getString("CURR_TOTAL_PAGE");
									totalPage = json.getString("TOTAL_PAGE");
									JSONArray array = json.getJSONArray("MrgnAcc_Group");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										accounts.add(obj);
									}
									// The list view is looked up here because showAccounts needs
									// it when it sets the adapter.
									listView = (ListView) findViewById(R.id.list_foreign_account);
									List<Map<String, Object>> datas = buildAdapterData(accounts);
									showAccounts(datas);
								}
								else{
									handleDefaultErr(json);
								}
								// doAfter200 runs for both a successful and a failed response.
								doAfter200(success);
							}
						});
			}
		});
	}

	private void initTitle(){
		String title = CcbApplication.jsonResults().getResources().getString(R.string.foreign_account_log_in_maintenance);
		super.useDefaultTitle(title, false, true);
	}
	
	//初始化界面元素
	private void initViews() {
		addButton = (Button) findViewById(R.id.btn_foreign_margin_addAccount);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AccForeignCashDepositAddAccEnterActivity.class);
				startActivity(intent);
			}
		});
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_cash_deposit);
		// sInstance is already set in onCreate before initViews runs, so this activity is
		// registered as both listeners.
		refreshView.setOnHeaderRefreshListener(sInstance);
		refreshView.setOnFooterRefreshListener(sInstance);
	}
	
  //展示服务器返回的保证金账户列表
	private void showAccounts(List<Map<String, Object>> datas){
		try {
			// Every position starts unchecked; getView then decides each row from its account
			// data.
			for (int i = 0; i < datas.size(); i++) {
				checkedStates.put(i, false);
			}
			
			// The keys map one-to-one onto the view ids; netValue and scale are bound into hidden
			// text views.
			SimpleAdapter simpleAdapter = new SimpleAdapter(sInstance, datas,
					R.layout.item_foreign_margin_account, 
					new String[] { "acc", "money", "type", "netValue", "scale", "floatProfitLoss" }, 
					new int[] { R.id.tv_margin_item_account, R.id.tv_margin_item_amount, R.id.tv_margin_item_currencyType, R.id.tv_hidden_netValue, R.id.tv_hidden_scale, R.id.tv_margin_item_unmake_profit }){
				
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					final LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_margin_item);
					final ToggleButton btn = (ToggleButton) view.findViewById(R.id.tb_margin_item);
					try {
						// The account flagged "1" is shown checked and disabled, so the current
						// default cannot be switched off from its own row. The loop writes only
						// when i equals position, which works because showAccounts filled every
						// position.
						if (sortedAccounts.get(position).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
							for (int i = 0; i < checkedStates.size(); i++) {
								if(i==position){
									checkedStates.put(position, true);
									btn.setEnabled(false);
								}
							}
						}
						else if(defaultPending && position==0){
							defaultPending = false;
							sortedAccounts.get(position).put("Txn_Dfalt_Us_Acc_Ind", "1");
							for (int i = 0; i < checkedStates.size(); i++) {
								if(i==position){
									checkedStates.put(position, true);
									btn.setEnabled(false);
								}
							}
						}
						else{
							// Every other row is shown unchecked and enabled.
							checkedStates.put(position, false);
							btn.setEnabled(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					ll.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, AccForeignCashDepositDetailActivity.class);
							intent.putExtra("mg", sortedAccounts.get(position).toString());
							startActivity(intent);
						}
					});
					// Applies the state chosen by the branches above.
					btn.setChecked(checkedStates.get(position));
					
					btn.setOnClickListener(new View.OnClickListener() {
												
						@Override
						public void onClick(View v) {
		
							try {
								// A tap sends the row's account id, the product code and the
								// session CARD_ID. The toggle flips on the tap itself, and the
								// reply decides whether that state is kept.
								new ForeignAccountService().queryFxProductInfo(sInstance,
										ForeignAccountManager.productCode, 
										CcbApplication.jsonResults().getSessionValue("CARD_ID"),
										sortedAccounts.get(position).getString("FrCltFnMktMrgn_Acc_ID"),
										new CcbBaseHandler() {
									
											@Override
											protected void handleRightJson(JSONObject json)
													throws JSONException {
												if (json.getBoolean("SUCCESS")) {
													// On success only the tapped row stays checked and
													// all other positions are cleared.
													for (int i = 0; i < checkedStates.size(); i++) {
														if(i==position){
															checkedStates.put(position, true);
															btn.setEnabled(false);
														}
														else {
															checkedStates.put(i, false);
														}
													}
													
													// All flags are reset before the tapped row is set,
													// so exactly one account in sortedAccounts carries
													// "1".
													for(int i=0; i<sortedAccounts.size(); i++){
														sortedAccounts.get(i).put("Txn_Dfalt_Us_Acc_Ind", "0");
													}
													sortedAccounts.get(position).put("Txn_Dfalt_Us_Acc_Ind", "1");
													
													// The default id comes from the response rather than
													// the row. The currency code is taken from the first
													// sorted account with that id, and it stays
													// unchanged if no account matches.
													ForeignAccountManager.defaultMarginAccountId = json.getString("FrCltFnMktMrgn_Acc_ID");
													for(int i=0; i<sortedAccounts.size(); i++){
														if(sortedAccounts.get(i).getString("FrCltFnMktMrgn_Acc_ID").equals(ForeignAccountManager.defaultMarginAccountId)){
															ForeignAccountManager.currencyCode = sortedAccounts.get(i).getString("Ccy_Eng_Cd");
															break;
														}
													}
													
													// Rebinding runs getView again, which reads the
													// updated flags.
													notifyDataSetChanged();
												}
												else{
													// On failure the toggle is put back to unchecked.
													btn.setChecked(false);
													handleDefaultErr(json);
												}
											}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					TextView profitLossTv = (TextView) view.findViewById(R.id.tv_margin_item_unmake_profit);
					// Reads the value back from the bound view; a blank or non-numeric FltPLAmt
					// is treated as zero.
					Double profitLoss;
					try {
						profitLoss = Double.parseDouble(profitLossTv.getText().toString());
					} catch (NumberFormatException e) {
						profitLoss = 0d;
					}
					
					// The sign picks the colour: for example "-12.5" is shown in green, "8" in
					// red, and zero or an unparsable value in black.
					if (profitLoss<0) {
						profitLossTv.setTextColor(mContext.getResources().getColor(R.color.green));
					}
					else if (profitLoss>0) {
						profitLossTv.setTextColor(mContext.getResources().getColor(R.color.red));
					}
					else{
						profitLossTv.setTextColor(mContext.getResources().getColor(R.color.black));
					}
					return view;
				}
			};
			
			// A new adapter replaces the old one on every call, so the whole list is rebound.
			listView.setAdapter(simpleAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//构建列表数据，人民币账户排在最前；若无默认账户则将第一个账户设为默认
	private List<Map<String, Object>> buildAdapterData(List<JSONObject> data){
		
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		
		// sortedAccounts is rebuilt from scratch from all loaded accounts on every call.
		sortedAccounts.clear();
		// Removals happen on this copy, so the accounts list is left untouched.
		List<JSONObject> rest = new ArrayList<JSONObject>(data);
		for (int j = 0; j < rest.size(); j++) {
			try {
				// After a removal, j-- keeps the index on the element that shifted down. For
				// example, in [USD, CNY, CNY] the CNY at index 1 is taken out and the next CNY is
				// then checked at index 1. Order within each group is kept, and an account without
				// Ccy_Eng_Cd falls into the non-CNY group.
				if (rest.get(j).getString("Ccy_Eng_Cd").equals("CNY")) {
					sortedAccounts.add(rest.get(j));
					rest.remove(j);
					j--;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The non-CNY accounts are appended in their original order.
		for (int j = 0; j < rest.size(); j++) {
			sortedAccounts.add(rest.get(j));
		}
		
		for(int i=0; i<sortedAccounts.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			try {
				item.put("acc", AppHelper.maskMiddleDigits(sortedAccounts.get(i).getString("FrCltFnMktMrgn_Acc_ID")));
				item.put("money", AppHelper.formatMoney(sortedAccounts.get(i).getString("Acc_FX_Mrgn_NetVal")));
				// The currency map is looked up in reverse, from the currency code to its key.
				item.put("type", ForeignAccountManager.getCurrencyMap().getKey(sortedAccounts.get(i).getString("Ccy_Eng_Cd")));
				item.put("netValue", sortedAccounts.get(i).getString("Acc_FX_Mrgn_NetVal"));
				
				// An empty FnMKT_Mrgn_Pct leaves "scale" out of the row map.
				if (!sortedAccounts.get(i).getString("FnMKT_Mrgn_Pct").equals("")) {
					try {
						Double scale = Double.parseDouble(sortedAccounts.get(i).getString("FnMKT_Mrgn_Pct"));
						// A ratio above 1 is shown as ">100%". Otherwise it is scaled by 100, so
						// 0.35 becomes "35.0%", and a non-numeric value is shown as it is.
						if (scale>1) {
							item.put("scale", ">100%");
						}
						else{
							item.put("scale", BigDecimal.valueOf(scale).movePointRight(2).doubleValue()+"%");
						}
					} catch (Exception e) {
						item.put("scale", sortedAccounts.get(i).getString("FnMKT_Mrgn_Pct"));
					}
					
				}
				item.put("floatProfitLoss", sortedAccounts.get(i).getString("FltPLAmt"));
				
				datas.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
				// A row is added even when a field is missing, holding whatever keys were set
				// before the exception, so row positions stay aligned with sortedAccounts.
				datas.add(item);
			}
		}
		
		
		// Stops at the first account flagged "1". If the last index is reached with none flagged,
		// the first sorted account is requested as default. For example, with three unflagged
		// accounts the request is sent at i=2 for index 0. An empty list sends nothing, and an
		// exception on the last account skips the request.
		for (int i = 0; i < sortedAccounts.size(); i++) {
			
			try {
				if (!sortedAccounts.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
					if (i==sortedAccounts.size()-1) {
						new ForeignAccountService().queryFxProductInfo(sInstance,
								ForeignAccountManager.productCode, 
								CcbApplication.jsonResults().getSessionValue("CARD_ID"),
								sortedAccounts.get(0).getString("FrCltFnMktMrgn_Acc_ID"),
								new CcbBaseHandler() {
							
									@Override
									protected void handleRightJson(JSONObject json)
											throws JSONException {
										if (!json.getBoolean("SUCCESS")) {
											handleDefaultErr(json);
										}
										else{
											// Success only raises defaultPending;
											// ForeignAccountManager is not updated here, and row 0
											// is marked when getView next binds it.
											defaultPending = true;
										}
									}
						});
					}
				}
				else{
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// The returned rows are aligned by index with sortedAccounts.
		return datas;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only ends the refresh animation and loads nothing.
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull loads the next page while more pages remain.
		refreshView.onHeaderRefreshComplete();
		// If either page value is null or empty, nothing is loaded; a non-numeric value makes
		// parseInt throw.
		if (BtwapUtils.isEmpty(currTotalPage)||BtwapUtils.isEmpty(totalPage)||currTotalPage==null||totalPage==null) {
		}
		else {
			int cTP = Integer.parseInt(currTotalPage);
			int tP = Integer.parseInt(totalPage);
			// For example, a current page of 1 with 3 total requests page 2; once the current page
			// reaches the total, nothing is requested.
			if(cTP<tP){
				new ForeignAccountService().queryFxMarginAccount(
				sInstance, 
				ForeignAccountManager.getMarginAccountNo(), 
				"", 
				"",
				ForeignAccountManager.productCode,
				ForeignAccountManager.getCustId(), 
				"", 
				"10", 
				cTP+1+"", 
				new CcbBaseHandler() {
					
					@Override
					protected void handleRightJson(JSONObject json)
							throws JSONException {
						if(json.getBoolean("SUCCESS")){
							currTotalPage = json.getString("CURR_TOTAL_PAGE");
							totalPage = json.getString("TOTAL_PAGE");
							JSONArray array = json.getJSONArray("MrgnAcc_Group");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								// The new page is appended and the whole list is rebuilt; no
								// doAfter200 call follows here.
								accounts.add(obj);
							}
							listView = (ListView) findViewById(R.id.list_foreign_account);
							List<Map<String, Object>> datas = buildAdapterData(accounts);
							showAccounts(datas);
						}
						else{
							handleDefaultErr(json);
						}
					}
				});
			}
		}
	}
	
	
}
