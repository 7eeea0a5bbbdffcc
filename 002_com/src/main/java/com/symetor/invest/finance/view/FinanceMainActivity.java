/*
 * Shows financial products in three tabs (NP, OSP, PSP), each with its own list, empty-text view,
 * adapter and sort buttons, all fed from the single shared products field. Each tab change, and
 * the start of initViews, sets currentTab and calls loadProducts, which clears products and then
 * fetches data. While the session is within idle time it submits a query handled by queryCallback;
 * otherwise, or when queryCallback's handle701 runs, it fetches a public JS file handled by
 * fallbackCallback. Both handlers parse into products and call refreshLayout, which resets the tab
 * to start-money ascending. Sort buttons flip direction through the shared orderFlag, re-sort
 * products in place and push the list to the tab's adapter.
 */
package com.symetor.invest.finance.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.ErrorResponseType;
import com.symetor.base.net.InterfaceType;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.SessionManager;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.finance.dictionary.FundProduct;
import com.symetor.invest.finance.dictionary.ProductDictionary;
import com.symetor.invest.finance.util.FinanceComparator;
import com.symetor.invest.finance.util.FinanceProductParser;
import com.symetor.login.LoginLauncher;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.TranSender;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the order onCreate uses: layout first, then the callbacks, then the views, because
 * initViews ends by starting a load that needs queryCallback already built.
 */
public class FinanceMainActivity extends CcbBaseAct {
	
	/**
	 * Tag for the Log.e call in the NP profit sort listener.
	 */
	private String logTag = FinanceMainActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate before initViews runs, because initViews and refreshLayout load arrow
	 * drawables through it.
	 */
	private Context context = null;
	
	
	/**
	 * Handles the logged-in query response; it is stored in request.handler on every loadProducts
	 * call.
	 */
	private EbsBaseHandler queryCallback = null;
	/**
	 * Handles the public JS product file, used both when logged out and when queryCallback's
	 * handle701 runs.
	 */
	private EbsBaseHandler fallbackCallback = null;
	
	/**
	 * One list shared by all three tabs; loadProducts sets it to null before each fetch, and the
	 * sort listeners reorder it in place.
	 */
	private List<FundProduct> products = null;
	
	private FinanceProductParser productParser = null;
	
	private LinearLayout npLayout;
	private LinearLayout ospLayout;
	private LinearLayout pspLayout;

	private RadioButton npTabButton;
	private RadioButton ospTabButton;
	private RadioButton pspTabButton;
	private RadioGroup tabGroup;

	private RadioButton npStartMoneyButton;
	private RadioButton npProfitButton;
	private RadioButton npPeriodButton;
	private ListView npListView;
	private NpFinanceAdapter npAdapter;

	private TextView npEmptyView;
	private TextView ospEmptyView;
	private TextView pspEmptyView;

	private RadioButton ospStartMoneyButton;
	private RadioButton ospPeriodButton;
	private ListView ospListView;
	private OspFinanceAdapter ospAdapter;

	private RadioButton pspStartMoneyButton;
	private RadioButton pspPeriodButton;
	private ListView pspListView;
	private PspFinanceAdapter pspAdapter;
	
	
	private RadioButton holdingProductButton;
	private RadioButton searchButton;
	private RadioButton surveyButton;

	/**
	 * Direction flags, one per sort button: true selects the up arrow and an ascending comparator,
	 * false the down arrow and a descending one.
	 */
	private boolean npStartMoneyAsc;
	private boolean npProfitAsc;
	private boolean npPeriodAsc;
	private boolean ospStartMoneyAsc;
	private boolean ospPeriodAsc;
	private boolean pspStartMoneyAsc;
	private boolean pspPeriodAsc;

	
	/**
	 * A single request object reused by every loadProducts call, which overwrites its parserClass,
	 * handler and body each time.
	 */
	private RequestInfo request = new RequestInfo();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every findViewById there would return
		// null without the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_main);
		initTitle();
		context = this;
		
		this.productParser = new FinanceProductParser();
		
		// initCallbacks must run before initViews, since initViews calls loadProducts, which
		// copies queryCallback into the request.
		initCallbacks();
		initViews();
	}
	
	
	/**
	 * Builds both response handlers. They read currentTab when the response arrives, not when the
	 * request was sent, so switching tabs mid-request routes the data to the newly selected tab.
	 */
	private void initCallbacks() {
		queryCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject myJSON) throws JSONException {
				// Checks for the text errCode anywhere in the serialized JSON, so the key or any
				// value containing that text sends the response down the error path.
				boolean hasErrCode = myJSON.toString().contains("errCode");
				// The final else covers TAB_PSP and any other value of currentTab.
				if(hasErrCode) {
					if("TAB_NP".equals(currentTab)) {
						ListView npView = (ListView)findViewById(R.id.np_product_list);
						npView.setVisibility(View.GONE);
						TextView npEmptyText = (TextView)findViewById(R.id.np_empty_text);
						npEmptyText.setVisibility(View.VISIBLE);
					} else if("TAB_OSP".equals(currentTab)) {
						
						ListView ospView = (ListView)findViewById(R.id.osp_list);
						ospView.setVisibility(View.GONE);
						TextView ospEmptyText = (TextView)findViewById(R.id.osp_empty_msg);
						ospEmptyText.setVisibility(View.VISIBLE);
					} else {
						ListView pspView = (ListView)findViewById(R.id.psp_list);
						pspView.setVisibility(View.GONE);
						TextView pspEmptyText = (TextView)findViewById(R.id.psp_empty_msg);
						pspEmptyText.setVisibility(View.VISIBLE);
					}
					
					// products is still null from loadProducts here, so refreshLayout leaves the
					// current tab showing its empty text.
					refreshLayout();
					
					// After the empty view is shown, error handling goes to the inherited
					// handleDefaultErr, then doAfter200(false) reports an unsuccessful completion.
					handleDefaultErr(myJSON);
					
					doAfter200(false);
					return;
				}
				
				// Reads response[0].result; a missing array, element or key throws JSONException
				// out of this handler before any products are set.
				JSONObject result = ((JSONObject)myJSON.getJSONArray("response").get(0)).getJSONObject("result");
				String retValue = result.getString("retValue");
				String qryType = result.getString("qryType");
				String branchName = result.getString("branchName");
				// qryType and branchName from the result are handed to the parser along with the
				// result object.
				HashMap<String,String> extraParams = new HashMap<String, String>();
				extraParams.put("qryType", qryType);
				extraParams.put("branchName", branchName);
				
				// Value 1 shows a warning dialog with a single close button and returns before
				// parsing, so products stays null and no layout refresh happens.
				if(retValue.equals("1")) {
					// no account supports this function
					DialogUtil.showDialog(
							CcbApplication.jsonResults().currentActivity,
							false,
							null,
							getResources().getDrawable(R.drawable.warning),
							"无支持该功能的账户。",
							null,
							null,
							RequestHelper.getString2(R.string.dialog_close),
							new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
					return;
				} else if(retValue.equals("2")) {
					// Value 2 logs, clears products and refreshes, but does not return, so the
					// parse and second refresh below still run on the same result.
					Logger.error("没有查询到符合条件的记录。");
					products = null;
					refreshLayout();
				} 
				
				// Every path that reaches this point, including retValue 2, replaces products with
				// the parsed list.
				products = productParser.parseProductList(result, extraParams);
				
				refreshLayout();
				
				// doAfter200(true) marks the success path, after the list has been refreshed.
				doAfter200(true);
			}

			// Inherited hook; on this status the handler marks the dictionary as not loaded and
			// refetches the public product file through fallbackCallback.
			@Override
			protected void handle701() {
				ProductDictionary.loaded = false;
				
				// PSP reads financeorder.js and every other tab reads finance.js, the same choice
				// loadProducts makes when logged out.
				String publicFile = "TAB_PSP".equals(currentTab) ? "/cn/home/news/financeorder.js" : "/cn/home/news/finance.js";
				TranSender.sendRequestFull(FinanceMainActivity.this, fallbackCallback, null, true,
						com.symetor.common.config.UrlConfig.getBaseUrl() + publicFile, InterfaceType.TYPE_NO_VERIFY_INTERFACE, true,
						ErrorResponseType.TYPE_ERR_RESPONSE_JSON);
			}
		};
		
		// handles the public product list used when the user is not logged in
		fallbackCallback = new CommonHandler() {
			@Override
			protected void handleRightJson(JSONObject jo) throws JSONException {
				// The parser chooses the products for currentTab from the public file's JSON.
				products = productParser.parseProductsByTab(jo, currentTab);
				
				// A null or empty result only hides the list and shows the empty text; it does not
				// call refreshLayout, so the adapter and sort buttons are left as they were.
				if(products == null || products.size() == 0) {
					
					if("TAB_NP".equals(currentTab)) {
						ListView npView = (ListView)findViewById(R.id.np_product_list);
						npView.setVisibility(View.GONE);
						TextView npEmptyText = (TextView)findViewById(R.id.np_empty_text);
						npEmptyText.setVisibility(View.VISIBLE);
					} else if("TAB_OSP".equals(currentTab)) {
						
						ListView ospView = (ListView)findViewById(R.id.osp_list);
						ospView.setVisibility(View.GONE);
						TextView ospEmptyText = (TextView)findViewById(R.id.osp_empty_msg);
						ospEmptyText.setVisibility(View.VISIBLE);
					} else {
						ListView pspView = (ListView)findViewById(R.id.psp_list);
						pspView.setVisibility(View.GONE);
						TextView pspEmptyText = (TextView)findViewById(R.id.psp_empty_msg);
				        pspEmptyText.setVisibility(View.VISIBLE);
					}
					
				} else {
					if("TAB_NP".equals(currentTab)) {
						ListView npView = (ListView)findViewById(R.id.np_product_list);
						npView.setVisibility(View.VISIBLE);
						TextView npEmptyText = (TextView)findViewById(R.id.np_empty_text);
						npEmptyText.setVisibility(View.GONE);
					} else if("TAB_OSP".equals(currentTab)) {
						
						ListView ospView = (ListView)findViewById(R.id.osp_list);
						ospView.setVisibility(View.VISIBLE);
						TextView ospEmptyText = (TextView)findViewById(R.id.osp_empty_msg);
						ospEmptyText.setVisibility(View.GONE);
					} else {
						ListView pspView = (ListView)findViewById(R.id.psp_list);
						pspView.setVisibility(View.VISIBLE);
						TextView pspEmptyText = (TextView)findViewById(R.id.psp_empty_msg);
						pspEmptyText.setVisibility(View.GONE);
					}
					
					// refreshLayout repeats the visibility choice and also applies the default
					// start-money ascending sort before refreshing the adapter.
					refreshLayout(); 
				}
			}
		};
	}
	
	
	
	/**
	 * Resets the current tab to its default sort: start money checked and ascending with an up
	 * arrow, and the other buttons showing the neutral arrow. Only the NP branch also resets
	 * orderFlag; the OSP and PSP branches rely on the tab listener having set it.
	 */
	private void refreshLayout() {
		if("TAB_NP".equals(currentTab)) {
			System.out.println("UPDATE NP LAYOUT!");
			npStartMoneyButton.setChecked(true);
			npStartMoneyButton.setTextColor(getResources().getColor(R.color.yellow));
			npProfitButton.setTextColor(getResources().getColor(R.color.yellow));
			npPeriodButton.setTextColor(getResources().getColor(R.color.yellow));
			// Because the flag is set true just above, the test below always picks the up arrow
			// here.
			npStartMoneyAsc = true;
			orderFlag = ORDER_FLAG_STARTMONEY;
			Drawable drawable_npup;
			if (npStartMoneyAsc) {
				drawable_npup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_up);
			} else {
				drawable_npup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_down);
			}
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the arrow
			// would have zero size and not be drawn.
			drawable_npup.setBounds(0, 0, drawable_npup.getMinimumWidth(),
					drawable_npup.getMinimumHeight());
			npStartMoneyButton.setCompoundDrawablePadding(10);
			npStartMoneyButton.setCompoundDrawables(null, null, drawable_npup,
					null);
			// One neutral-arrow drawable instance is attached to both other buttons.
			Drawable drawable_normal = context.getResources().getDrawable(
					com.brinolin.main.R.drawable.invest_arrow_normal);
			drawable_normal.setBounds(0, 0, drawable_normal.getMinimumWidth(),
					drawable_normal.getMinimumHeight());
			npProfitButton.setCompoundDrawablePadding(10);
			npProfitButton.setCompoundDrawables(null, null, drawable_normal,
					null);
			npPeriodButton.setCompoundDrawablePadding(10);
			npPeriodButton.setCompoundDrawables(null, null, drawable_normal,
					null);

			// Sorts the shared list in place; a null or empty list skips sorting and shows the
			// empty text instead of the list.
			if (products != null && products.size() > 0) {
				Collections.sort(products, FinanceComparator.getComparator(
						ORDER_BY_STARTMONEY, npStartMoneyAsc));
				npListView.setVisibility(View.VISIBLE);
				npEmptyView.setVisibility(View.GONE);
			} else {
				npListView.setVisibility(View.GONE);
				npEmptyView.setVisibility(View.VISIBLE);
			}
			// Called even when products is null, so the adapter is always given the current field
			// value.
			npAdapter.refreshProducts(products);

		} else if("TAB_OSP".equals(currentTab)) {
			System.out.println("UPDATE OSP LAYOUT!");
			// Same reset as the NP branch, but with two sort buttons and without touching
			// orderFlag.
			ospStartMoneyButton.setChecked(true);

			ospStartMoneyButton.setTextColor(getResources().getColor(R.color.yellow));
			ospPeriodButton.setTextColor(getResources().getColor(R.color.yellow));
			ospStartMoneyAsc = true;
			Drawable drawable_ospup;
			if (ospStartMoneyAsc) {
				drawable_ospup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_up);
			} else {
				drawable_ospup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_down);
			}
			drawable_ospup.setBounds(0, 0, drawable_ospup.getMinimumWidth(),
					drawable_ospup.getMinimumHeight());
			ospStartMoneyButton.setCompoundDrawablePadding(10);
			ospStartMoneyButton.setCompoundDrawables(null, null,
					drawable_ospup, null);
			Drawable drawable_normal = context.getResources().getDrawable(
					com.brinolin.main.R.drawable.invest_arrow_normal);
			drawable_normal.setBounds(0, 0, drawable_normal.getMinimumWidth(),
					drawable_normal.getMinimumHeight());
			ospPeriodButton.setCompoundDrawablePadding(10);
			ospPeriodButton.setCompoundDrawables(null, null, drawable_normal,
					null);

			if (products != null && products.size() > 0) {
				Collections.sort(products, FinanceComparator.getComparator(
						ORDER_BY_STARTMONEY, ospStartMoneyAsc));
				ospListView.setVisibility(View.VISIBLE);
				ospEmptyView.setVisibility(View.GONE);
			} else {
				ospListView.setVisibility(View.GONE);
				ospEmptyView.setVisibility(View.VISIBLE);
			}
			ospAdapter.refreshProducts(products);
		} else {
			System.out.println("UPDATE PSP LAYOUT!");
			// PSP, or any other currentTab value, takes this branch.
			pspStartMoneyButton.setChecked(true);

			pspStartMoneyButton.setTextColor(getResources().getColor(R.color.yellow));
			pspPeriodButton.setTextColor(getResources().getColor(R.color.yellow));
			pspStartMoneyAsc = true;
			Drawable drawable_pspup;
			if (pspStartMoneyAsc) {
				drawable_pspup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_up);
			} else {
				drawable_pspup = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_down);
			}
			drawable_pspup.setBounds(0, 0, drawable_pspup.getMinimumWidth(),
					drawable_pspup.getMinimumHeight());
			pspStartMoneyButton.setCompoundDrawablePadding(10);
			pspStartMoneyButton.setCompoundDrawables(null, null,
					drawable_pspup, null);
			Drawable drawable_normal = context.getResources().getDrawable(
					com.brinolin.main.R.drawable.invest_arrow_normal);
			drawable_normal.setBounds(0, 0, drawable_normal.getMinimumWidth(),
					drawable_normal.getMinimumHeight());
			pspPeriodButton.setCompoundDrawablePadding(10);
			pspPeriodButton.setCompoundDrawables(null, null, drawable_normal,
					null);

			if (products != null && products.size() > 0) {
				Collections.sort(products, FinanceComparator.getComparator(
						ORDER_BY_STARTMONEY, pspStartMoneyAsc));
				pspListView.setVisibility(View.VISIBLE);
				pspEmptyView.setVisibility(View.GONE);
			} else {
				pspListView.setVisibility(View.GONE);
				pspEmptyView.setVisibility(View.VISIBLE);
			}
			pspAdapter.refreshProducts(products);
		}
	}

	/**
	 * Looks up all views, wires the tab and sort listeners, creates the adapters, then starts the
	 * first load for the NP tab and draws its default sort arrow.
	 */
	private void initViews() {
		npLayout = (LinearLayout) findViewById(R.id.np_product);
		ospLayout = (LinearLayout) findViewById(R.id.osp_product);
		pspLayout = (LinearLayout) findViewById(R.id.psp_product);

		npTabButton = (RadioButton) findViewById(R.id.tab_np);
		ospTabButton = (RadioButton) findViewById(R.id.tab_osp);
		pspTabButton = (RadioButton) findViewById(R.id.tab_psp);

		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);

		npListView = (ListView) findViewById(R.id.np_product_list);
		// The NP list starts hidden and is only shown once a response puts products into it.
		npListView.setVisibility(View.GONE);

		ospListView = (ListView) findViewById(R.id.osp_list);

		pspListView = (ListView) findViewById(R.id.psp_list);

		npEmptyView = (TextView) findViewById(R.id.np_empty_text);
		pspEmptyView = (TextView) findViewById(R.id.psp_empty_msg);
		ospEmptyView = (TextView) findViewById(R.id.osp_empty_msg);

		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch recolors the tab labels, shows only the chosen tab's layout, resets
				// orderFlag to start money and sets currentTab before loadProducts. That order
				// matters, because loadProducts reads currentTab to choose qryType or the public
				// file.
				if (checkedId == R.id.tab_np) {
					npTabButton
							.setTextColor(getResources().getColor(com.symetor.common.R.color.black));
					ospTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					pspTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					npLayout.setVisibility(View.VISIBLE);
					ospLayout.setVisibility(View.GONE);
					pspLayout.setVisibility(View.GONE);
					orderFlag = ORDER_FLAG_STARTMONEY;
					currentTab = "TAB_NP";
					// The list stays hidden until a response handler decides between showing it
					// and showing the empty text.
					npListView.setVisibility(View.GONE);
					loadProducts();
				} else if (checkedId == R.id.tab_osp) {
					npTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					ospTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.black));
					pspTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					npLayout.setVisibility(View.GONE);
					ospLayout.setVisibility(View.VISIBLE);
					pspLayout.setVisibility(View.GONE);
					orderFlag = ORDER_FLAG_STARTMONEY;
					currentTab = "TAB_OSP";
					ospListView.setVisibility(View.GONE);
					loadProducts();
				} else if (checkedId == R.id.tab_psp) {
					npTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					ospTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.white));
					pspTabButton.setTextColor(getResources().getColor(
							com.symetor.common.R.color.black));
					npLayout.setVisibility(View.GONE);
					ospLayout.setVisibility(View.GONE);
					pspLayout.setVisibility(View.VISIBLE);
					orderFlag = ORDER_FLAG_STARTMONEY;
					currentTab = "TAB_PSP";
					pspListView.setVisibility(View.GONE);
					loadProducts();
				}
			}

		});

		npStartMoneyButton = (RadioButton) findViewById(R.id.np_start_money);
		npProfitButton = (RadioButton) findViewById(R.id.np_profit);
		npPeriodButton = (RadioButton) findViewById(R.id.np_period);

		// The sort listeners below share one pattern. Clicking the button that is already active
		// (orderFlag matches) flips its direction; clicking a different button makes it active
		// with a starting direction. The arrows are redrawn, products is re-sorted in place and
		// the adapter is refreshed.
		npStartMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				npStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npProfitButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				// Example: right after a load, orderFlag is start money and npStartMoneyAsc is
				// true, so the first click flips it to false and shows the down arrow.
				if (orderFlag.equals(ORDER_FLAG_STARTMONEY)) {
					npStartMoneyAsc = npStartMoneyAsc ? false : true;
				} else {
					npStartMoneyAsc = true;
					orderFlag = ORDER_FLAG_STARTMONEY;
				}

				Drawable drawable_npup;
				if (npStartMoneyAsc) {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_npup.setBounds(0, 0, drawable_npup.getMinimumWidth(),
						drawable_npup.getMinimumHeight());
				npStartMoneyButton.setCompoundDrawablePadding(10);
				npStartMoneyButton.setCompoundDrawables(null, null,
						drawable_npup, null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				npProfitButton.setCompoundDrawablePadding(10);
				npProfitButton.setCompoundDrawables(null, null, drawable_normal,
						null);
				npPeriodButton.setCompoundDrawablePadding(10);
				npPeriodButton.setCompoundDrawables(null, null, drawable_normal,
						null);

				// Sorting is skipped for a null or empty list, but the adapter is still refreshed.
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_STARTMONEY,
									npStartMoneyAsc));
				}

				npAdapter.refreshProducts(products);
			}
		});

		npProfitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				npStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npProfitButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				Log.e(logTag, "根据收益率排序");

				// Unlike the other buttons, profit starts descending (false) when it first becomes
				// active; a second click then switches it to ascending.
				if (orderFlag.equals(ORDER_FLAG_PROFIT)) {
					npProfitAsc = !npProfitAsc;
				} else {
					npProfitAsc = false;
					orderFlag = ORDER_FLAG_PROFIT;

				}

				Drawable drawable_npup;
				if (npProfitAsc) {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_npup.setBounds(0, 0, drawable_npup.getMinimumWidth(),
						drawable_npup.getMinimumHeight());
				npProfitButton.setCompoundDrawablePadding(10);
				npProfitButton.setCompoundDrawables(null, null, drawable_npup,
						null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, 
						drawable_normal.getMinimumWidth(),
						drawable_normal.getMinimumHeight());
				npStartMoneyButton.setCompoundDrawablePadding(10);
				npStartMoneyButton.setCompoundDrawables(null, null, drawable_normal,
						null);
				npPeriodButton.setCompoundDrawablePadding(10);
				npPeriodButton.setCompoundDrawables(null, null, drawable_normal,
						null);

				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_PROFIT, npProfitAsc));
				}

				npAdapter.refreshProducts(products);
			}
		});

		npPeriodButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				npStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npProfitButton.setTextColor(getResources().getColor(
						R.color.yellow));
				npPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				// Period starts ascending when it becomes active; repeated clicks alternate the
				// direction.
				if (orderFlag.equals(ORDER_FLAG_PERIOD)) {
					npPeriodAsc = npPeriodAsc ? false : true;
				} else {
					npPeriodAsc = true;
					orderFlag = ORDER_FLAG_PERIOD;
				}

				Drawable drawable_npup;
				if (npPeriodAsc) {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_npup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_npup.setBounds(0, 0, drawable_npup.getMinimumWidth(),
						drawable_npup.getMinimumHeight());
				npPeriodButton.setCompoundDrawablePadding(10);
				npPeriodButton.setCompoundDrawables(null, null, drawable_npup,
						null);
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				npProfitButton.setCompoundDrawablePadding(10);
				npProfitButton.setCompoundDrawables(null, null, drawable_normal,
						null);
				npStartMoneyButton.setCompoundDrawablePadding(10);
				npStartMoneyButton.setCompoundDrawables(null, null,
						drawable_normal, null);
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_PERIOD, npPeriodAsc));
				}

				npAdapter.refreshProducts(products);
			}
		});

		// The adapter is created after the listeners, which read the npAdapter field only when
		// clicked, and before loadProducts, so the response handlers find it in place.
		npAdapter = new NpFinanceAdapter(this);
		npListView.setAdapter(npAdapter);

		ospStartMoneyButton = (RadioButton) findViewById(R.id.osp_start_money);
		ospPeriodButton = (RadioButton) findViewById(R.id.osp_period);

		ospStartMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ospStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				ospPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				// orderFlag is shared with the NP buttons, but every tab change resets it to start
				// money, so on this tab it only ever holds start money or period.
				if (orderFlag.equals(ORDER_FLAG_STARTMONEY)) {
					ospStartMoneyAsc = ospStartMoneyAsc ? false : true;
				} else {
					ospStartMoneyAsc = true;
					orderFlag = ORDER_FLAG_STARTMONEY;
				}

				Drawable drawable_ospup;
				if (ospStartMoneyAsc) {
					drawable_ospup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_ospup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_ospup.setBounds(0, 0, drawable_ospup.getMinimumWidth(),
						drawable_ospup.getMinimumHeight());
				ospStartMoneyButton.setCompoundDrawablePadding(10);
				ospStartMoneyButton.setCompoundDrawables(null, null,
						drawable_ospup, null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				ospPeriodButton.setCompoundDrawablePadding(10);
				ospPeriodButton.setCompoundDrawables(null, null, drawable_normal,
						null);
				// Sorts with the OSP start-money flag, independent of the NP flag for the same
				// column.
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_STARTMONEY, ospStartMoneyAsc));
				}

				ospAdapter.refreshProducts(products);
			}
		});

		ospPeriodButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ospStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				ospPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				if (orderFlag.equals(ORDER_FLAG_PERIOD)) {
					ospPeriodAsc = ospPeriodAsc ? false : true;
				} else {
					ospPeriodAsc = true;
					orderFlag = ORDER_FLAG_PERIOD;
				}

				Drawable drawable_ospup;
				if (ospPeriodAsc) {
					drawable_ospup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_ospup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_ospup.setBounds(0, 0, drawable_ospup.getMinimumWidth(),
						drawable_ospup.getMinimumHeight());
				ospPeriodButton.setCompoundDrawablePadding(10);
				ospPeriodButton.setCompoundDrawables(null, null, drawable_ospup,
						null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				ospStartMoneyButton.setCompoundDrawablePadding(10);
				ospStartMoneyButton.setCompoundDrawables(null, null,
						drawable_normal, null);
				// Period ordering on OSP uses its own flag, so its direction is kept separately
				// from the NP and PSP period buttons.
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_PERIOD, ospPeriodAsc));
				}

				ospAdapter.refreshProducts(products);
			}
		});

		ospAdapter = new OspFinanceAdapter(this);

		ospListView.setAdapter(ospAdapter);

		pspStartMoneyButton = (RadioButton) findViewById(R.id.psp_start_money);
		pspPeriodButton = (RadioButton) findViewById(R.id.psp_period);

		pspStartMoneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pspStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				pspPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				// Same toggle rule as the other tabs, using the PSP flags.
				if (orderFlag.equals(ORDER_FLAG_STARTMONEY)) {
					pspStartMoneyAsc = pspStartMoneyAsc ? false : true;
				} else {
					pspStartMoneyAsc = true;
					orderFlag = ORDER_FLAG_STARTMONEY;
				}

				Drawable drawable_pspup;
				if (pspStartMoneyAsc) {
					drawable_pspup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_pspup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_pspup.setBounds(0, 0, drawable_pspup.getMinimumWidth(),
						drawable_pspup.getMinimumHeight());
				pspStartMoneyButton.setCompoundDrawablePadding(10);
				pspStartMoneyButton.setCompoundDrawables(null, null,
						drawable_pspup, null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				pspPeriodButton.setCompoundDrawablePadding(10);
				pspPeriodButton.setCompoundDrawables(null, null, drawable_normal,
						null);
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_STARTMONEY, pspStartMoneyAsc));
				}
				pspAdapter.refreshProducts(products);
			}
		});

		pspPeriodButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pspStartMoneyButton.setTextColor(getResources().getColor(
						R.color.yellow));
				pspPeriodButton.setTextColor(getResources().getColor(
						R.color.yellow));

				// A first click after start money sorts ascending; a second click on the same
				// button sorts descending.
				if (orderFlag.equals(ORDER_FLAG_PERIOD)) {
					pspPeriodAsc = pspPeriodAsc ? false : true;
				} else {
					pspPeriodAsc = true;
					orderFlag = ORDER_FLAG_PERIOD;
				}

				Drawable drawable_pspup;
				if (pspPeriodAsc) {
					drawable_pspup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_up);
				} else {
					drawable_pspup = context.getResources()
							.getDrawable(
									com.brinolin.main.R.drawable.invest_arrow_down);
				}
				drawable_pspup.setBounds(0, 0, drawable_pspup.getMinimumWidth(),
						drawable_pspup.getMinimumHeight());
				pspPeriodButton.setCompoundDrawablePadding(10);
				pspPeriodButton.setCompoundDrawables(null, null, drawable_pspup,
						null);
				
				Drawable drawable_normal = context.getResources()
						.getDrawable(
								com.brinolin.main.R.drawable.invest_arrow_normal);
				drawable_normal.setBounds(0, 0, drawable_normal
						.getMinimumWidth(), drawable_normal
						.getMinimumHeight());
				pspStartMoneyButton.setCompoundDrawablePadding(10);
				pspStartMoneyButton.setCompoundDrawables(null, null,
						drawable_normal, null);
				if (products != null && products.size() > 0) {
					Collections.sort(products, FinanceComparator
							.getComparator(ORDER_BY_PERIOD, pspPeriodAsc));
				}

				pspAdapter.refreshProducts(products);
			}
		});

		pspAdapter = new PspFinanceAdapter(this);
		pspListView.setAdapter(pspAdapter);
		
		// Opens the held-products page through AnalyticsRouter with a fixed transaction parameter
		// map and title extras. Unlike search and survey, it does not check the session first.
		holdingProductButton = (RadioButton)findViewById(R.id.holding_product);
		holdingProductButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SFPR01");
				params.put("nextPage", "FSFPQ01");
				params.put("rowNum", "1");
				params.put("funcNo", "3");
				
				HashMap<String, String> extras = new HashMap<String, String>();
				extras.put("NLC_FLAG", "1");
				extras.put("TITLENAME", "持有产品");
				
				AnalyticsRouter.track(context, "/cmccb/servlet/ccbNewClient", params, extras);
			}
		});
		
		searchButton = (RadioButton)findViewById(com.symetor.common.R.id.search);
		searchButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Within idle time the query page opens at once. Otherwise a login prompt starts
				// with request code 1234, which onActivityResult matches to open the same page
				// after login.
				if(SessionManager.isWithinIdleTime()) {
					HashMap<String, String> extras = new HashMap<String, String>();
					extras.put("TITLENAME", "交易查询");
					extras.put("NLC_FLAG", "1");
					AnalyticsRouter.track(FinanceMainActivity.this, "/cmccb/client/NEWUI/invest/financing/queryProductMenu.wml?local=/invest/financing/queryProductMenu.wml", null, extras);
				} else {
					LoginLauncher launcher = new LoginLauncher(context, 1234);
					launcher.promptLogin(FinanceMainActivity.this, false);
				}
			}
		});
		surveyButton = (RadioButton)findViewById(R.id.survey);
		surveyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(SessionManager.isWithinIdleTime()) {
					HashMap<String, String> extras = new HashMap<String, String>();
					extras.put("TITLENAME", "调查问卷");
					extras.put("NLC_FLAG", "1");
					AnalyticsRouter.track(FinanceMainActivity.this, "/cmccb/client/NEWUI/invest/financing/questionMenu.wml?local=/invest/financing/questionMenu.wml", null, extras);
				}else{
					// Request code 2234 tells onActivityResult to open the survey page once login
					// succeeds.
					LoginLauncher launcher = new LoginLauncher(context, 2234);
					launcher.promptLogin(FinanceMainActivity.this, false);
				}
			}
		});
		
		// currentTab is static, so it is set here so that a new instance starts on NP even if an
		// earlier one left another tab selected.
		currentTab = "TAB_NP";
		loadProducts();
		
		// loadProducts has just cleared products, so the adapters receive whatever the field holds
		// at this point; the response handlers later refresh them with the parsed list.
		npAdapter.setProducts(this.products);
		ospAdapter.setProducts(this.products);
		pspAdapter.setProducts(this.products);
		npAdapter.refreshProducts(this.products);
		
		// Initial directions: every flag ascending except NP profit, matching the starting
		// direction that the profit listener also uses.
		npStartMoneyAsc = true;
		npProfitAsc = false;
		npPeriodAsc = true;
		ospStartMoneyAsc = true;
		ospPeriodAsc = true;
		pspStartMoneyAsc = true;
		pspPeriodAsc = true;

		// Set here, before any click can reach the sort listeners, because they call
		// orderFlag.equals and need a non-null value.
		orderFlag = ORDER_FLAG_STARTMONEY;
		npStartMoneyButton.setChecked(true);

		Drawable drawable_npup;
		if (npStartMoneyAsc) {
			drawable_npup = context.getResources().getDrawable(
					com.brinolin.main.R.drawable.invest_arrow_up);
		} else {
			drawable_npup = context.getResources().getDrawable(
					com.brinolin.main.R.drawable.invest_arrow_down);
		}
		drawable_npup.setBounds(0, 0, drawable_npup.getMinimumWidth(),
				drawable_npup.getMinimumHeight());
		npStartMoneyButton.setCompoundDrawablePadding(10);
		// Draws the up arrow on NP start money to match the default sort, as refreshLayout also
		// does.
		npStartMoneyButton.setCompoundDrawables(null, null, drawable_npup, null);
	
	}
	
	
	    private void initTitle(){
	    	// Uses the shared default title with the financial home title string.
	    	super.useDefaultTitle(RequestHelper.getString2(R.string.title_home_financial),false,true);
	    }
	
	/**
	 * Static, so the selected tab is shared by every instance of this activity; the values TAB_NP,
	 * TAB_OSP and TAB_PSP drive the layout, the query type and the choice of public file.
	 */
	private static String currentTab = "TAB_NP";
	
	/**
	 * Clears products, then fetches for currentTab. Within idle time it submits the query through
	 * the request queue, and the response goes to queryCallback; otherwise it requests a public JS
	 * file, and the response goes to fallbackCallback.
	 */
	public void loadProducts() {
		products = null;
		
		if (SessionManager.isWithinIdleTime()) {
			// The raw map becomes the request body; txCode, funcNo, qryType, USERID and rowNum are
			// the keys sent.
			HashMap paramsMap = new HashMap();
			request.parserClass = CommonOperation.class.getName();
			request.handler = queryCallback;
			paramsMap.put("txCode", "N39106");
			paramsMap.put("funcNo", "1");
			// Maps the tab to qryType: OSP sends 3, NP sends 2 and PSP sends 1; any other tab
			// sends no qryType.
			if (currentTab.equals("TAB_OSP")) {
				paramsMap.put("qryType", "3");
			} else if (currentTab.equals("TAB_NP")) {
				paramsMap.put("qryType", "2");
			} else if (currentTab.equals("TAB_PSP")) {
				paramsMap.put("qryType", "1");
			}
			paramsMap.put("USERID", CcbApplication.jsonResults().getLoginUserId());
			paramsMap.put("rowNum", "1");
			request.body = paramsMap;
			// The flag is set true for the logged-in query and false for the public file, in both
			// this method and handle701.
			ProductDictionary.loaded = true;
			RequestQueue.getInstance().submit(request);
			
		} else {
			ProductDictionary.loaded = false;
			// NP and OSP share finance.js and PSP uses financeorder.js; fallbackCallback then
			// extracts the current tab's products from that file.
			if("TAB_NP".equals(currentTab) || "TAB_OSP".equals(currentTab)) {
				TranSender.sendRequestFull(FinanceMainActivity.this, fallbackCallback, null, true,
						com.symetor.common.config.UrlConfig.getBaseUrl() + "/cn/home/news/finance.js", InterfaceType.TYPE_NO_VERIFY_INTERFACE, true,
						ErrorResponseType.TYPE_ERR_RESPONSE_JSON);
			} else {
				TranSender.sendRequestFull(FinanceMainActivity.this, fallbackCallback, null, true,
						com.symetor.common.config.UrlConfig.getBaseUrl() + "/cn/home/news/financeorder.js", InterfaceType.TYPE_NO_VERIFY_INTERFACE, true,
						ErrorResponseType.TYPE_ERR_RESPONSE_JSON);
			}
		}

	}
	

	/**
	 * Holds which sort button is active, as one of the three ORDER_FLAG values; it is shared by
	 * all tabs and reset to start money on every tab change.
	 */
	private String orderFlag;

	/**
	 * The ORDER_FLAG values only mark the active button, while the ORDER_BY values are the keys
	 * passed to FinanceComparator.getComparator.
	 */
	private static final String ORDER_FLAG_STARTMONEY = "ORDER_FLAG_STARTMONEY";
	private static final String ORDER_FLAG_PROFIT = "ORDER_FLAG_PROFIT";
	private static final String ORDER_FLAG_PERIOD = "ORDER_FLAG_PERIOD";

	private static final String ORDER_BY_STARTMONEY = "ORDER_BY_STARTMONEY";
	private static final String ORDER_BY_PROFIT = "ORDER_BY_PROFIT";
	private static final String ORDER_BY_PERIOD = "ORDER_BY_PERIOD";

	
	/**
	 * Base-class result hook: reloads the current tab only when given Boolean true. Null or false
	 * does nothing, and a non-Boolean object would fail the cast with ClassCastException.
	 */
	@Override
	public void onResult(Object obj) {
		 if (obj != null && (Boolean)obj) {
			 loadProducts();
		 }
	}

	
	/**
	 * Acts only on RESULT_OK. Code 700 replays the pending action of the application's
	 * WapViewController, if there is one. Codes 1234 and 2234 come from the login prompts and open
	 * the query or survey page, but only if the session is now within idle time.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 700:
				WapViewController wapViewContoller = ((CcbApplication) context
						.getApplicationContext()).getWapViewController();
				if (wapViewContoller != null) {
					wapViewContoller.dispatchAction();
				}
				break;
			case 1234:
				if(SessionManager.isWithinIdleTime()) {
					HashMap<String, String> extras = new HashMap<String, String>();
					extras.put("TITLENAME", "交易查询");
					extras.put("NLC_FLAG", "1");
					AnalyticsRouter.track(this, "/cmccb/client/NEWUI/invest/financing/queryProductMenu.wml?local=/invest/financing/queryProductMenu.wml", null, extras);
				}
				break;
			case 2234:
				if(SessionManager.isWithinIdleTime()) {
					HashMap<String, String> extras = new HashMap<String, String>();
					extras.put("TITLENAME", "调查问卷");
					extras.put("NLC_FLAG", "1");
					AnalyticsRouter.track(this, "/cmccb/client/NEWUI/invest/financing/questionMenu.wml?local=/invest/financing/questionMenu.wml", null, extras);
				}
				break;
			default:
				break;
			}
		}
	}
}
