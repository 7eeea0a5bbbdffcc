/*
 * Activity for managing fund notifications: the user sets the delivery channels, phone number and
 * fee account, edits up to three customized funds and browses a paged fund list. Loading runs
 * onStartConn → fundCheckCallback → fundInfoCallback, which issue SJMS08 with service types J and
 * then F. fundInfoCallback fills userFundInfo and the checkboxes, and may start the stock-card
 * query or the fund list load. userFundInfo is shared state: the delete buttons and
 * FundChangeReceiver edit its prod_array, and both submits overwrite its MOBILE_NO and
 * FEE_ACCT_NO. Saving runs doConfirm → submitFundSettings (SJMS09, type J) → unsubscribeCallback →
 * requestNoticeSubscription (SJMS09, type F) → subscribeSuccessCallback.
 */
package com.symetor.customization.jrzxl;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.listener.ConfigStore;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountChangeWeixinAct;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金净值通知服务
 *
 */
public class FinanceFundAct extends CcbBaseAct {

	/**
	 * Hidden together with signContainer in initViews when MOB_SGN_STATUS in the cached
	 * sjms01Response is "0".
	 */
	private View signLayout;
	
	private RelativeLayout signContainer;
	
	// 手机号码区域
	private TextView phoneText;
	/**
	 * Which of phoneEdit and phoneText is visible decides validation: doConfirm reads and checks
	 * phoneEdit whenever phoneText is GONE.
	 */
	private EditText phoneEdit;

	/**
	 * Holds the customized fund rows that refreshFundItems rebuilds from prod_array, never more
	 * than three.
	 */
	private LinearLayout fundListContainer;
	/**
	 * smsCheck, weixinCheck and payAccountCheck map to positions 0, 1 and 2 of the REC_CHANL
	 * string; fundCheck decides whether the type-J submit carries those channels or "000".
	 */
	private CheckBox payAccountCheck, smsCheck, weixinCheck, fundCheck;
	private LinearLayout payAccountLayout;
	/**
	 * Wraps the paged fund ListView; shown only after a page has data and hidden again when
	 * fundCheck is cleared.
	 */
	private LinearLayout fundListLayout;
	
	/**
	 * Both live in the ListView footer; showCurrentPage greys them out and makes them unclickable
	 * at the first and last page.
	 */
	private TextView prevPageText, nextPageText;
	// 基金列表视图
	private ListView fundListView;
	/**
	 * Created on the first showCurrentPage call and then reused through setItems, so the ListView
	 * keeps one adapter.
	 */
	private FundBalanceAdapter fundAdapter;
	
	// 基金列表数据
	private ArrayList<JSONObject> allFunds;
	/**
	 * Slice of allFunds for the current page, rebuilt as a new array on every showCurrentPage
	 * call.
	 */
	private JSONArray pageItems;
	
	// 扣费账户列表
	private TransferSelector payAccountPicker;
	private TextView payAccountText;
	/**
	 * Set to true only after NP0001 returns at least one account and never reset, so later checks
	 * of payAccountCheck skip the account query.
	 */
	private boolean hasPayAccounts;
	
	/**
	 * While true, refreshFundItems shows a delete icon on each row instead of the tap-to-edit
	 * arrow.
	 */
	private boolean deleteMode = false;
	// 手机号码是否打开编辑功能标记
	private boolean isPhoneEditable = true;
	// 从服务器查出来的原始手机号码
	private String mobileNo;
	// 服务器原始收费账号与当前账号
	private String payAccountNo;
	// 是否存在收费账号，默认为空收费账号(用于收费账号列表没初始化情况)
	private boolean payAccountEmpty = true;
	
	// 用户基金定制信息
	private JSONObject userFundInfo;
	
	/**
	 * Number of funds in the most recent successful list response, not the total held in allFunds.
	 */
	private int foundCount;
	/**
	 * 1-based page number; page n shows allFunds indices (n-1)*5 through n*5-1.
	 */
	private int currentPage = 1;
	// 接收基金变更广播
	private FundChangeReceiver fundChangeReceiver;
	
	/**
	 * Three-character channel string built by the last submit; requestNoticeSubscription's value
	 * is forwarded to the success screen as FUND_ITEM.
	 */
	private StringBuffer recChannel;
	
	// 查询基金数据回调
	private EbsBaseHandler fundInfoCallback = new CcbBaseHandler() {

		// Handles the type-F SJMS08 reply, the second step of loading. It stores the whole reply
		// as userFundInfo and takes the fee account from it. It then sets the channel boxes and
		// the phone views, and draws the fund rows.
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.debug("===F_sjms08==" + json.toString());
			boolean suc = json.getBoolean("SUCCESS");
			if (suc) {
				userFundInfo = json;
				String recChannel = null;
				payAccountNo = json.getString("FEE_ACCT_NO");
				recChannel = json.getString("REC_CHANL");
				// Each REC_CHANL position is read as its own flag, so the string needs at least
				// three characters; for example "101" checks smsCheck, clears weixinCheck and
				// checks payAccountCheck.
				if ("1".equals(recChannel.substring(0, 1))) {
					smsCheck.setChecked(true);
				} else {
					smsCheck.setChecked(false);
				}
				if ("1".equals(recChannel.substring(1, 2))) {
					weixinCheck.setChecked(true);
				} else {
					weixinCheck.setChecked(false);
				}
				if ("1".equals(recChannel.substring(2, 3))) {
					payAccountCheck.setChecked(true);
				} else {
					payAccountCheck.setChecked(false);
				}
				String mobiNo = json.getString("MOBILE_NO");
				
				// An empty server number falls back to the number held in the application results.
				if (TextUtils.isEmpty(mobiNo)) {
					mobileNo = CcbApplication.jsonResults().getMobileNo();
				} else {
					mobileNo = mobiNo;
				}
				// A number equal to SMS_MOBIL_NO1 from sjms02Response is shown masked and cannot
				// be edited; nothing sets isPhoneEditable back to true.
				if (CustomizationHomeAct.sjms02Response != null && mobileNo.equals(CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1"))) {
					isPhoneEditable = false;
				}
				phoneEdit.setText(mobileNo);
				phoneText.setText(AppHelper.maskMiddleDigits(mobileNo));
				if (isPhoneEditable) {
					phoneEdit.setVisibility(View.VISIBLE);
					phoneText.setVisibility(View.GONE);
				} else {
					phoneEdit.setVisibility(View.GONE);
					phoneText.setVisibility(View.VISIBLE);
				}
				// 刷新已定制基金列表
				refreshFundItems();
				
				// Without a fund id, the stock-card query runs only when the sign status is "1",
				// and that query decides whether the fund section appears. With a fund id, the
				// section is shown at once and the list loads if fundCheck is checked.
				if (TextUtils.isEmpty(CcbApplication.jsonResults().getFundId())) {
					if ("1".equals(CcbApplication.jsonResults().getSignStatus())) {
						checkStockCard();
					}
				} else {
					findViewById(R.id.ll_fundchange).setVisibility(View.VISIBLE);
					if (fundCheck.isChecked()) {
						loadFundList("0");
					}
				}
			} else {
				handleDefaultErr(json);
			}

			doAfter200(suc);
		}
	};
	
	// 查询已购基金通知定制状态
	private EbsBaseHandler fundCheckCallback = new	CcbBaseHandler() {
		
		// Handles the type-J SJMS08 reply, the first step of loading; on success it always chains
		// into the type-F query, so fundCheck is set before fundInfoCallback reads it.
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.debug("===J_SJMS08===" + json.toString());
			boolean result = json.getBoolean("SUCCESS");
			if (result) {
				String noticeChannel = json.getString("REC_CHANL");
				// A REC_CHANL containing any "1" means the type-J service has at least one
				// channel. setChecked fires the fundCheck listener when the state changes, which
				// may already start loadFundList("0").
				if (noticeChannel.contains("1")) {
					fundCheck.setChecked(true);
				} else {
					fundCheck.setChecked(false);
				}
				requestFundService("F", fundInfoCallback);
			} else {
				handleDefaultErr(json);
			}
		}
	};
	
	// 定制基金净值通知
	private EbsBaseHandler subscribeSuccessCallback = new CcbBaseHandler() {

		// Runs after the type-F SJMS09 submit, the last step of saving, and opens the success
		// screen on success.
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.debug("===sjms09===" + json.toString());
			boolean ret = json.getBoolean("SUCCESS");
			if (ret) {
				// Rebuilds the JSON passed in the starting Intent under _jsonObjectSJMS16 and adds
				// the submitted channel string before handing it on.
				JSONObject sjms16 = new JSONObject(getIntent().getStringExtra("_jsonObjectSJMS16"));
				sjms16.put("FUND_ITEM", recChannel);
				Intent intent =new Intent(FinanceFundAct.this, AccountChangeSuccessAct.class);
				intent.putExtra("title", "基金净值通知");
				intent.putExtra("content", "基金净值通知定制成功！");
				intent.putExtra("source", "financeFund");
				intent.putExtra("_jsonObjectSJMS16", sjms16.toString());
				intent.putExtra("type", 3);
				startActivity(intent);
			} else {
				handleDefaultErr(json);
			}

			doAfter200(ret);
		}
	};
	
	// 提交已购基金通知设置
	private EbsBaseHandler unsubscribeCallback = new CcbBaseHandler() {

		// Handles the type-J SJMS09 reply; only a successful reply goes on to the type-F submit,
		// so the two settings are saved in that order.
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.debug("===J_SJMS09===" + json.toString());
			boolean suc = json.getBoolean("SUCCESS");
			if (suc) {
				requestNoticeSubscription();
			} else {
				String err = "";
				if (json.has("ERRORCODE")) {
					err = json.getString("ERRORCODE");
				} else {
					err = "";
				}
				// Two specific error codes get a dedicated warning dialog in place of the default
				// error handling.
				if ("0020B0001713".equalsIgnoreCase(err) || "0020B0007893".equalsIgnoreCase(err)) {
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "您未在我行开通证券服务，暂不能定制已购基金净值通知。");
				} else {
					handleDefaultErr(json);
				}
			}

			doAfter200(suc);
		}
	};
	
	/**
	 * Handles the SJ7048 reply: a non-empty stock_card_code shows the fund section and loads the
	 * list if fundCheck is checked, and an empty one hides the section.
	 */
	private EbsBaseHandler stockCardCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.debug("===SJ7048===" + json.toString());
			Logger.error(json.toString());
			boolean suc = json.getBoolean("SUCCESS");
			Logger.error(suc + "---------------------------------");
			// An unsuccessful reply changes nothing and shows no message.
			if (suc) {
				String stockCode = json.getString("stock_card_code");
				// 查询定制基金
				if (!TextUtils.isEmpty(stockCode)) {
					findViewById(R.id.ll_fundchange).setVisibility(View.VISIBLE);
					if (fundCheck.isChecked()) {
						loadFundList("0");
					}
				} else {
					findViewById(R.id.ll_fundchange).setVisibility(View.GONE);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fust_finance_fund);
		super.useDefaultTitle("基金净值通知", false, true);

		initViews();
	}

	/**
	 * Binds views and listeners, registers the fund-change receiver and builds the list footer;
	 * allFunds is created here before any server reply can reach the listeners that use it.
	 */
	private void initViews() {
		fundListLayout = (LinearLayout) findViewById(R.id.finance_fund_recommend_list);
		signLayout = findViewById(R.id.sign_title_text);
		signContainer = (RelativeLayout) findViewById(R.id.sign_title_container);
		if (CustomizationHomeAct.sjms01Response != null) {
			String signStatus = "";
			try {
				signStatus = CustomizationHomeAct.sjms01Response.getString("MOB_SGN_STATUS");
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			// If sjms01Response is null or the status cannot be read, signStatus stays "" and the
			// sign title stays visible.
			if ("0".equals(signStatus)) {
				signLayout.setVisibility(View.GONE);
				signContainer.setVisibility(View.GONE);
			}
		}
		
		// 手机号码区域
		phoneText = (TextView) findViewById(R.id.tv_account_n0);
		phoneEdit = (EditText) findViewById(R.id.edit_account_no);
		
		// 基金列表容器
		fundListContainer = (LinearLayout) findViewById(R.id.finance_fund_status_container);
		
		payAccountCheck = (CheckBox) findViewById(R.id.cb_change_account1);
		smsCheck = (CheckBox) findViewById(R.id.cb_change_account3);
		weixinCheck = (CheckBox) findViewById(R.id.cb_change_account2);
		fundCheck = (CheckBox) findViewById(R.id.cb_change_account4);
		// Checking fundCheck shows page 1 of funds already fetched, or starts an initial load when
		// none are held; unchecking only hides the list, so fetched funds are kept.
		fundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (allFunds.size() > 0) {
						currentPage = 1;
						showCurrentPage();
						fundListLayout.setVisibility(View.VISIBLE);
					} else {
						loadFundList("0");
					}
				} else {
					fundListLayout.setVisibility(View.GONE);
				}
				
			}
		});
		// 收费账户列表
		payAccountLayout = (LinearLayout) findViewById(R.id.ll_account_1);
		
		// Checking the fee-account box shows the account row and the phone views only when an
		// account is known; otherwise it queries accounts first and may uncheck the box again.
		payAccountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// 更新是否已有收费账号
					updatePayAccountState();
					// An account counts as known if NP0001 has already returned one or if the
					// server reply gave a non-empty FEE_ACCT_NO.
					if (hasPayAccounts || !payAccountEmpty) {
						payAccountLayout.setVisibility(View.VISIBLE);
						if (isPhoneEditable) {
							phoneEdit.setVisibility(View.VISIBLE);
							phoneText.setVisibility(View.GONE);
							phoneEdit.setEnabled(true);
							phoneText.setClickable(false);
						} else {
							phoneEdit.setVisibility(View.GONE);
							phoneText.setVisibility(View.VISIBLE);
							phoneEdit.setEnabled(false);
							phoneText.setClickable(false);
						}
					} else {
						// Passing true makes a failed query uncheck payAccountCheck again.
						queryPayAccounts(true);
					}
				} else {
					// Unchecking hides both phone views, so phoneText is GONE and doConfirm still
					// validates phoneEdit's text.
					payAccountLayout.setVisibility(View.GONE);
					phoneEdit.setVisibility(View.GONE);
					phoneText.setVisibility(View.GONE);
				}

			}
		});
		// Must run after weixinCheck is bound above, because it sets its visibility.
		try {
			updateWeixinState();
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		
		payAccountText = (TextView) findViewById(R.id.tv_finance_pay_account);
		payAccountPicker = new TransferSelector(false);
		fundChangeReceiver = new FundChangeReceiver();
		// Registered with LocalBroadcastManager, so only local broadcasts with this action reach
		// FundChangeReceiver; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.symetor.customization.jrzxl.FinanceFundAct.ACTION_FUND_CHANGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(fundChangeReceiver, filter);

		// Hidden by default; a fund id shows it now, otherwise the stock-card query can show it
		// later.
		findViewById(R.id.ll_fundchange).setVisibility(View.GONE);
		if (!TextUtils.isEmpty(CcbApplication.jsonResults().getFundId())) {
			findViewById(R.id.ll_fundchange).setVisibility(View.VISIBLE);
		}
		
		allFunds = new ArrayList<JSONObject>();
		fundListView = (ListView) findViewById(R.id.finance_fund_status_list);
		View fundListFooter = getLayoutInflater().inflate(R.layout.a_fust_finance_fund_foot, null);
		prevPageText = (TextView) fundListFooter.findViewById(R.id.tv_prev_page);
		prevPageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prev button is unclickable on page 1, so currentPage should not drop below 1
				// through this path.
				currentPage--;
				showCurrentPage();
			}
		});
		nextPageText = (TextView) fundListFooter.findViewById(R.id.tv_next_page);
		nextPageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares with the page number before the increment. With currentPage 1 and 5
				// funds held, 5 >= 5, so page 2 is fetched from the server. With 10 held, 5 < 10
				// and page 2 is shown from the funds already held.
				if (currentPage++ * 5 >= allFunds.size()) {
					loadFundList("2");
				} else {
					showCurrentPage();
				}
			}
		});
		// The footer must be added before the adapter is set, which happens in the first
		// showCurrentPage call.
		fundListView.addFooterView(fundListFooter);
	}
	
	/**
	 * Queries fee accounts (NP0001) and fills the picker. The account marked isDefaultAcc "1"
	 * becomes the selected one, or the first account if none is marked. isProgress controls
	 * whether a failure unchecks payAccountCheck.
	 */
	private void queryPayAccounts(final boolean isProgress) {
		EbsBaseHandler payAccountCallback = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Logger.debug("===NP0001===" + json.toString());
				if (json != null) {
					JSONArray responseArr = json.getJSONArray("response");
					// Only the first element of the response array is read, for both its status
					// and its result object.
					JSONObject result = responseArr.getJSONObject(0);
					JSONObject bodyobject = result.getJSONObject("result");
					String ret = result.getString("status");
					
					if ("01".equals(ret)) {
						JSONArray payAccounts = bodyobject.getJSONArray("accList");
						ArrayList<String> aliases = new ArrayList<String>();
						ArrayList<String> accNos = new ArrayList<String>();
						int len = payAccounts.length();
						Logger.debug("===newPayAccount" + payAccountNo);
						boolean hasDefault = false;
						for (int i = 0; i < len; i++) {
							JSONObject payAccItem = payAccounts.getJSONObject(i);
							
							// An empty accAlias falls back to accNo434 as the display name, while
							// accNos always holds accNo, so both lists stay the same length.
							if (!TextUtils.isEmpty(payAccItem.getString("accAlias"))) {
								aliases.add(payAccItem.getString("accAlias"));
								accNos.add(payAccItem.getString("accNo"));
							} else {
								aliases.add(payAccItem.getString("accNo434"));
								accNos.add(payAccItem.getString("accNo"));
							}
							// 修改默认收费账号
							if (!hasDefault) {
								// Only the first default account is taken; later items are skipped
								// once hasDefault is true.
								hasDefault = "1".equals(payAccItem.getString("isDefaultAcc"));
								if (hasDefault) {
									payAccountNo = payAccItem.getString("accNo");
									// aliases.get(i) is safe to index by i because every iteration
									// adds exactly one alias.
									payAccountText.setText(aliases.get(i));
									payAccountPicker.setPosition(i);
								}
								
							}
						}
						
						// No accounts: the box is unchecked and a message is shown, and
						// hasPayAccounts stays false.
						if (aliases.size() <= 0) {
							payAccountCheck.setChecked(false);
							DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "暂无缴费账户");
						} else {
							payAccountLayout.setVisibility(View.VISIBLE);
							payAccountPicker.setData(aliases, accNos);
							// With no default flag, the first account is preselected; for example
							// accounts A and B with no flags select A.
							if (!hasDefault) {
								payAccountNo = accNos.get(0);
								payAccountText.setText(aliases.get(0));
								payAccountPicker.setPosition(0);
							}
							// 选择扣费账号后更新显示
							payAccountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
								
								@Override
								public void onItemSelected(String name, Object value) {
									payAccountText.setText(name);
									payAccountNo = (String) value;
								}
							});
							// Set only after the picker has data, which is what doSelectPayAccount
							// relies on.
							hasPayAccounts = true;
						}
					} else {
						if (isProgress) {
							payAccountCheck.setChecked(false);
						}
						handleDefaultErr(json);
					}
				}
			}
		};
		// type "1" is sent unchanged with every account query.
		HashMap<String , String> reqBody = new HashMap<String , String>();
		reqBody.put("txCode", "NP0001");
		reqBody.put("type", "1");
		RequestHelper.sendRequest(this, payAccountCallback, reqBody);
	}

	/**
	 * 1：检查基金定制状态 2：加载基金定制信息
	 */
	@Override
	public void onStartConn() {
		// Starts only the type-J query; fundCheckCallback chains the type-F query, so the two
		// replies are handled in a fixed order.
		requestFundService("J", fundCheckCallback);
	}
	
	/**
	 * Builds the SJMS08 request inside doTransfer of the listener given to setPendingTransfer, so
	 * the session values are read when that method runs. type selects J or F, and callback
	 * receives the reply.
	 */
	private void requestFundService(final String type, final EbsBaseHandler callback) {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				// 查询基金通知定制信息
				HashMap<String, String> reqBody = new HashMap<String, String>();
				reqBody.put("TXCODE", "SJMS08");
				reqBody.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				reqBody.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				reqBody.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				reqBody.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				reqBody.put("CHANL_NO", "02");
				reqBody.put("service_type", type);
				AnnuitySmsHelper.sendRequest(FinanceFundAct.this, callback, reqBody, true, AnnuityUrls.url);
			}
		});
	}
	
	public void doShowInformation(View v) {
		DialogUtil.showInfoDialog(CcbApplication.jsonResults().currentActivity, false, RequestHelper.getString2(R.string.serviceProvide_title), null, 
				"我行将向客户提供在我行购买的本人名下所有基金净值、基金交易确认、分红、基金成立等通知。", null, null, "确定", new DialogUtil.DialogButtonListener() {
			
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Opened with startActivity, so no result comes back here; in this class only
	 * FundChangeReceiver adds funds to prod_array.
	 */
	public void doAddFund(View v) {
		// 从基金列表中自选，返回后处理
		startActivity(new Intent(this, FinanceFundQueryAct.class));
	}
	
	/**
	 * Enters delete mode by swapping the add and delete buttons for the confirm icon and redrawing
	 * the rows with delete icons.
	 */
	public void doDeleteFund(View v) {
		findViewById(R.id.ll_add_fund).setVisibility(View.GONE);
		findViewById(R.id.ll_delete_fund).setVisibility(View.GONE);
		findViewById(R.id.iv_delete_ok).setVisibility(View.VISIBLE);
		deleteMode = true;
		refreshFundItems();
	}
	
	/**
	 * Leaves delete mode; a deletion changes only the local prod_array until the user confirms and
	 * submits.
	 */
	public void doDeleteOk(View v) {
		findViewById(R.id.ll_add_fund).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_delete_fund).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_delete_ok).setVisibility(View.GONE);
		deleteMode = false;
		refreshFundItems();
	}
	
	public void doSMSFreeInstruction(View v) {
		// 显示弹框
		Logger.verbose("---------------------- 免费短信说明");
		DialogUtil.showInfoDialog(CcbApplication.jsonResults().currentActivity, false, RequestHelper.getString2(R.string.freeSmsTitle), null, 
				RequestHelper.getString2(R.string.freeSmsContent), null, null, "确定", new DialogUtil.DialogButtonListener() {
			
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Switches to the editable field, attaches the secure keyboard and keeps the current text; the
	 * 11 passed to InputControl matches the length doConfirm requires.
	 */
	public void doEditPhoneNumber(View v) {
		Logger.info("doEditPhoneNumber");
		final String phone = phoneEdit.getText().toString().trim();
		phoneText.setVisibility(View.GONE);
		SecureKeyboard.attach(phoneEdit, null, new InputControl(11, false, false, false, true, false, CharLayer.DIG));
		phoneEdit.setVisibility(View.VISIBLE);
		phoneEdit.setText(phone);
		//设置光标到尾部
		phoneEdit.post(new Runnable() {
			@Override
			public void run() {
				phoneEdit.requestFocus();
				phoneEdit.setSelection(phone.length());
			}
		});
	}
	
	/**
	 * Shows only what the last successful NP0001 query loaded into the picker.
	 */
	public void doSelectPayAccount(View v) {
		payAccountPicker.show(this, payAccountText);
	}
	
	/**
	 * Checks the form and then calls submitFundSettings. With no channel checked, it asks to
	 * cancel if the server reply had any channel on, and otherwise warns. It also needs a fund
	 * choice, an 11-character phone when the field is shown, and a fee account when that box is
	 * checked.
	 */
	public void doConfirm(View v) {
		// 检查是否至少选择一种通知方式
		if (!payAccountCheck.isChecked() && !weixinCheck.isChecked() && !smsCheck.isChecked()) {
			// 如果是取消该服务
			try {
				// Cancel path: after confirmation the submit goes out with all three channels
				// unchecked, so both SJMS09 requests send REC_CHANL "000" and OPER_TYPE "0".
				if (userFundInfo.getString("REC_CHANL").contains("1")) {
					DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, null, false, null, getResources().getDrawable(R.drawable.warning), "确定注销基金净值通知服务？", "取消", new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					}, "确定", new DialogUtil.DialogButtonListener() {
						
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							submitFundSettings();
						}
					});
					return;
				}
				AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请设置通知方式。");
				return;
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}
		// 检查是否至少选择一只基金
		try {
			// Passes when fundCheck is checked or at least one customized fund exists.
			if (!fundCheck.isChecked() && userFundInfo.getJSONArray("prod_array").length() <= 0) {
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请选择基金定制内容");
				return;
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		// 处理手机输入
		if (phoneText.getVisibility() == View.GONE) {
			String phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "手机号码不能为空");
				return;
			}
			// Only the length is checked, so any 11 characters entered are accepted.
			if (phone.length() != 11) {
				// 验证手机格式
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "手机号格式错误");
				return;
			}
			mobileNo = phone;
		}
		if (payAccountCheck.isChecked()) {
			if (TextUtils.isEmpty(payAccountNo)) {
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "缴费账号不能为空");
				return;
			}
		}
		submitFundSettings();
	}
	
	/**
	 * Sends the type-F SJMS09 request with the three checked channels and every customized fund,
	 * and mirrors the phone and fee account into userFundInfo.
	 */
	private void requestNoticeSubscription() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				HashMap<String, String> reqBody = new HashMap<String, String>();
				reqBody.put("TXCODE", "SJMS09");
				reqBody.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				reqBody.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				reqBody.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				reqBody.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				reqBody.put("CHANL_NO", "02");
				reqBody.put("service_type", "F");
				// Order is SMS, WeChat, fee account; for example only SMS and fee account checked
				// gives "101".
				recChannel = new StringBuffer();
				
				if (smsCheck.isChecked()) {
					recChannel.append("1");
				} else {
					recChannel.append("0");
				}
				if (weixinCheck.isChecked()) {
					recChannel.append("1");
				} else {
					recChannel.append("0");
				}
				if (payAccountCheck.isChecked()) {
					recChannel.append("1");
				} else {
					recChannel.append("0");
				}
				reqBody.put("REC_CHANL", recChannel.toString());
				// OPER_TYPE is "1" when any channel is on and "0" when the string is "000".
				if (recChannel.toString().contains("1")) {
					reqBody.put("OPER_TYPE", "1");
				} else {
					
					reqBody.put("OPER_TYPE", "0");
				}
				try {
					reqBody.put("MOBILE_NO", mobileNo);
					userFundInfo.put("MOBILE_NO", mobileNo);
					reqBody.put("charg_acct", payAccountNo);
					userFundInfo.put("FEE_ACCT_NO", payAccountNo);
					Logger.debug("MOBILE_NO " + mobileNo);
					Logger.debug("FEE_ACCT_NO " + payAccountNo);
					List<HashMap<String, String>> reqArray = new ArrayList<HashMap<String, String>>();
					// Each prod_array entry becomes a map with its five fields and open_flag "2",
					// and the list is encoded into one query-string parameter.
					JSONArray prodArray = userFundInfo.getJSONArray("prod_array");
					int fundSize = prodArray.length();
					for (int i = 0; i < fundSize; i++) {
						JSONObject fundItem = prodArray.getJSONObject(i);
						Map<String, String> fundItemMap = new HashMap<String, String>();
						fundItemMap.put("prod_code", fundItem.getString("prod_code"));
						fundItemMap.put("notice_value", fundItem.getString("notice_value"));
						fundItemMap.put("up_down", fundItem.getString("up_down"));
						fundItemMap.put("prod_max", fundItem.getString("prod_max"));
						fundItemMap.put("prod_min", fundItem.getString("prod_min"));
						fundItemMap.put("open_flag", "2");
						reqArray.add((HashMap<String, String>) fundItemMap);
					}
					String ccbParamString = AnnuitySmsHelper.buildQueryStringList(reqArray);
					Logger.debug("===mapstring==" + ccbParamString);
					reqBody.put("ccbParam", ccbParamString);
				} catch(Exception e) {
					Logger.error(e.toString());
				}
				
				AnnuitySmsHelper.sendRequest(FinanceFundAct.this, subscribeSuccessCallback, reqBody, true, AnnuityUrls.url);
			
			}
		});
	}
	
	/**
	 * 刷新基金项布局及添加、删除标签
	 */
	private void refreshFundItems() {
		// Rebuilds the fund rows from prod_array and sets which of the add, delete and confirm
		// controls are visible. At most three rows are drawn, and the add button is hidden at
		// three funds.
		fundListContainer.removeAllViews();
		try {
			final JSONArray prodArray = userFundInfo.getJSONArray("prod_array");
			int fundSize = prodArray.length();
			// Three or more funds hide the add button and show delete; fundSize is then capped so
			// only the first three rows are drawn.
			if (fundSize >= 3) {
				findViewById(R.id.ll_add_fund).setVisibility(View.GONE);
				findViewById(R.id.ll_delete_fund).setVisibility(View.VISIBLE);
				fundSize = 3;
			}
			// An empty list also ends delete mode, so an empty list never shows the confirm icon.
			if (fundSize == 0) {
				findViewById(R.id.ll_add_fund).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_delete_fund).setVisibility(View.GONE);
				findViewById(R.id.iv_delete_ok).setVisibility(View.GONE);
				deleteMode = false;
			} else if (fundSize != 3) {
				findViewById(R.id.ll_add_fund).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_delete_fund).setVisibility(View.VISIBLE);
			}
			// In delete mode with rows present, both buttons stay hidden and only the confirm icon
			// set by doDeleteFund remains.
			if (deleteMode && fundSize != 0) {
				findViewById(R.id.ll_add_fund).setVisibility(View.GONE);
				findViewById(R.id.ll_delete_fund).setVisibility(View.GONE);
			}
			for (int i = 0; i < fundSize; i++) {
				
				final JSONObject fundItem = prodArray.getJSONObject(i);
				View fundView = LayoutInflater.from(this).inflate(R.layout.a_fust_finance_fund_status_item1, null);
				TextView fundNameText = (TextView) fundView.findViewById(R.id.status_name_item_first);
				fundNameText.setText(fundItem.getString("fund_name"));
				String limitText = fundItem.getString("notice_value");
				String fallText = fundItem.getString("up_down");
				// 根据通知设置显示提示标记
				if ("Y".equals(limitText) && "Y".equals(fallText)) {
					fundView.findViewById(R.id.item1_limit_warning).setVisibility(View.VISIBLE);
					fundView.findViewById(R.id.item1_limit_warning_text).setVisibility(View.VISIBLE);
					fundView.findViewById(R.id.item1_fall_warning).setVisibility(View.VISIBLE);
				} else if ("Y".equals(limitText)) {
					fundView.findViewById(R.id.item1_limit_warning).setVisibility(View.VISIBLE);
				} else if ("Y".equals(fallText)) {
					fundView.findViewById(R.id.item1_fall_warning).setVisibility(View.VISIBLE);
				}
				if (deleteMode) {
					fundView.findViewById(R.id.iv_arrow_right).setVisibility(View.GONE);
					ImageView deleteView = (ImageView) fundView.findViewById(R.id.iv_delete_fund);
					deleteView.setVisibility(View.VISIBLE);
					final int index = i;
					deleteView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// Marks the entry with JSONObject.NULL and copies the rest into a
								// new array; deleting index 1 of [A,B,C] gives [A,C]. The new
								// array replaces prod_array, and the rows are redrawn.
								prodArray.put(index, JSONObject.NULL);
								JSONArray newProdArray = new JSONArray();
								for (int i = 0; i < prodArray.length(); i++) {
									if (!JSONObject.NULL.equals(prodArray.get(i))) {
										newProdArray.put(prodArray.get(i));
									}
								}
								Logger.info(newProdArray.toString());
								Logger.info("" + newProdArray.length());
								userFundInfo.put("prod_array", newProdArray);
								Logger.info(userFundInfo.toString());
								refreshFundItems();
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
					});
				} else {
					fundView.findViewById(R.id.iv_delete_fund).setVisibility(View.GONE);
					final int positon = i;
					// Outside delete mode, tapping a row opens the edit screen with the row's
					// index and its JSON.
					fundView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FinanceFundAct.this, FinanceFundLimitValueAct.class);
							intent.putExtra("index", positon);
							intent.putExtra("fundMsg", fundItem.toString());
							startActivity(intent);
						}
					});
				}
				
				fundListContainer.addView(fundView);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 接受基金变更信息
	 *
	 */
	class FundChangeReceiver extends BroadcastReceiver {

		/**
		 * Applies a fund change sent through the local broadcast. Index -1 appends the fund unless
		 * its prod_code is already present, and any other index replaces that entry; the rows are
		 * then redrawn.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 接收基金设置
			try {
				// A missing index extra reads as -1 and is treated as an add.
				int index = intent.getIntExtra("index", -1);
				JSONObject fundMsg = new JSONObject(intent.getStringExtra("fundMsg"));
				JSONArray fundMsgArray = userFundInfo.getJSONArray("prod_array");
				// With an empty list no duplicate check is needed, so the fund is appended or
				// placed at the given index directly.
				if (fundMsgArray.length() == 0) {
					if (index != -1) {
						userFundInfo.getJSONArray("prod_array").put(index, fundMsg);
					} else {
						userFundInfo.getJSONArray("prod_array").put(fundMsg);
					}
				} else {
					boolean isRepeat = false;
					// 添加时判断是否重复
					if (index == -1) {
						String prod_code = fundMsg.getString("prod_code");
						for (int i = 0; i < fundMsgArray.length(); i++) {
							String prod_code0 = fundMsgArray.getJSONObject(i).getString("prod_code");
							if (prod_code.equals(prod_code0)) {
								isRepeat = true;
								break;
							}
						}
						if (!isRepeat) {
							userFundInfo.getJSONArray("prod_array").put(fundMsg);
						} else {
							AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, RequestHelper.getString2(R.string.repeat_warning));
						}
					} else {
						// An edit replaces the entry in place without a duplicate check, so
						// changing one fund's settings never triggers the repeat warning.
						userFundInfo.getJSONArray("prod_array").put(index, fundMsg);
					}
				}
				
				refreshFundItems();
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}
	}
	
	/**
	 * 加载基金推荐列表
	 * flag: 0：初始加载 1：上一页 2：下一页
	 */
	private void loadFundList(final String flag) {
		
		// Fetches one page of funds (NJJCC0); flag "0" replaces allFunds, and other flags append
		// to it. A specific errCode greys out the matching page button or hides the list; other
		// errors go to default handling.
		EbsBaseHandler fundListInitCallback = new EbsBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Logger.debug("===NJJCCO===" + json.toString());
				JSONArray responseArr = json.getJSONArray("response");
				JSONObject result = responseArr.getJSONObject(0);
				String ret = result.getString("status");
				if ("01".equals(ret)) {
					JSONObject resultObj = result.getJSONObject("result");
					JSONArray foundList = resultObj.getJSONArray("foundCCList");
					
					// A successful reply with an empty list changes neither allFunds nor the view.
					foundCount = foundList.length();
					if (foundCount > 0) {
						if ("0".equals(flag)) {
							allFunds.clear();
						}
						for (int i = 0; i < foundCount; i++) {
							allFunds.add(foundList.getJSONObject(i));
						}
						// For flag "2" the next-button click has already raised currentPage, so
						// this shows the newly appended page.
						showCurrentPage();
						fundListLayout.setVisibility(View.VISIBLE);
					}
				} else {
					JSONObject resultObj = result.getJSONObject("result");
					String errorCode = resultObj.getString("errCode");
					if ("0250BX001466".equals(errorCode)) {
						if ("1".equals(flag)) {
							prevPageText.setTextColor(Color.parseColor("#c8c8c8"));
							prevPageText.setClickable(false);
						} else if ("2".equals(flag)){
							// Undoes the increment made by the next-button click, so currentPage
							// points at the last page that has data.
							currentPage--;
							nextPageText.setTextColor(Color.parseColor("#c8c8c8"));
							nextPageText.setClickable(false);
						} else if ("0".equals(flag)){
							fundListLayout.setVisibility(View.GONE);
						}
					} else {
						handleDefaultErr(json);
					}
				}
			}
		};
		RequestInfo req = new RequestInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NJJCC0");
		map.put("CHECK_NUM", "");
		map.put("FUNDID", CcbApplication.jsonResults().getFundId());
		map.put("FUNDTYPE", "3");
		map.put("FUND_NUM", "");
		map.put("LOCAL_STR", "");
		map.put("MARKET_NUM", "");
		map.put("NEXTPAGE", "FSFCF40");
		map.put("PAGETYPE", "fund");
		// PAGE_FLAGE carries the same flag, so the server tells an initial load apart from a page
		// turn.
		map.put("PAGE_FLAGE", flag);
		map.put("TARGETPAGE", "");
		map.put("BRANCHID", CcbApplication.jsonResults().getSessionValue("BRANCHID"));
		req.handler = fundListInitCallback;
		req.params = map;
		// Sent through RequestQueue rather than the pending-transfer path used by the SJMS
		// requests.
		RequestQueue.getInstance().submit((Object) req);
	}
	
	/**
	 * 显示当前页的数据，每页5条
	 */
	private void showCurrentPage() {
		// Copies the current page's slice of allFunds into the adapter and sets both page buttons.
		// For example, with currentPage 2 and 7 funds, indices 5 and 6 are shown.
		pageItems = new JSONArray();
		for (int i = (currentPage - 1) * 5; i < currentPage * 5 && i < allFunds.size(); i++) {
			pageItems.put(allFunds.get(i));
		}
		
		if (fundAdapter == null) {
			fundAdapter = new FundBalanceAdapter(this, pageItems);
			fundListView.setAdapter(fundAdapter);
		} else {
			fundAdapter.setItems(pageItems);
		}
		
		if (currentPage <= 1) {
			prevPageText.setTextColor(Color.parseColor("#c8c8c8"));
			prevPageText.setClickable(false);
		} else {
			prevPageText.setTextColor(Color.parseColor("#6395e2"));
			prevPageText.setClickable(true);
		}
		
		// Next is disabled only when the page is not full: with 7 funds, page 2 gives 10 > 7 and
		// disables it; with 10 funds, 10 > 10 is false, so it stays enabled and the next click
		// fetches more.
		if (currentPage * 5 > allFunds.size()) {
			nextPageText.setTextColor(Color.parseColor("#c8c8c8"));
			nextPageText.setClickable(false);
		} else {
			nextPageText.setTextColor(Color.parseColor("#6395e2"));
			nextPageText.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in initViews, so the receiver does not outlive the activity.
		if (fundChangeReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(fundChangeReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 提交基金设置
	 */
	private void submitFundSettings() {
		// Sends the type-J SJMS09 request, the first step of saving. Channels count only when
		// fundCheck is checked, and its reply in unsubscribeCallback triggers the type-F submit.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				HashMap<String, String> reqBody = new HashMap<String, String>();
				reqBody.put("TXCODE", "SJMS09");
				reqBody.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				reqBody.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				reqBody.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				reqBody.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				reqBody.put("CHANL_NO", "02");
				reqBody.put("service_type", "J");
				
				recChannel = new StringBuffer();
				// With fundCheck unchecked the string is "000" whatever the channel boxes show, so
				// OPER_TYPE becomes "0".
				if (fundCheck.isChecked()) {
					if (smsCheck.isChecked()) {
						recChannel.append("1");
					} else {
						recChannel.append("0");
					}
					if (weixinCheck.isChecked()) {
						recChannel.append("1");
					} else {
						recChannel.append("0");
					}
					if (payAccountCheck.isChecked()) {
						recChannel.append("1");
					} else {
						recChannel.append("0");
					}
				} else {
					recChannel.append("000");
				}
				reqBody.put("REC_CHANL", recChannel.toString());
				if (recChannel.toString().contains("1")) {
					reqBody.put("OPER_TYPE", "1");
				} else {
					
					reqBody.put("OPER_TYPE", "0");
				}
				try {
					reqBody.put("MOBILE_NO", mobileNo);
					userFundInfo.put("MOBILE_NO", mobileNo);
					reqBody.put("charg_acct", payAccountNo);
					userFundInfo.put("FEE_ACCT_NO", payAccountNo);
					Logger.debug("MOBILE_NO " + mobileNo);
					Logger.debug("FEE_ACCT_NO " + payAccountNo);
				} catch(Exception e) {
					Logger.error(e.toString());
				}
				
				AnnuitySmsHelper.sendRequest(FinanceFundAct.this, unsubscribeCallback, reqBody, true, AnnuityUrls.url);
			}
		});
		
	}
	
	/**
	 * 刷新是否存在收费账号的判断状态
	 */
	private void updatePayAccountState() {
		// Called before the fee-account box decides whether to query accounts; it reflects the fee
		// account currently held, including one chosen in the picker.
		Logger.debug("===newPayAccount===" + payAccountNo);
		if (!TextUtils.isEmpty(payAccountNo)) {
			payAccountEmpty = false;
		} else {
			payAccountEmpty = true;
		}
	}
	
	/**
	 * 动态刷新签约状态
	 */
	private void updateWeixinState() throws JSONException {
		// Shows weixinCheck when SNS_SGN_STATUS contains "1" and otherwise shows the sign hint;
		// with no cached sjms01Response the status is "" and the hint is shown.
		String signStatus = "";
		TextView signText = (TextView) findViewById(R.id.sign_status1);
		TextView weixinOpenText = (TextView) findViewById(R.id.sign_status2);
		if (CustomizationHomeAct.sjms01Response != null) {
			signStatus = CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS");
		}
		if (signStatus.contains("1")) {
			signText.setVisibility(View.GONE);
			weixinOpenText.setVisibility(View.GONE);
			weixinCheck.setVisibility(View.VISIBLE);
		} else {
			signText.setVisibility(View.VISIBLE);
			weixinOpenText.setVisibility(View.GONE);
			weixinCheck.setVisibility(View.GONE);
		}
	}
	
	/**
	 * from 3 is passed to the WeChat screen; any change comes back through onResult.
	 */
	public void doOpenWeiXin(View v) {
		Intent intent = new Intent(FinanceFundAct.this, AccountChangeWeixinAct.class);
		intent.putExtra("from", 3);
		startActivity(intent);
	}
	
	/**
	 * Handles a SettingItem result. A non-empty code is shown as a warning after 500 ms, and a
	 * name containing "1" shows weixinCheck unchecked; otherwise the sign hint is shown and the
	 * box is hidden.
	 */
	@Override
	public void onResult(Object result) {
		super.onResult(result);
		CheckBox weixinBox = (CheckBox) findViewById(R.id.cb_change_account2);
		TextView signText = (TextView) findViewById(R.id.sign_status1);
		if (result instanceof SettingItem) {
			SettingItem item = (SettingItem) result;
			item.getValue();
			final String code = item.getCode();
			String code2 = item.getName();
			if (!TextUtils.isEmpty(code)) {
				// 延迟显示提示信息
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, code);
					}
				}, 500);
			}
			if (code2.contains("1")) {
				signText.setVisibility(View.GONE);
				findViewById(R.id.sign_status2).setVisibility(View.GONE);
				weixinCheck.setVisibility(View.VISIBLE);
				weixinCheck.setChecked(false);
			} else {
				findViewById(R.id.sign_status1).setVisibility(View.VISIBLE);
				weixinBox.setVisibility(View.GONE);
				findViewById(R.id.sign_status2).setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public boolean handleBack(String password, int keyCode, KeyEvent event) {
		// Sent with sendBroadcast, so any app-wide receiver for this action sees it before the
		// default back handling runs.
		Intent i = new Intent("com.symetor.customization.action");
		i.putExtra("type", 43);
		sendBroadcast(i);
		return super.handleBack(password, keyCode, event);
	}
	
	/**
	 * 查询证券卡号
	 */
	private void checkStockCard() {
		
		// Queries the stock card (SJ7048) with the card type mapped through
		// TradeDictionary.CardTypeMap and the card id from ConfigStore, and stockCardCallback
		// handles the reply.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				HashMap<String, String> reqBody = new HashMap<String, String>();
				reqBody.put("TXCODE", "SJ7048");
				reqBody.put("SEND_ID_TYPE", TradeDictionary.CardTypeMap.get(ConfigStore.getValueWithFlag("CARD_TYPE", true)));
				reqBody.put("SEND_ID_NUM", ConfigStore.getValueWithFlag("CARD_ID", true));
				AnnuitySmsHelper.sendRequest(FinanceFundAct.this, stockCardCallback, reqBody, true, AnnuityUrls.url);
			}
		});
	}
}
