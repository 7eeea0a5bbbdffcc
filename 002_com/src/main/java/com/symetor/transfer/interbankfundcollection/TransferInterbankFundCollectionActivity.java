/*
 * Shows the fund-collection agreements of the customer's signed accounts and lets the user page
 * through them, expand rows and cancel agreements. Loading runs as a chain: onStartConn calls
 * queryChannelInfo, which sets custNo and then calls queryAccountList; that fills the account
 * selector, picks an account and calls queryCollectionList, whose handler builds a new
 * CollectionListAdapter over accountItems. custNo, selectedAccNo and accName are shared by every
 * later request. Cancelling takes two steps: deleteCollection first stores deleteCallback, and
 * only the confirm button of the dialog sends the request that then uses it.
 */
package com.symetor.transfer.interbankfundcollection;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.myacc.details.view.PullToRefreshView.OnFooterRefreshListener;
import com.symetor.myacc.details.view.PullToRefreshView.OnHeaderRefreshListener;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入页面实现逻辑: 获取客户签约渠道信息 --> 企业账户列表查询 --> 已签约归集资金列表查询<br>
 * 1. 获取客户签约渠道信息<br>
 * 2. 企业账户列表查询<br>
 * 3. 已签约归集资金列表查询
 *
 */
public class TransferInterbankFundCollectionActivity extends CcbBaseAct implements OnClickListener,OnHeaderRefreshListener, OnFooterRefreshListener{

	/**归集进度查询按钮**/
	private LinearLayout currentPage;
	/**暂停归集按钮**/
	private LinearLayout selectAllLayout;
	/**删除归集按钮**/
	private LinearLayout deleteLayout;
	/** 删除按钮*/
	private TextView accountDeleteView;
	/** 删除按钮*/
	private TextView singleDeleteView;
	
	/**查看电子协议**/
	private TextView xieyiView;
	
	/**归集信息列表**/
	private ListView listView;
	
	/**已归集笔数**/
	private TextView gjbsView;
	
	/**账户选择器**/
	private TransferSelector accountSelector = new TransferSelector(false);
	
	/**归集服务接口类*/
	private CashInstallmentApi collectionService = new CashInstallmentApi();
	
	/**当前登录客户**/
	private String custNo;
	
	/**归集信息列表数据**/
	private List<JSONObject> accountItems = new ArrayList<JSONObject>();
	
	/** 账户列表数据*/
	private ArrayList<Object> accountObjects = new ArrayList<Object>();
	/** 账户列表数据*/
	private ArrayList<String> accountNames = new ArrayList<String>();
	
	
	/**
	 * Handler of the latest list request; each call to queryCollectionList replaces it.
	 */
	private EbsBaseHandler listCallback;
	
	/**
	 * Stays null until the first non-empty page arrives, and is replaced after each later one; the
	 * pause and delete buttons check or use it.
	 */
	private CollectionListAdapter adapter;
	
	
	/**
	 * Page numbers as the server returns them, still as strings; onHeaderRefresh parses them to
	 * decide whether a next page exists.
	 */
	private String currentPageText;
	private String totalPageText;
	private TextView accountText;
	private LinearLayout accountSelectorLayout;
	/**
	 * Set by queryAccountList or by the selector callback; used by both the list request and the
	 * cancel request.
	 */
	private String selectedAccNo;
	private String accName;
	/**
	 * Built by deleteCollection before the confirm dialog opens, and handed to the request in
	 * DialogListener.
	 */
	private EbsBaseHandler deleteCallback;
	/**
	 * Holds the delete mode to apply on the next pause-button tap, then flips; onCreate and
	 * onPause reset it to true.
	 */
	private boolean allExpanded;
	private ReceiveBroadCast receiver;
	private PullToRefreshView refreshView;
	private TextView emptyView;
	/**
	 * One flag per adapter row saying whether the row is expanded; the adapter constructor builds
	 * it and ItemActionListener toggles entries.
	 */
	private Boolean[] expandedStates;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置是否展开
		allExpanded = true;
		// Registers this activity with the application's result store under the screen's title
		// string.
		CcbApplication.jsonResults().addActivity(RequestHelper.getString(R.string.txt_dbgjzj),this);
			
		setContentView(R.layout.activity_transfer_interbank_fund_collection);
		// 设置通用标题栏
		setupTitle();
		initViews();
		// The receiver is registered on mContext only after initViews, so a reload it triggers
		// finds the list views already set up.
		receiver = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_list");
		mContext.registerReceiver(receiver, filter);
	}
	/**
	 * Starts the load chain; everything the screen shows depends on custNo, which only
	 * queryChannelInfo sets.
	 */
	@Override
    public void onStartConn() {
	    queryChannelInfo();
    }

	/**
	 * Looks up the views and wires their listeners; the closing updateCountText(0) shows the empty
	 * view until data arrives.
	 */
	private void initViews(){
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		currentPage = (LinearLayout)findViewById(R.id.current_pro_search);
		selectAllLayout = (LinearLayout)findViewById(R.id.current_pro_pause);
		deleteLayout = (LinearLayout)findViewById(R.id.current_pro_delete);
		currentPage.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.id_list_item);
		emptyView = (TextView) findViewById(R.id.id_list_item_empty);
		gjbsView = (TextView)findViewById(R.id.gjbs);
		xieyiView = (TextView)findViewById(R.id.xieyi);
		// setFlags replaces the paint's whole flag set, so only the underline flag remains; OR-ing
		// the flag with itself adds nothing.
		xieyiView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|Paint.UNDERLINE_TEXT_FLAG); //设置下划线 
		xieyiView.setText(getResources().getString(R.string.txt_dbgjzj_xieyi));
		xieyiView.setTextColor(getResources().getColor(R.color.blue));
		xieyiView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CollectionProductDescription.class);
				mContext.startActivity(intent);
			}
		});
		singleDeleteView = (TextView) findViewById(R.id.current_pro_delete_textview);
		accountDeleteView = (TextView) findViewById(R.id.account_pro_delete_textview);
		accountText = (TextView) findViewById(R.id.choosed_account);
		accountSelectorLayout = (LinearLayout) findViewById(R.id.ll_tacsb_choose_account);
		
		updateCountText(0);
		// value is one of the JSONObjects from accountObjects; choosing an account replaces the
		// list with page 1 of that account.
		accountSelector.setOnItemSelectedListener(new ItemSelectedListener() {
			@Override
			public void onItemSelected(String key, Object value) {
				JSONObject accountObject = (JSONObject) value;
				accountText.setText(key);
				selectedAccNo = accountObject.optString("accNo");
				accName = accountObject.optString("accName");
				//查询已归集资金列表
				queryCollectionList("1", true);
			}
		});
	}

	/**
	 *已归集资金列表查询
	 */
	private void queryCollectionList(final String currentPage, final boolean toClear) {
		// With toClear true the old rows are dropped first, so page 1 replaces the list; with
		// false the page is appended. Each success builds a fresh adapter, which also resets
		// expandedStates so only row 0 is open.
		listCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if(toClear){
					accountItems.clear();
				}
				if(json != null){
					//返回没有SUCCESS字段
					if (!json.optBoolean("SUCCESS")){
						handleDefaultErr(json);
					}else{
						//判定已归集笔数
						if (!AppHelper.isNullOrEmpty(json.optString("TOTAL_PAGE"))) {
							currentPageText = json.optString("CURR_TOTAL_PAGE");
							totalPageText = json.optString("TOTAL_PAGE");
							String count = json.optString("TOTAL_REC");
							// Integer.valueOf throws NumberFormatException if TOTAL_REC is blank
							// or not numeric.
							updateCountText(Integer.valueOf(count));
							// Rows are appended only when at least one page exists and Arraylist
							// is present; otherwise the count from TOTAL_REC stays as shown.
							if(Integer.valueOf(totalPageText) > 0 && !json.isNull("Arraylist")){
								JSONArray jsonArray = json.getJSONArray("Arraylist");
								int len = jsonArray.length();
								if(jsonArray.length() != 0){
									for(int i= 0; i < len; i++){
										accountItems.add((JSONObject) jsonArray.get(i));
									}
								}
								// Even when TOTAL_REC is non-zero, an empty accumulated list shows
								// 0 and hides the list.
								if(accountItems.size() == 0){
									updateCountText(0);
								} else {
									setContentVisible(true);
									adapter = new CollectionListAdapter(accountItems, mContext);
									listView.setAdapter(adapter);
								}
							}
						}else {
							updateCountText(0);
						}
					}
				}
			}
		};
  		// Asks for pages of 10 records; custNo comes from the channel query and selectedAccNo from
  		// the chosen account.
  		collectionService.queryTransactionRecords(this, custNo, selectedAccNo, currentPage, "10", true, listCallback);
	}
	
	
	/**
	 * Resets the toggle, so the next pause tap after returning turns delete mode on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		allExpanded = true;
	};
	
	
	/**
	 * 设置通用标题栏
	 */
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.txt_dbgjzj), false, true);
	}
	
	/**
	 * Handles the three bottom buttons; setContentVisible makes pause and delete unclickable while
	 * the list is empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//转归集进度
		case R.id.current_pro_search:
			// Passes the same account list, objects and selector position to CollectionModel so it
			// can start on the same account.
			Intent intent = new Intent(mContext, CollectionModel.class);
			intent.putStringArrayListExtra("main_acc_list", accountNames);
	        intent.putExtra("main_acc_list_object", accountObjects);
	        intent.putExtra("main_acc_position", accountSelector.getPosition());
	        intent.putExtra("cust_no", custNo);
        	mContext.startActivity(intent);
			break;
			//暂停归集
		case R.id.current_pro_pause:
			// adapter is null before the first page loads, so a tap then does nothing. Example:
			// the first tap shows the delete icons (true) and the flag becomes false; the second
			// tap hides them.
			if(adapter != null){
				adapter.setDeleteMode(allExpanded);
				// Just a negation of allExpanded.
				allExpanded = !allExpanded == true ? true : false;
			}
			break;

		case R.id.current_pro_delete:
        	// -1 makes a successful response clear every row; this call sends nothing, the request
        	// only goes out when the dialog's confirm button reaches DialogListener.
        	deleteCollection(-1);
        	// The cancel button only closes the dialog; deleteCallback stays stored but no request
        	// is sent.
        	DialogUtil.showConfirmDialog(MainActivity.getInstance(), false, null, mContext.getResources().getDrawable(R.drawable.jinggao), "您是否确认删除？", mContext.getResources().getString(R.string.cancel), new DialogButtonListener() {
    			@Override
    			public void onDialogButtonClicked(Dialog dialog) {
    				dialog.dismiss();
    			}
    		}, mContext.getResources().getString(R.string.confirm), new DialogListener() );

			break;
		default:
			break;
		}
	}

	/**
	 * 查询客户签约渠道信息
	 */
	private void queryChannelInfo() {
		// Finds the PGJ002 entry in the response array; an entry containing errCode, a missing
		// entry or no Chanl_Group ends the chain with doAfter200(false).
		EbsBaseHandler callback = new EbsBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject jsonResp) throws JSONException {
				JSONObject pgjJson = CommonUtils.findTransactionJson("PGJ002",null,jsonResp.getJSONArray("response"));
				if(pgjJson != null && pgjJson.toString().contains("errCode")){
					handleDefaultErr(jsonResp);
					doAfter200(false);
				}else if (pgjJson != null) {
					JSONObject subResult = pgjJson.getJSONObject("result");
					
					if (!subResult.isNull("Chanl_Group")) {
						//子result
	 					JSONArray array = subResult.getJSONArray("Chanl_Group");
	 					// custNo comes from the entry whose chanl_no is "01"; if several match,
	 					// the last one wins, and if none does, custNo keeps its previous value.
	 					for (int i = 0; i < array.length(); i++) {
	 						final JSONObject object = (JSONObject) array.get(i);
							String chanl_no = object.getString("chanl_no");
							if(chanl_no!=null && chanl_no.equals("01")){
								//获取客户号
								custNo = object.getString("chanl_cust_no");
							}
						}
	 					//查询账户列表信息
	 					queryAccountList();
					} else {
						doAfter200(false);
					}
				} else {
					doAfter200(false);
				}
			}
		};
		// The customer number for this request comes from the application's platformCust_No value.
		collectionService.queryPayeeInfo(this, CcbApplication.jsonResults().getValue("platformCust_No"), callback);
	
	}
	
	/**
	 * 账户列表
	 */
	private void queryAccountList() {
		// Only the first response entry is read; status "01" means success, and any other status
		// shows its result as an error.
		EbsBaseHandler accountNameCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObject) throws JSONException {
				// 获取账户列表下拉信息
				JSONArray jsonArray = jsonObject.getJSONArray("response");
				final JSONObject itemInfo = jsonArray.getJSONObject(0);
				JSONObject result = itemInfo.getJSONObject("result");
				if("01".equals(itemInfo.getString("status"))){
					// A missing or empty accList counts as having no accounts.
					boolean isEmpty = !result.has("accList") ? true : (result.getJSONArray("accList").length() == 0 ? true : false);
					if(!isEmpty){
						JSONArray subJsonArray = result.getJSONArray("accList");
						int len = subJsonArray.length();
						JSONObject selectedObject = null;
						accountObjects.clear();
						accountNames.clear();
						for (int i = 0; i < len; i++) {
							JSONObject object = (JSONObject) subJsonArray.get(i);
							// Only accounts with accSignStatus "C" are kept. Example: [A(C),
							// B(other), D(C, isDefaultAcc 1)] keeps [A, D], selector position 1,
							// selected D.
							if (object.optString("accSignStatus").equals("C")) {
								// 是否是默认账户跟isDefaultAcc字段决定 1-是
								if ("1".equals(object.optString("isDefaultAcc"))) {
									// The position is the index within the filtered list, taken
									// before the add, so it matches the entry added next.
									accountSelector.setPosition(accountObjects.size());
									selectedObject = object;
								}
								accountObjects.add(object);
								// The label is the alias, or the account number masked by
								// AppHelper when the alias is empty.
								if (!"".equals(object.optString("accAlias"))) {
									accountNames.add(object.optString("accAlias"));
								} else {
									accountNames.add(AppHelper.maskMiddleDigits(object.optString("accNo")));
								}
							}
						}
						
						// With no default account, the first kept account is chosen.
						if (selectedObject == null && accountObjects.size() > 0) {
							selectedObject = (JSONObject) accountObjects.get(0);
						}
						
						if (selectedObject != null) {
							accountText.setText(selectedObject.optString("accAlias"));
							selectedAccNo = selectedObject.optString("accNo");
							accName = selectedObject.optString("accName");

							//查询已归集资金列表
							queryCollectionList("1", true);
						}
						
						// With one account the arrow is removed and no click listener is
						// installed, so the selector cannot open; with several, showAccountArrow
						// enables it.
						if(accountObjects.size() > 0){
							if(accountObjects.size() == 1){
								accountText.setCompoundDrawables(null, null, null, null);
								TextView tishiText = (TextView) findViewById(R.id.choose_account_tishi);
						        tishiText.setText(getResources().getString(R.string.txt_dbgjzj_text5));
							} else {
								showAccountArrow();
						        TextView tishiText = (TextView) findViewById(R.id.choose_account_tishi);
						        tishiText.setText(getResources().getString(R.string.txt_dbgjzj_text4));
							}
							accountSelector.setData(accountNames, accountObjects);
						
						}
					}else{
						// 当账户列表为空时，提示不能进行签约
						RequestHelper.showMessageDialog(null, RequestHelper.getString(R.string.acc_not_sign));
					}
					// The success path calls doAfter200(true) even when the account list is empty.
					doAfter200(true);
				}else{
					doAfter200(false);
					RequestHelper.showErrorDialog(result);
				}
			}
		};
		collectionService.queryTransactionType(this, "1", accountNameCallback);
	}

	/**
	 * Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
	 * draws the drawable at its current bounds.
	 */
	private void showAccountArrow() {
		Drawable arrowImage = getResources().getDrawable(R.drawable.arrow);
		arrowImage.setBounds(0, 0, arrowImage.getMinimumWidth(), arrowImage
				.getMinimumHeight());
		accountText.setCompoundDrawables(null, null, arrowImage, null);
		accountSelectorLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				accountSelector.show(mContext, accountText);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the receiver registered in onCreate.
		unregisterReceiver(receiver);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK reruns the whole chain from the channel query.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					queryChannelInfo();
					break;
			}
		}
	}

	
	/**
	 * 删除归集-取消归集
	 */
	private void deleteCollection(final int position) {
		// The position code sets what a success does to the list: -1 clears every row, -2 leaves
		// it unchanged, any other value removes that row. This method only stores the handler; the
		// request is sent elsewhere.
		deleteCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if(json != null){
					if (!json.optBoolean("SUCCESS")){
						handleDefaultErr(json);
					}else{
						String PBC_Rsp_Inf = json.optString("PBC_Rsp_Inf");
						String rmrk = json.optString("Rmrk");
						if(position != -2){
							if(position == -1){
								adapter.clearItems();
							} else {
								adapter.removeItem(position);
							}
						}
						// 消息弹出框
						DialogUtil.showConfirmDialog(MainActivity.getInstance(), false,
								null, 
								mContext.getResources().getDrawable(R.drawable.jinggao),
								"取消资金归集成功！取消归集将终止资金归集，但不会解除已签约的互联账户查询协议和支付协议。",
								null, null, 
								mContext.getResources().getString(R.string.confirm),
								new CancelSuccessConfirmListener(TransferInterbankFundCollectionActivity.this));
					}
				}
			}
		};
	}
	
	/**
	 * 更新笔数文字显示
	 */
	public void updateCountText(int m) {
		// Example: m = 3 gives the prefix string, "3", then the unit string. Zero hides the list,
		// any other value shows it.
		StringBuffer buf = new StringBuffer();
		buf = buf.append(RequestHelper.getString(R.string.txt_dbgjzj_yiguiji)).append(String.valueOf(m)).append(RequestHelper.getString(R.string.unit_bi));;
		gjbsView.setText(buf.toString());
		if(m == 0) {
			setContentVisible(false);
		} else {
			setContentVisible(true);
		}
	}
	
	/**
	 * Swaps list and empty view, picks the enabled or greyed delete icons, and sets whether the
	 * pause and delete buttons are clickable; the progress button is left alone.
	 */
	public void setContentVisible(boolean visible) {
		if(visible) {
			refreshView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			singleDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_delete));
			accountDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.account_del));
		} else {
			refreshView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			singleDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_delete_n));
			accountDeleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.account_del_n));
		}
		selectAllLayout.setClickable(visible);
		deleteLayout.setClickable(visible);
	}
	
	/*
	 * 顶部下拉刷新，加载下一页
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Ends the pull animation at once, then appends the next page if one remains. Example:
		// current "1", total "3" requests page "2" with toClear false; on the last page nothing is
		// requested.
		refreshView.onHeaderRefreshComplete();
		if(!BtwapUtils.isEmpty(currentPageText) && !BtwapUtils.isEmpty(totalPageText) && 
				currentPageText != null && totalPageText != null) {
			int currPageCount = Integer.parseInt(currentPageText);
			int totalPageCount = Integer.parseInt(totalPageText);
			if(currPageCount < totalPageCount) {
				currPageCount += 1;
				queryCollectionList(String.valueOf(currPageCount), false);
			}
		}
	}

	/**
	 * 底部加载更多
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Only ends the footer animation; paging happens through the header pull.
		refreshView.onFooterRefreshComplete();
	}
	
	
	/**
	 * 弹出框监听事件
	 */
	private class DialogListener implements DialogButtonListener {
		/**
		 * Confirming the whole-account cancel sends the request with custNo, selectedAccNo,
		 * accName, the fixed arguments as written, and the stored deleteCallback.
		 */
		@Override
		public void onDialogButtonClicked(Dialog dialog) {
			dialog.dismiss();
			collectionService.addTransferPayee(TransferInterbankFundCollectionActivity.this, custNo, selectedAccNo, accName, "0", "0", "", deleteCallback);
		}
	}
	
	/**
	 * Any "update_list" broadcast reloads page 1 and replaces the list.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryCollectionList("1", true);
		}
	}
	
	/**
	 * getView creates one per row; it copies the row's fields when it is built, so later changes
	 * to that row are not seen.
	 */
	class ItemActionListener implements OnClickListener{

		/** 项目位置*/
		int position;
		private String accountId;
		private String obAccountNo;
		private String accountName;
		private String obAccountName;
		private String startDate;
		private String endDate;
		
		
		
		public ItemActionListener(int pos, List<JSONObject> items) {
			this.position = pos;
			// If reading the row fails, the exception is swallowed and the fields stay null.
			try {
				JSONObject itemInfo = items.get(position);
				accountId = itemInfo.optString("Acc_ID");
				accountName = itemInfo.optString("Acc_AccNm");
				obAccountName = itemInfo.optString("OBAcc_Nm");
				obAccountNo = itemInfo.optString("OBnk_AcNoInf");
				startDate = itemInfo.optString("Gthr_StDt");
				endDate = itemInfo.optString("Gthr_TmDt");
			} catch (Exception e) {
			}
			
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.cancel_gjxx_btn:
				// Flips this row's expanded flag; notifyDataSetChanged makes getView rebuild the
				// row in its new state.
				expandedStates[position] = expandedStates[position] != true ? true : false;
				adapter.notifyDataSetChanged();
				break;
			case R.id.gjzjxq_btn:
				// The detail screen gets the row's Acc_ID, its OBnk_AcNoInf and the current
				// custNo.
				Intent intent = new Intent(mContext, CollectionDetail.class);
				intent.putExtra("acc_no", accountId);
				intent.putExtra("acc_info", obAccountNo);
				intent.putExtra("cust_no", custNo);
	        	mContext.startActivity(intent);
				break;
			case R.id.delete_pro_img_btn:
				// Stores a handler that removes this row on success, then asks for confirmation
				// through DeleteConfirmListener.
				deleteCollection(position);
				DialogUtil.showConfirmDialog(MainActivity.getInstance(), false,
						null, 
						mContext.getResources().getDrawable(R.drawable.jinggao),
						"您是否确认删除？",
						mContext.getResources().getString(R.string.cancel), new DeleteCancelListener(this), 
						mContext.getResources().getString(R.string.confirm), new DeleteConfirmListener(this));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * items starts as the activity's accountItems instance and stays that instance until
	 * removeItem swaps in a new list.
	 */
	public class CollectionListAdapter extends BaseAdapter {

		private boolean deleteMode;
		private List<JSONObject> items;
		private Context context;
		private LayoutInflater infl;

		public CollectionListAdapter(List<JSONObject> items, Context context) {
			this.context = context;
			this.items = items;
			// Sizes expandedStates to the row count; only the first row starts expanded.
			expandedStates = new Boolean[items.size()];
			for (int i = 0; i < items.size(); i++) {
				if(i == 0) {
					expandedStates[i] = true;
				} else {
					expandedStates[i] = false;
				}
			}
			infl = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Each call also refreshes the count text and list visibility, so the shown count
			// follows the adapter's size.
			updateCountText(items.size());
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the JSON row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("CutPasteId")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is never reused, so each
			// row starts from the layout's default visibility.
			View v = infl.inflate(
					R.layout.group_item_transfer_interbank_fund_collection,
					null);
			TextAlignHelper.applyAlignment(v, true);
			InterbankFundCollectionHolder holder = new InterbankFundCollectionHolder();
			holder.titleView = (TextView) v.findViewById(R.id.left_title);
			holder.amountView = (TextView) v.findViewById(R.id.right_title);
			holder.dateView = (TextView) v.findViewById(R.id.right_times);
			holder.statusView = (TextView) v.findViewById(R.id.right_mode);
			holder.payerView = (TextView) v.findViewById(R.id.right_zdskzh);
			holder.hintView = (TextView) v.findViewById(R.id.right_tishi);
			holder.confirmButton = (Button) v.findViewById(R.id.gjzjxq_btn);
			holder.helpButton = (ImageButton) v.findViewById(R.id.delete_pro_img_btn);
			
			holder.payerRow = (RelativeLayout) v.findViewById(R.id.sksm_zdsk);
			holder.dateRow = (RelativeLayout) v.findViewById(R.id.gjsm_xzr);
			holder.amountRow = (RelativeLayout) v.findViewById(R.id.gjsm_gjje);
			holder.divider1 = v.findViewById(R.id.sksm_divider);
			holder.divider2 = v.findViewById(R.id.gjsm_divider);
			holder.divider3 = v.findViewById(R.id.gjje_divider);
			
			holder.noteView = (TextView) v.findViewById(R.id.note);
			holder.remarkView = (TextView) v.findViewById(R.id.gjsm_remark);
			
			holder.actionLayout = (LinearLayout) v.findViewById(R.id.cur_pro_detail);
			holder.cancelButton = (Button) v.findViewById(R.id.cancel_gjxx_btn);
			v.setTag(holder);
			
			ItemActionListener actionsListener = new ItemActionListener(position, items);
			holder.cancelButton.setTag(position);
			holder.helpButton.setTag(position);
			holder.actionLayout.setTag(position);
			holder.confirmButton.setTag(position);
			// An expanded row shows the full details and action area; a collapsed row shows only
			// the masked account number.
			if(expandedStates[position]){ //展开
				holder.actionLayout.setVisibility(View.VISIBLE);
				holder.cancelButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_up));
				
				JSONObject jsonObject = items.get(position);
				holder.titleView.setText(jsonObject.optString("OBAcc_Nm"));
				holder.amountView.setText(AppHelper.maskMiddleDigits(jsonObject.optString("OBnk_AcNoInf")));
				holder.dateView.setText(jsonObject.optString("OhBkAcDpBk_Nm"));
				// The status line needs both a cycle code and a mode code; it is written only for
				// modes 1, 3 or 4.
				if(!AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_Cyc_Cd")) && !AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_Mode_Cd"))){
					// Cycle "03" adds a weekday name and "04" a month name, both looked up from
					// Gthr_Cyc_Dsc; cycles 01, 02, 05 and 06 show only cycle and mode.
					if (jsonObject.optString("Gthr_Cyc_Cd").equals("03")) {
						if (!AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_Cyc_Dsc")) && 
								(jsonObject.optString("Gthr_Mode_Cd").equals("3") || jsonObject.optString("Gthr_Mode_Cd").equals("1") || jsonObject.optString("Gthr_Mode_Cd").equals("4"))) {
							holder.statusView.setText(collectionService.getCycleCodes().getKey(jsonObject.optString("Gthr_Cyc_Cd")) + "," + collectionService.getWeekdayNames().get(jsonObject.optString("Gthr_Cyc_Dsc")) + "," + collectionService.getCollectionTypes().get(jsonObject.optString("Gthr_Mode_Cd")));
						}
					} else if (jsonObject.optString("Gthr_Cyc_Cd").equals("04")) {
						if (!AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_Cyc_Dsc")) && 
								(jsonObject.optString("Gthr_Mode_Cd").equals("3") || jsonObject.optString("Gthr_Mode_Cd").equals("1") || jsonObject.optString("Gthr_Mode_Cd").equals("4"))) {
							holder.statusView.setText(collectionService.getCycleCodes().getKey(jsonObject.optString("Gthr_Cyc_Cd")) + "," + collectionService.getMonthNames().get(jsonObject.optString("Gthr_Cyc_Dsc")) + "," + collectionService.getCollectionTypes().get(jsonObject.optString("Gthr_Mode_Cd")));
						}
					} else if (jsonObject.optString("Gthr_Cyc_Cd").equals("01") || jsonObject.optString("Gthr_Cyc_Cd").equals("02") || jsonObject.optString("Gthr_Cyc_Cd").equals("05") || jsonObject.optString("Gthr_Cyc_Cd").equals("06")) {
						if (jsonObject.optString("Gthr_Mode_Cd").equals("3")|| 
								jsonObject.optString("Gthr_Mode_Cd").equals("1")|| 
								jsonObject.optString("Gthr_Mode_Cd").equals("4") ) {
							holder.statusView.setText(collectionService.getCycleCodes().getKey(jsonObject.optString("Gthr_Cyc_Cd")) + "," + collectionService.getCollectionTypes().get(jsonObject.optString("Gthr_Mode_Cd")));
						}
					}
				}
				
				if(!AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_StDt")) && !AppHelper.isNullOrEmpty(jsonObject.optString("Gthr_TmDt"))){
					holder.hintView.setText(jsonObject.optString("Gthr_StDt") + "-" + jsonObject.optString("Gthr_TmDt"));
				}
				
				// 按归集方式显示对应的金额行
				if(!BtwapUtils.isEmpty(jsonObject.optString("Gthr_Mode_Cd"))){
					if (jsonObject.optString("Gthr_Mode_Cd").equals("1")) {
						holder.divider1.setVisibility(View.VISIBLE);
						holder.payerRow.setVisibility(View.VISIBLE);
						holder.payerView.setText(AppHelper.formatMoney(jsonObject.optString("Gthr_Amt_UpLm")) + "元");
						holder.divider2.setVisibility(View.GONE);
						holder.dateRow.setVisibility(View.GONE);
						holder.divider3.setVisibility(View.GONE);
						holder.amountRow.setVisibility(View.GONE);
						
					} else if(jsonObject.optString("Gthr_Mode_Cd").equals("4")){
						holder.divider1.setVisibility(View.GONE);
						holder.payerRow.setVisibility(View.GONE);
						holder.divider2.setVisibility(View.VISIBLE);
						holder.dateRow.setVisibility(View.VISIBLE);
						holder.divider3.setVisibility(View.VISIBLE);
						holder.amountRow.setVisibility(View.VISIBLE);
						holder.noteView.setText(AppHelper.formatMoney(jsonObject.optString("Bal_UprLmtAmt")) + "元");
						holder.remarkView.setText(AppHelper.formatMoney(jsonObject.optString("Bal_LwrLmtAmt")) + "元");
					} else if(jsonObject.optString("Gthr_Mode_Cd").equals("3")){
						holder.divider1.setVisibility(View.GONE);
						holder.payerRow.setVisibility(View.GONE);
						holder.divider2.setVisibility(View.GONE);
						holder.dateRow.setVisibility(View.GONE);
						holder.divider3.setVisibility(View.GONE);
						holder.amountRow.setVisibility(View.GONE);
					}
				}	
				
			} else { // 收起
				holder.actionLayout.setVisibility(View.GONE);
				holder.cancelButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dwn));

				JSONObject jsonObject = items.get(position);
				holder.amountView.setText(AppHelper.maskMiddleDigits(jsonObject.optString("OBnk_AcNoInf")));
			}
			// INVISIBLE rather than GONE keeps the delete icon's space, so the row layout does not
			// shift when delete mode toggles.
			if(deleteMode) {
				holder.helpButton.setVisibility(View.VISIBLE);
			} else {
				holder.helpButton.setVisibility(View.INVISIBLE);
			}
			holder.cancelButton.setOnClickListener(actionsListener);
			holder.confirmButton.setOnClickListener(actionsListener);
			holder.helpButton.setOnClickListener(actionsListener);
			return v;
		}

		/**
		 * Redraws every visible row so the delete icons follow the new mode.
		 */
		public void setDeleteMode(Boolean mode) {
			this.deleteMode = mode;
			notifyDataSetChanged();
		}
		
		/**
		 * Copies every row except pos into a new list. Example: [a, b, c] with pos 1 gives [a, c],
		 * since c moves from index 2 to 1.
		 */
		public void removeItem(int pos) {
			List<JSONObject> newList = new ArrayList<JSONObject>();
			for (int i = 0; i < items.size(); i++) {
				try {
					if(i < pos){
						newList.add(i, items.get(i));
					} else if(i > pos){
						newList.add((i -1), items.get(i));
					}
				} catch (Exception e) {
				}
			}
			items = null;
			items = newList;
			notifyDataSetChanged();
		}
		
		/**
		 * Drops the list and sets the count to 0, which hides the list and shows the empty view.
		 */
		public void clearItems() {
			items = null;
			updateCountText(0);
		}
	}
}
