/*
 * Shows the transaction details of one account, with a summary header above a pull-to-refresh
 * list, in one of three modes picked by the intent's "Tag" extra ("0", "1" or "2"). onCreate
 * copies intent extras into fields, and initViews binds the views and fills the header from them.
 * onStartConn, the date tab buttons, the calendar result and pull-down refresh all go through
 * queryRecords, which picks a request path by mode, branch code and the "whitelist_detail" config
 * value. Each response handler clears or appends to the shared records list, rewrites the header
 * views and then calls renderRecords to rebuild every row. Paging and range state (currPage,
 * totalPage, queryAssist, traceId, requestStartDate/requestEndDate) lives in fields, so a
 * next-page request reuses the range of the last query.
 */
package com.symetor.myacc.details;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.crypto.Decoder;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.chart.ChartItem;
import com.symetor.common.ui.chart.PieChartView;
import com.symetor.myacc.AccountPageQuery;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener: pulling the header loads the next page of the current
 * range, and pulling the footer only closes the indicator.
 */
public class MyDetailActivity extends CcbBaseAct implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Static so that the static updateCalendarButton can reach it; it is assigned in initViews, so
	 * updateCalendarButton must not run before an instance has gone through initViews.
	 */
	private static Button calendarButton;
	private PullToRefreshView refreshView;
	private LinearLayout listContainer;
	private TextView amountTotalView, balanceView;
	private TextView currencyView, openDateView, accNoValueView, savingCodeView, rateView;
	private TextView labelFirst, labelSecond, typeView, labelFourth, labelFifth, labelSixth;
	private TextView accNoView, amountView, perAmountView, remainAmountView;

	/**
	 * mode holds "0", "1" or "2" from the "Tag" extra; the account keys after it are filled only
	 * in mode "0" and are sent back in the mode "0" requests.
	 */
	private String mode, accType, accCode, accSubBranchCode, currType, cashType, accTypeDesc;
	/**
	 * queryAssist is a paging cursor returned by mode "0" responses and sent back with the next
	 * request; it is reset to "" on every tab click.
	 */
	private String accNo, accId, bankBookNo, penNumber, queryAssist = "";
	/**
	 * dateFlag starts at "3", which matches the month tab highlighted in initViews and the
	 * month-to-date range loaded by onStartConn.
	 */
	private String currPage, totalPage, openDate, dateFlag = "3";
	/**
	 * startDate/endDate hold dashed yyyy-MM-dd strings from java.sql.Date.toString, while
	 * requestStartDate/requestEndDate hold the compact yyyyMMdd range last sent, which header
	 * refresh reuses.
	 */
	private String requestStartDate, requestEndDate, startDate, endDate;
	private String queryType, queryDesc, totalOut, totalIn, amount,
			branchCode, traceId = "";
	private String currTypeDesc, isCurrentFlag, rate, cashTypeDesc,
			periodDesc, savingCodeDesc, balance;
	private final byte initFlag = 1;
	/**
	 * Rows shown by renderRecords; each mode's handler stores objects under the keys that
	 * renderRecords reads for that mode.
	 */
	private List<JSONObject> records = new ArrayList();
	private Button todayButton, weekButton, monthButton, threeMonthButton,
			sixMonthButton;
	private TextView totalsView;
	private TextView emptyView;
	private String queryStartDate;
	private String queryEndDate;
	private LinearLayout row2Layout, row3Layout, row1Layout;
	/**
	 * Static flags that choose the calendar button's background in updateCalendarButton; being
	 * static they outlive an instance, so onCreate resets them.
	 */
	public static boolean customRangeActive = false, calendarSelected = false;
	private PopupWindow popupWindow;

	/**
	 * Last non-blank totals from a mode "0" response, reused when a later page comes back with
	 * blank totals; every tab click clears them so a new range does not show old totals.
	 */
	private String savedTotalOut = "", savedTotalIn = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_detail);
		// Any value other than "0", "1" or "2" leaves the account fields null and sets no title.
		mode = getIntent().getStringExtra("Tag");
		branchCode = getIntent().getStringExtra("accBranchCode");
		if ("0".equals(mode)) {
			accNo = getIntent().getStringExtra("accNo");
			accId = getIntent().getStringExtra("accId");
			bankBookNo = getIntent().getStringExtra("bankBookNo");
			penNumber = getIntent().getStringExtra("penNumber");
			accType = getIntent().getStringExtra("accType");
			accCode = getIntent().getStringExtra("accCode");
			accSubBranchCode = getIntent().getStringExtra("accBBranchCode");
			currType = getIntent().getStringExtra("currType");
			cashType = getIntent().getStringExtra("cashType");
			cashTypeDesc = getIntent().getStringExtra("cashTypeDesc");
			balance = getIntent().getStringExtra("balance");
			savingCodeDesc = getIntent().getStringExtra("SavingCodeDesc");
			periodDesc = getIntent().getStringExtra("periodCodeDesc");
			isCurrentFlag = getIntent().getStringExtra("isCurrentFlag");
			currTypeDesc = getIntent().getStringExtra("currTypeDesc");
			rate = getIntent().getStringExtra("rate");
			openDate = getIntent().getStringExtra("openDate");
			accTypeDesc = getIntent().getStringExtra("accTypeDesc");
			setupTitleBar(getResources().getString(R.string.detail_title_all));
		} else if ("1".equals(mode)) {
			accNo = getIntent().getStringExtra("accNo");
			queryType = getIntent().getStringExtra("accQueryType");
			openDate = getIntent().getStringExtra("openDate");
			queryDesc = getIntent().getStringExtra("accQueryDesc");
			amount = getIntent().getStringExtra("amount");
			setupTitleBar(getResources().getString(R.string.detail_title_all));
		} else if ("2".equals(mode)) {
			accNo = getIntent().getStringExtra("accNo");
			queryType = getIntent().getStringExtra("accQueryType");
			queryDesc = getIntent().getStringExtra("accQueryDesc");
			amount = getIntent().getStringExtra("amount");
			setupTitleBar(getResources().getString(R.string.detail_title_fund));
		}
		// Must run after the extras are read, because it fills the header from mode, currTypeDesc,
		// accTypeDesc, balance and the other fields set above.
		initViews();

		calendarSelected = false;
		customRangeActive = false;

	}

	@Override
	public void onStartConn() {
		// Today as yyyy-MM-dd; endDate is set only here, so every tab range built later ends on
		// the day this first load ran.
		endDate = new Date(new java.util.Date().getTime()).toString();
		startDate = getMonthStart(new GregorianCalendar());
		// First load is page 1 of month to date with refresh true, so records is replaced rather
		// than appended.
		queryRecords("1", "0", toCompactDate(startDate), toCompactDate(endDate), true);
	}

	/**
	 * page and pageFlag ("0" for a fresh query, "1" for a next page as the callers pass them) and
	 * the compact yyyyMMdd dates go into the request body; refresh decides whether the handler
	 * clears records before adding the response rows.
	 */
	private void queryRecords(final String page, final String pageFlag,
			final String startDate, final String endDate,
			final boolean refresh) {
		Logger.info(tag
				+ getResources().getString(R.string.detail_title_all));
		// Mode "1" accounts of branch 540000000 take the queryInstGroup path, which ignores page
		// and the dates passed here and works from currPage, traceId and the stored range instead.
		if ("540000000".equals(branchCode)
				&& "1".equals(mode)) {
			queryInstGroup(refresh);
		} else {
			RequestInfo params = new RequestInfo();
			// Handler for the NA0011, NA0032 and NA0033 paths, whose replies carry a "response"
			// array whose first element has a "result" object.
			params.handler = new EbsBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject json)
						throws JSONException {

					// Clearing happens before the error check, so an error reply on a fresh query
					// leaves an empty list, while a next-page reply appends.
					if (refresh) {
						records.clear();
					}
					// The whole reply text is searched, so "errCode" appearing anywhere in it
					// sends the reply down the error branch.
					if (json.toString().contains("errCode")) {
						handleDefaultErr(json);
						resetViews();
					} else {
						JSONObject resultObj = ((JSONObject) json.getJSONArray("response")
								.get(0)).getJSONObject("result");
						if ("0".equals(mode)) {
							currPage = resultObj.getString("currPage");
							totalPage = resultObj.getString("totalPage");
							queryAssist = resultObj
									.getString("queryAssist");
							queryStartDate = resultObj.getString("startDate");
							queryEndDate = resultObj.getString("endDate");
							// Totals are taken only when both are non-blank; getString throws
							// JSONException if either key is missing. Otherwise the saved totals
							// from an earlier page of the same range are shown, and with none
							// saved the totals view is hidden.
							if (!BtwapUtils.isEmpty(resultObj.getString("totalOut").trim()) && !BtwapUtils.isEmpty(resultObj.getString("totalIn").trim())) {
								totalOut = resultObj.getString("totalOut");
								totalIn = resultObj.getString("totalIn");
								totalsView.setVisibility(View.VISIBLE);
								savedTotalOut = totalOut;
								savedTotalIn = totalIn;
							} else {
								if (!BtwapUtils.isEmpty(savedTotalOut)
										&& !BtwapUtils.isEmpty(savedTotalIn)) {
									totalOut = savedTotalOut;
									totalIn = savedTotalIn;
									totalsView.setVisibility(View.VISIBLE);
								} else {
									totalsView.setVisibility(View.GONE);
								}
							}
							// Detail entries are added unchanged, so they must already use the
							// keys renderRecords reads in mode "0": exchDate, exchTime, exchPlace,
							// amount, outAccNo, outName, summary, payFlag and balance.
							JSONArray transArray = resultObj.getJSONArray("detail");
							if(transArray.length() >0){
								for(int i = 0; i < transArray.length(); i++){
									JSONObject temp = (JSONObject) transArray.get(i);
									records.add(temp);
								}
							}

							labelFirst.setText(getResources().getString(
									R.string.detail_currency));
							labelSecond.setText(getResources().getString(
									R.string.fund_summary_planAmount));
							// A currency equal to the rmb string is shown alone; any other
							// currency is followed by a tab and its cash type text.
							if (getResources().getString(R.string.rmb)
									.equals(currTypeDesc)) {
								currencyView.setText(currTypeDesc);
							} else {
								currencyView.setText(currTypeDesc + "\t"
										+ cashTypeDesc);
							}
							openDateView.setText(openDate);

							// A type text longer than 7 characters puts the account number on the
							// separate accNoView line; a shorter one puts it in accNoValueView and
							// hides accNoView.
							if (accTypeDesc.length() > 7) {
								typeView.setText(accTypeDesc);
								accNoView.setText(accNo);
								accNoView.setVisibility(View.VISIBLE);
							} else {
								typeView.setText(accTypeDesc);
								accNoValueView.setText(accNo);
								accNoView.setVisibility(View.GONE);
							}
							// An isCurrentFlag of "1" adds the period text on a second line;
							// initViews shows only savingCodeDesc.
							if ("1".equals(isCurrentFlag)) {
								savingCodeView.setText(savingCodeDesc + "\n"
										+ periodDesc);
							} else {
								savingCodeView.setText(savingCodeDesc);
							}
							// Only an empty rate hides the rate view; any other value is shown
							// after the rate label with a "%" suffix.
							if (!"".equals(rate)) {
								rateView.setText(getResources().getString(
										R.string.detail_hui_lv)
										+ rate + "%");
							} else {
								rateView.setVisibility(View.GONE);
							}

						} else if ("1".equals(mode)) {
							// Mode "1" reply: totalNum is a count, shown as is in amountTotalView,
							// with "--" when blank; the subExch rows are appended unchanged.
							showSummaryHeader();
							String inAmount = resultObj
									.getString("totalNum");
							currPage = resultObj.getString("currPage");
							totalPage = resultObj.getString("totalPage");
							JSONArray tranArray = resultObj
									.getJSONArray("subExch");
							if(tranArray.length() >0){
								for(int i = 0; i < tranArray.length(); i++){
									JSONObject temp = (JSONObject) tranArray.get(i);
									records.add(temp);
								}
							}

							if (!BtwapUtils.isEmpty(inAmount))
								amountTotalView.setText(inAmount);
							else {
								amountTotalView.setText("--");
							}
						} else if ("2".equals(mode)) {
							// Mode "2" reply: takeIdCode goes into accNoValueView, and the three
							// amounts are formatted and given the yuan unit.
							String plAmount = resultObj
									.getString("takeIdCode");
							String availableAmount = resultObj
									.getString("joinTakeAmount");
							String buyAmount = resultObj
									.getString("perTakeAmount");
							String leftAmount = resultObj
									.getString("remainAmount");
							currPage = resultObj.getString("currPage");
							totalPage = resultObj.getString("totalPage");
							JSONArray arry = resultObj
									.getJSONArray("subExch");
							if(arry.length() >0){
								for(int i = 0; i < arry.length(); i++){
									JSONObject temp = (JSONObject) arry.get(i);
									records.add(temp);
								}
							}
							labelFirst.setText(getResources().getString(
									R.string.zt_fund_summary_availableAmount));
							labelSecond.setText(getResources().getString(
									R.string.detail_account));
							typeView.setText(getResources().getString(
									R.string.zt_fund_summary_buyAmount));
							labelFourth.setText(getResources().getString(
									R.string.zt_fund_summary_limitAmount));
							labelFifth.setText(getResources().getString(
									R.string.zt_fund_summary_leftAmount));
							labelSixth.setText(getResources().getString(
									R.string.detail_total));
							currencyView.setText(queryDesc);
							openDateView.setText(accNo);
							accNoValueView.setText(plAmount);
							// Width rule: a formatted amount of 5 characters stays inline in
							// amountTotalView, while one of 6 or more clears that view and moves
							// to amountView below it.
							if (AppHelper.formatMoney(availableAmount)
									.length() < 6) {
								amountTotalView.setText(AppHelper
										.formatMoney(availableAmount)
										+ getResources().getString(
												R.string.unit_yuan));
								amountView.setVisibility(View.GONE);
							} else {
								amountTotalView.setText("");
								amountView.setVisibility(View.VISIBLE);
								amountView.setText(AppHelper
										.formatMoney(availableAmount)
										+ getResources().getString(
												R.string.unit_yuan));
							}
							perAmountView.setText(AppHelper
									.formatMoney(buyAmount)
									+ getResources().getString(
											R.string.unit_yuan));
							remainAmountView
									.setText(AppHelper
											.formatMoney(leftAmount)
											+ getResources().getString(
													R.string.unit_yuan));
							// Red marks real amounts; resetViews turns the same views grey when
							// they hold "--" placeholders.
							amountTotalView.setTextColor(getResources()
									.getColor(R.color.red_color));
							perAmountView.setTextColor(getResources()
									.getColor(R.color.red_color));
							remainAmountView.setTextColor(getResources()
									.getColor(R.color.red_color));
							row1Layout.setVisibility(View.VISIBLE);
							row2Layout.setVisibility(View.VISIBLE);
							row3Layout.setVisibility(View.VISIBLE);
							savingCodeView.setVisibility(View.GONE);
							rateView.setVisibility(View.GONE);
						}
					}
					// Runs after both success and error, so the list always matches records after
					// any clearing.
					renderRecords();
					this.doAfter200(true);
				}
			};

			// Only the RequestQueue paths below submit params; the whitelist path sends its own
			// handler instead.
			params.parserClass = CommonOperation.class.getName();
			if ("0".equals(mode)) {
				// A "whitelist_detail" value of 1 sends mode "0" to the SJ3102 request, whose
				// reply has flat uppercase-style keys rather than the "response" array.
				if (ConfigManager.getInstance().getInt("whitelist_detail") == 1) {
					final EbsBaseHandler handler = new CcbBaseHandler() {
						@Override
						protected void handleRightJson(JSONObject json)
								throws JSONException {
							if (refresh) {
								records.clear();
							}
							// Same whole-text test as above, but for the marker "ERRORCODE".
							if (json.toString().contains("ERRORCODE")) {
								handleDefaultErr(json);
								resetViews();
							} else {
								// This reply carries no range, so the range shown in the totals
								// popup comes from the dates this query was sent with.
								currPage = json.getString("Current_Page");
								totalPage = json.getString("Tpage");
								queryAssist = json.getString("Index_String");
								queryStartDate = startDate;
								queryEndDate = endDate;
								if (!BtwapUtils.isEmpty(json.getString("Debit_Amount").trim()) && !BtwapUtils.isEmpty(json.getString("Credit_Amount").trim())) {
									totalOut = json.getString("Debit_Amount");
									totalIn = json.getString("Credit_Amount");
									// Account types "21" and "22" keep the totals view hidden even
									// when totals arrive, but the totals are still saved and can
									// still be read by a click.
									if ("21".equals(accType) || "22".equals(accType)) {
										totalsView.setVisibility(View.GONE);
									} else
										totalsView.setVisibility(View.VISIBLE);
									savedTotalOut = totalOut;
									savedTotalIn = totalIn;
								} else {
									if (!BtwapUtils.isEmpty(savedTotalOut)
											&& !BtwapUtils.isEmpty(savedTotalIn)) {
										totalOut = savedTotalOut;
										totalIn = savedTotalIn;
										if ("21".equals(accType) || "22".equals(accType)) {
											totalsView.setVisibility(View.GONE);
										} else
											totalsView.setVisibility(View.VISIBLE);
									} else {
										totalsView.setVisibility(View.GONE);
									}
								}
								JSONArray arry = json.getJSONArray("LIST");
								if(arry.length() >0){
									for(int i = 0; i < arry.length(); i++){
										JSONObject temp = (JSONObject) arry.get(i);
										// Entries with an empty Transdate or KeepAmt are skipped.
										// The rest are renamed into the mode "0" keys so
										// renderRecords treats both paths alike.
										if(!TextUtils.isEmpty(temp.getString("Transdate")) && !TextUtils.isEmpty(temp.getString("KeepAmt"))) {
											String exchTime = temp.getString("Transtime");
											// A time of 6 or more characters becomes hh:mm:ss, for
											// example "093015" to "09:30:15"; shorter times are
											// kept as they are.
											if(exchTime.trim().length()>=6){
												exchTime = exchTime.substring(0,2) + ":" + exchTime.substring(2,4)+ ":" + exchTime.substring(4,6);
											}
											JSONObject transObj = new JSONObject();
											transObj.put("summary",temp.getString("Remark"));
											transObj.put("amount", temp.getString("Amount"));
											transObj.put("balance",temp.getString("KeepAmt"));
											transObj.put("outName", temp.getString("PayName"));
											transObj.put("outAccNo", AppHelper.maskMiddleDigits(temp.getString("Rec_Account")));
											transObj.put("exchDate", temp.getString("Transdate"));
											transObj.put("exchPlace",temp.getString("Transplace"));
											transObj.put("payFlag", temp.getString("TransSign"));
											transObj.put("exchTime", exchTime);
											records.add(transObj);
										}
									}
								}

								labelFirst.setText(getResources().getString(
										R.string.detail_currency));
								labelSecond.setText(getResources().getString(
										R.string.fund_summary_planAmount));
								if (getResources().getString(R.string.rmb)
										.equals(currTypeDesc)) {
									currencyView.setText(currTypeDesc);
								} else {
									currencyView.setText(currTypeDesc + "\t"
											+ cashTypeDesc);
								}
								openDateView.setText(openDate);
								if (accTypeDesc.length() > 7) {
									typeView.setText(accTypeDesc);
									accNoView.setText(accNo);
									accNoView.setVisibility(View.VISIBLE);
								} else {
									typeView.setText(accTypeDesc);
									accNoValueView.setText(accNo);
									accNoView.setVisibility(View.GONE);
								}
								if ("1".equals(isCurrentFlag)) {
									savingCodeView.setText(savingCodeDesc + "\n"
											+ periodDesc);
								} else {
									savingCodeView.setText(savingCodeDesc);
								}
								if (!"".equals(rate)) {
									rateView.setText(getResources().getString(
											R.string.detail_hui_lv)
											+ rate + "%");
								} else {
									rateView.setVisibility(View.GONE);
								}
							}
							renderRecords();
							this.doAfter200(true);
						}
					};
					// The request is built inside doTransfer, so fields such as queryAssist, accNo
					// and accType are read when that callback runs, while page and the dates are
					// the values captured by this call.
					AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
						@Override
						protected void doTransfer() {
							HashMap<String, String> annuityParas = new HashMap<String, String>();
							annuityParas.put("TXCODE", "SJ3102");
							// Customer identity comes from CcbApplication.jsonResults() under the
							// keys USERID, CARD_TYPE, CARD_ID and USERNAME.
							annuityParas.put("Cust_No", CcbApplication.jsonResults().getValue("USERID"));
							annuityParas.put("Id_Type", CcbApplication.jsonResults().getValue("CARD_TYPE"));
							annuityParas.put("Id_Num", CcbApplication.jsonResults().getValue("CARD_ID"));
							annuityParas.put("Cust_Name", CcbApplication.jsonResults().getValue("USERNAME"));
							annuityParas.put("Account_No", accNo);
							annuityParas.put("Acc_Sign", accId);
							annuityParas.put("Depositno", bankBookNo);
							annuityParas.put("Sequenceno", penNumber);
							annuityParas.put("Acc_Type", accType);
							annuityParas.put("Pdt_Code", accCode);
							annuityParas.put("Branch_Code", accSubBranchCode);
							annuityParas.put("Curcode", currType);
							annuityParas.put("OutCash", cashType);
							annuityParas.put("Current_Page", page);
							annuityParas.put("Start_Date", startDate);
							annuityParas.put("End_Date", endDate);
							annuityParas.put("Index_String", queryAssist);
							// The branch id comes from the local account table through
							// getBranchCode and is added only when it is non-blank after trimming.
							String BRANCHID = getBranchCode(accNo);
							BRANCHID = BRANCHID.trim();
							Logger.debug("abc:branchId------->"+BRANCHID);
							if (!"".equals(BRANCHID)){
								annuityParas.put("BRANCHID", BRANCHID);
							}
							AnnuitySmsHelper.sendRequest(MyDetailActivity.this,
									handler, annuityParas, true, AnnuityUrls.url);
						}
					});
				} else {
					// Non-whitelisted mode "0" path: besides the account keys it sends pageFlag,
					// dateFlag and queryAssist, so a next-page call carries the server cursor from
					// the previous reply.
					HashMap<String, String> para = new HashMap<String, String>();
					para.put("txCode", "NA0011");
					para.put("accNo", accNo);
					para.put("accId", accId);
					para.put("bankBookNo", bankBookNo);
					para.put("penNumber", penNumber);
					para.put("accType", accType);
					para.put("accCode", accCode);
					para.put("accBBranchCode", accSubBranchCode);
					para.put("currType", currType);
					para.put("cashType", cashType);
					para.put("currPage", page);
					para.put("pageFlag", pageFlag);
					para.put("startDate", startDate);
					para.put("endDate", endDate);
					para.put("accBranchCode", branchCode);
					para.put("dateFlag", dateFlag);
					para.put("queryAssist", queryAssist);
					params.body = para;
					RequestQueue.getInstance().submit(params);
				}
			} else if ("1".equals(mode)) {
				// Mode "1" outside branch 540000000 uses NA0032 with eFlag "1"; mode "2" below has
				// the same body under NA0033.
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("txCode", "NA0032");
				para.put("accNo", accNo);
				para.put("accQueryType", queryType);
				para.put("eFlag", "1");

				para.put("currPage", page);
				para.put("pageFlag", pageFlag);
				para.put("startDate", startDate);
				para.put("endDate", endDate);
				para.put("accBranchCode",branchCode);
				para.put("dateFlag", dateFlag);
				params.body = para;
				RequestQueue.getInstance().submit(params);
			} else if ("2".equals(mode)) {
				HashMap<String, String> para = new HashMap<String, String>();
				para.put("txCode", "NA0033");
				para.put("accNo", accNo);
				para.put("accQueryType", queryType);
				para.put("eFlag", "1");

				para.put("currPage", page);
				para.put("pageFlag", pageFlag);
				para.put("startDate", startDate);
				para.put("endDate", endDate);
				para.put("accBranchCode",branchCode);
				para.put("dateFlag", dateFlag);
				params.body = para;
				RequestQueue.getInstance().submit(params);
			}

			// Saved so that onHeaderRefresh can ask for the next page of the same range; the
			// queryInstGroup branch skips this and reads these fields instead.
			this.requestStartDate = startDate;
			this.requestEndDate = endDate;

		}
	}

	/**
	 * Error state for the header. Mode "1" and mode "2" get their labels back with "--"
	 * placeholders and grey amounts; mode "0" keeps its header and only loses the totals view,
	 * which every mode hides.
	 */
	private void resetViews(){
		if ("1".equals(mode)) {
			labelFirst.setText(getResources().getString(
					R.string.zt_fund_summary_availableAmount));
			labelSecond.setText(getResources().getString(
					R.string.fund_summary_planAmount));
			typeView.setText(getResources().getString(R.string.detail_account));
			labelFourth.setText(getResources().getString(
					R.string.fund_open_date));
			currencyView.setText(queryDesc);
			openDateView.setText(openDate);
			accNoValueView.setText(accNo);
			amountTotalView.setText("--");
			row1Layout.setVisibility(View.VISIBLE);
			savingCodeView.setVisibility(View.GONE);
			rateView.setVisibility(View.GONE);
		} else if ("2".equals(mode)) {
			labelFirst.setText(getResources().getString(
					R.string.zt_fund_summary_availableAmount));
			labelSecond.setText(getResources().getString(R.string.detail_account));
			typeView.setText(getResources().getString(
					R.string.zt_fund_summary_buyAmount));
			labelFourth.setText(getResources().getString(
					R.string.zt_fund_summary_limitAmount));
			labelFifth.setText(getResources().getString(
					R.string.zt_fund_summary_leftAmount));
			labelSixth.setText(getResources().getString(R.string.detail_total));
			currencyView.setText(queryDesc);
			openDateView.setText(accNo);
			accNoValueView.setText("--");
			amountTotalView.setText("--");
			perAmountView.setText("--");
			remainAmountView.setText("--");
			amountTotalView.setTextColor(getResources().getColor(R.color.grey_color));
			perAmountView.setTextColor(getResources().getColor(R.color.grey_color));
			remainAmountView.setTextColor(getResources().getColor(R.color.grey_color));
			row1Layout.setVisibility(View.VISIBLE);
			row2Layout.setVisibility(View.VISIBLE);
			row3Layout.setVisibility(View.VISIBLE);
			savingCodeView.setVisibility(View.GONE);
			rateView.setVisibility(View.GONE);
			amountView.setVisibility(View.GONE);
		}
		totalsView.setVisibility(View.GONE);
	}

	/**
	 * Mode "1" header used on success by both queryRecords and queryInstGroup: account
	 * description, open date and account number, with the saving code and rate views hidden.
	 */
	private void showSummaryHeader(){
		labelFirst.setText(getResources().getString(
				R.string.zt_fund_summary_availableAmount));
		labelSecond.setText(getResources()
				.getString(R.string.fund_summary_planAmount));
		typeView.setText(getResources()
				.getString(R.string.detail_account));
		labelFourth.setText(getResources().getString(
				R.string.fund_open_date));
		currencyView.setText(queryDesc);
		openDateView.setText(openDate);
		accNoValueView.setText(accNo);
		row1Layout.setVisibility(View.VISIBLE);
		savingCodeView.setVisibility(View.GONE);
		rateView.setVisibility(View.GONE);
	}

	/** Loads the details of accounts of branch 540000000 page by page through the account page query. */
	private void queryInstGroup(final boolean refresh){
		CcbBaseHandler params = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {

				// A null reply only completes the request with false, leaving records and the list
				// as they were.
				if (json == null) {
					this.doAfter200(false);
				} else {
					// getBoolean throws JSONException if "SUCCESS" is missing, and in that case
					// records is not cleared either.
					boolean successFlag = json.getBoolean("SUCCESS");
					if (refresh)
						records.clear();
					if (!successFlag) {
						handleDefaultErr(json);
						resetViews();
						Logger.error(json.toString());
					} else {
						showSummaryHeader();
						// optString gives "" for missing keys, so a reply without TOTAL_REC shows
						// "--".
						String inAmount = json.optString("TOTAL_REC");
						currPage = json.optString("CURR_TOTAL_PAGE");
						totalPage = json.optString("TOTAL_PAGE");
						// The trace id is kept and sent with the next page request; a fresh query
						// resets it to "" below.
						traceId = json.optString("Enqr_SYS_EVT_TRACE_ID");
						JSONArray tranArray = json
								.optJSONArray("INST_GRP");
						if(tranArray != null && tranArray.length() > 0){
							for(int i = 0; i < tranArray.length(); i++){
								JSONObject temp = tranArray.optJSONObject(i);
								// Null or empty entries are skipped. TXN_DT loses its dashes so
								// that formatDateSlashes gets the same compact form as the other
								// paths, for example yyyy-MM-dd becomes yyyyMMdd.
								if(temp != null && temp.length() != 0) {
									JSONObject resTemp = new JSONObject();
									String exchDate = temp.optString("TXN_DT").replace("-","");
									resTemp.put("exchDate", exchDate);
									resTemp.put("summary", temp.optString("Smy"));
									// DbtCrPrt_Ind becomes payFlag; in mode "1" rendering only "0"
									// and "1" set a label and colour.
									resTemp.put("payFlag", temp.optString("DbtCrPrt_Ind"));
									resTemp.put("amount", temp.optString("IncmAm"));
									resTemp.put("balance", temp.optString("Tamt"));
									records.add(resTemp);

								}
							}
						}

						if (!BtwapUtils.isEmpty(inAmount))
							amountTotalView.setText(inAmount);
						else {
							amountTotalView.setText("--");
						}
					}
					renderRecords();
					this.doAfter200(true);
				}
			}
		};
		// Page number: a refresh or no earlier page gives 1 and clears traceId; otherwise it is
		// one past the last page received, for example currPage "2" gives 3.
		int curr_page = 1;
		if(TextUtils.isEmpty(currPage) || refresh){
			curr_page = 1;
			traceId = "";
		}else{
			curr_page = Integer.parseInt(currPage) + 1;
		}
		// The stored compact range is used when set; otherwise the dashed startDate/endDate from
		// onStartConn are compacted. "010602" is passed as it stands.
		AccountPageQuery.getInstance().queryAccountPage(MyDetailActivity.this,
				accNo, queryType, "010602", TextUtils.isEmpty(requestStartDate)? toCompactDate(startDate) : requestStartDate, TextUtils.isEmpty(requestEndDate)? toCompactDate(endDate) : requestEndDate,
				String.valueOf(curr_page), traceId, params);
	}

	/**
	 * Uses the base default title bar; its left button closes the activity through the base
	 * finish(null).
	 */
	private void setupTitleBar(String title) {
		this.useDefaultTitle(title, false, true);
		View backBtn = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}

	/**
	 * Rebuilds every row from records on each call, so appended pages redraw the whole list. Each
	 * mode inflates its own row layout and reads its own keys. A JSONException on a missing key
	 * stops filling that row, but the row is still added.
	 */
	private void renderRecords() {
		listContainer.removeAllViews();
		if ("0".equals(mode)) {
			for (int i = 0; i < records.size(); i++) {
				View recordItem = LayoutInflater.from(MyDetailActivity.this)
						.inflate(R.layout.my_acc_detail_item, null);
				TextView dateView = (TextView) recordItem
						.findViewById(R.id.exchDateView);
				TextView placeView = (TextView) recordItem
						.findViewById(R.id.curCodeView);
				TextView valueView = (TextView) recordItem
						.findViewById(R.id.curValueView);
				TextView outAccNoView = (TextView) recordItem
						.findViewById(R.id.outAccNoView);
				TextView typeView = (TextView) recordItem
						.findViewById(R.id.depTypeView);
				TextView payFlagText = (TextView) recordItem
						.findViewById(R.id.payFlagText);
				TextView balanceTextView = (TextView) recordItem
						.findViewById(R.id.balTxt);
				try {
					dateView.setText(AppHelper
							.formatDateSlashes(records.get(i).getString(
									"exchDate"))
							+ " \t"
							+ records.get(i).getString("exchTime"));
					if (BtwapUtils.isEmpty(records.get(i)
							.getString("exchPlace"))) {
						placeView.setText("--");
					} else {
						placeView.setText(records.get(i).getString("exchPlace"));
					}
					valueView.setText(AppHelper.formatMoney(records.get(i)
							.getString("amount")));
					if (BtwapUtils.isEmpty(records.get(i).getString("outAccNo"))
							&& BtwapUtils.isEmpty(records.get(i).getString(
									"outName"))) {
						outAccNoView.setText("--");
					} else {
						outAccNoView.setText(records.get(i)
								.getString("outAccNo")
								+ " \t"
								+ records.get(i).getString("outName"));
					}
					typeView.setText(records.get(i).getString("summary"));
					// payFlag "0" gives the pay-out label in yellow and "1" the pay-in label in
					// red; any other value keeps the layout's default text and colour.
					if ("0".equals(records.get(i).getString("payFlag"))) {
						valueView.setTextColor(getResources().getColor(
								R.color.yellow_color));
						payFlagText.setText(getResources().getString(
								R.string.detail_payOut));
					} else if ("1".equals(records.get(i).getString("payFlag"))) {
						valueView.setTextColor(getResources().getColor(
								R.color.red_color));
						payFlagText.setText(getResources().getString(
								R.string.detail_payIn));
					}
					balanceTextView.setText(AppHelper.formatMoney(records.get(i)
							.getString("balance")));
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				listContainer.addView(recordItem, ViewLayoutParams.ROW_PARAMS);
			}
		} else if ("1".equals(mode)) {
			for (int i = 0; i < records.size(); i++) {
				View recordItem = LayoutInflater.from(MyDetailActivity.this)
						.inflate(R.layout.my_acc_detail_item01, null);
				TextView dateView = (TextView) recordItem
						.findViewById(R.id.exchDateView);
				TextView valueView = (TextView) recordItem
						.findViewById(R.id.curValueView);
				TextView outAccNoView = (TextView) recordItem
						.findViewById(R.id.outAccNoView);
				TextView typeView = (TextView) recordItem
						.findViewById(R.id.depTypeView);
				TextView moneyTypeText = (TextView) recordItem
						.findViewById(R.id.curCodeView);
				try {
					dateView.setText(AppHelper
							.formatDateSlashes(records.get(i).getString(
									"exchDate")));
					valueView.setText(AppHelper.formatMoney(records.get(i)
							.getString("amount")));
					// Mode "1" rows show the balance in the view that holds the counterpart
					// account in mode "0".
					outAccNoView.setText(AppHelper.formatMoney(records.get(i)
							.getString("balance")));
					typeView.setText(records.get(i).getString("summary"));
					if ("0".equals(records.get(i).getString("payFlag"))) {
						moneyTypeText.setText(getResources().getString(
								R.string.detail_fund_payOut));
						valueView.setTextColor(getResources().getColor(
								R.color.yellow_color));
					} else if ("1".equals(records.get(i).getString("payFlag"))) {
						moneyTypeText.setText(getResources().getString(
								R.string.detail_fund_payIn));
						valueView.setTextColor(getResources().getColor(
								R.color.red_color));
					}
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				listContainer.addView(recordItem, ViewLayoutParams.ROW_PARAMS);
			}
		} else if ("2".equals(mode)) {
			for (int i = 0; i < records.size(); i++) {
				View recordItem = LayoutInflater.from(MyDetailActivity.this)
						.inflate(R.layout.my_acc_fund_detail_item, null);
				TextView dateView = (TextView) recordItem
						.findViewById(R.id.exchDateView);
				TextView valueView = (TextView) recordItem
						.findViewById(R.id.curValueView);
				TextView outAccNoView = (TextView) recordItem
						.findViewById(R.id.outAccNoView);
				TextView typeView = (TextView) recordItem
						.findViewById(R.id.depTypeView);
				TextView statusView = (TextView) recordItem
						.findViewById(R.id.balTxt);
				try {
					dateView.setText(AppHelper
							.formatDateSlashes(records.get(i).getString(
									"exchDate")));
					valueView.setText(AppHelper.formatMoney(records.get(i)
							.getString("amount")));
					// Mode "2" rows show performer, the balance in depTypeView and the summary in
					// balTxt.
					outAccNoView.setText(records.get(i).getString("performer"));
					typeView.setText(AppHelper.formatMoney(records.get(i)
							.getString("balance")));
					statusView.setText(records.get(i).getString("summary"));
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				listContainer.addView(recordItem, ViewLayoutParams.ROW_PARAMS);
			}
		}

		// The empty view tracks records, so an error reply on a fresh query shows it.
		if (records.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		listContainer = (LinearLayout) findViewById(R.id.listContainer);
		todayButton = (Button) findViewById(R.id.todayButton);
		weekButton = (Button) findViewById(R.id.weekButton);
		monthButton = (Button) findViewById(R.id.monthButton);
		threeMonthButton = (Button) findViewById(R.id.threeMonthButton);
		sixMonthButton = (Button) findViewById(R.id.sixMonthButton);
		calendarButton = (Button) findViewById(R.id.calendarButton);
		totalsView = (TextView) findViewById(R.id.totals);

		// The month tab starts highlighted to match dateFlag "3" and the month range of the first
		// load.
		monthButton.setBackgroundResource(R.drawable.detail_hl);
		todayButton.setOnClickListener(tabClickListener);
		weekButton.setOnClickListener(tabClickListener);
		monthButton.setOnClickListener(tabClickListener);
		threeMonthButton.setOnClickListener(tabClickListener);
		sixMonthButton.setOnClickListener(tabClickListener);
		calendarButton.setOnClickListener(tabClickListener);
		// The totals view shares the tab listener; its case opens the pie chart popup.
		totalsView.setOnClickListener(tabClickListener);

		balanceView = (TextView) findViewById(R.id.moneyView);
		savingCodeView = (TextView) findViewById(R.id.cardTypeView);
		rateView = (TextView) findViewById(R.id.rateView);

		labelFirst = (TextView) findViewById(R.id.exchDate);
		labelSecond = (TextView) findViewById(R.id.curCode);
		typeView = (TextView) findViewById(R.id.depType);
		labelFourth = (TextView) findViewById(R.id.openDate);
		labelFifth = (TextView) findViewById(R.id.limitAmount);
		labelSixth = (TextView) findViewById(R.id.leftAmount);
		accNoView = (TextView) findViewById(R.id.accNo);
		amountView = (TextView) findViewById(R.id.totalAmount);

		currencyView = (TextView) findViewById(R.id.currencyValue);
		openDateView = (TextView) findViewById(R.id.openDateValue);
		accNoValueView = (TextView) findViewById(R.id.accNoValue);
		amountTotalView = (TextView) findViewById(R.id.totalAmountValue);
		perAmountView = (TextView) findViewById(R.id.limitAmountValue);
		remainAmountView = (TextView) findViewById(R.id.leftAmountValue);

		row1Layout = (LinearLayout) findViewById(R.id.row1);
		row2Layout = (LinearLayout) findViewById(R.id.row2);
		row3Layout = (LinearLayout) findViewById(R.id.row3);

		// Mode "0" fills the header from the intent fields and shows the balance; the other modes
		// hide the totals view and show amount, and their responses refill the header.
		if ("0".equals(mode)) {
			labelFirst.setText(getResources().getString(
					R.string.detail_currency));
			labelSecond.setText(getResources().getString(R.string.fund_summary_planAmount));
			if (getResources().getString(R.string.rmb)
					.equals(currTypeDesc)) {
				currencyView.setText(currTypeDesc);
			} else {
				currencyView.setText(currTypeDesc + "\t" + cashTypeDesc);
			}
			openDateView.setText(openDate);
			if (accTypeDesc.length() > 7) {
				typeView.setText(accTypeDesc);
				accNoView.setText(accNo);
				accNoView.setVisibility(View.VISIBLE);
			} else {
				typeView.setText(accTypeDesc);
				accNoValueView.setText(accNo);
				accNoView.setVisibility(View.GONE);
			}
			savingCodeView.setText(savingCodeDesc);
			if (!BtwapUtils.isEmpty(rate)) {
				rateView.setText(getResources()
						.getString(R.string.detail_hui_lv)
						+ rate + "%");
			} else {
				rateView.setVisibility(View.GONE);
			}
			balanceView.setText(AppHelper.formatMoney(balance));
		} else {
			totalsView.setVisibility(View.GONE);
			balanceView.setText(AppHelper.formatMoney(amount));
		}
		// Text of fewer than 13 characters uses size 27, and longer text uses 22, both scaled
		// through DisplayUtils.
		if (balanceView.getText().toString().length() < 13)
			balanceView.setTextSize(DisplayUtils.scaleSize(mContext, 27));
		else
			balanceView.setTextSize(DisplayUtils.scaleSize(mContext, 22));

		emptyView = (TextView) findViewById(R.id.emptyView);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * Expects dashed input with at least three parts, for example yyyy-MM-dd becomes yyyyMMdd;
	 * input with fewer than two dashes throws ArrayIndexOutOfBoundsException.
	 */
	private String toCompactDate(String date) {
		return date.split("-")[0]+date.split("-")[1]+date.split("-")[2];
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries the picked range under "starTime" and "stopTime" in dashed form;
		// the request code is not checked. Any other result leaves the list unchanged.
		if (resultCode == 1) {
			String startTime = data.getStringExtra("starTime");
			String endTime = data.getStringExtra("stopTime");
			requestStartDate = toCompactDate(startTime);
			requestEndDate = toCompactDate(endTime);
			queryRecords("1", "0", requestStartDate, requestEndDate, true);
		}
	}

	/**
	 * Four backgrounds: custom range active gives the custombut images, otherwise the detail ones,
	 * and calendarSelected picks the highlighted or the normal one of each pair.
	 */
	public static void updateCalendarButton(String text) {
		calendarButton.setText(text);
		if (customRangeActive) {
			if (calendarSelected)
				calendarButton.setBackgroundResource(R.drawable.custombut_hl);// 自定义被选中时
			else
				calendarButton.setBackgroundResource(R.drawable.custombut_n);// 自定义没被选中时
		} else {
			if (calendarSelected)
				calendarButton.setBackgroundResource(R.drawable.detail_hl);// 自定义被选中时
			else
				calendarButton.setBackgroundResource(R.drawable.detail_n);// 自定义没被选中时
		}
	}

	/**
	 * Each date tab highlights itself, clears both calendar flags, resets queryAssist so paging
	 * starts again, restores the calendar label, sets dateFlag ("1" today to "5" six months) and
	 * runs a fresh page-1 query ending at endDate.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.todayButton:
				todayButton.setBackgroundResource(R.drawable.detail_hl);
				weekButton.setBackgroundResource(R.drawable.detail_n);
				monthButton.setBackgroundResource(R.drawable.detail_n);
				threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				calendarSelected = false;
				customRangeActive = false;
				queryAssist = "";
				updateCalendarButton(getResources().getString(
						R.string.my_detail_zdy));
				dateFlag = "1";
				// Setting the start equal to the end gives a one-day range.
				startDate = endDate;
				requestStartDate = toCompactDate(startDate);
				requestEndDate = toCompactDate(endDate);
				queryRecords("1", "0", requestStartDate, requestEndDate, true);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			case R.id.weekButton:
				todayButton.setBackgroundResource(R.drawable.detail_n);
				weekButton.setBackgroundResource(R.drawable.detail_hl);
				monthButton.setBackgroundResource(R.drawable.detail_n);
				threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				calendarSelected = false;
				customRangeActive = false;
				queryAssist = "";
				updateCalendarButton(getResources().getString(
						R.string.my_detail_zdy));
				dateFlag = "2";
				startDate = getWeekStart(new GregorianCalendar());
				requestStartDate = toCompactDate(startDate);
				requestEndDate = toCompactDate(endDate);
				queryRecords("1", "0", requestStartDate, requestEndDate, true);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			case R.id.monthButton:
				todayButton.setBackgroundResource(R.drawable.detail_n);
				weekButton.setBackgroundResource(R.drawable.detail_n);
				monthButton.setBackgroundResource(R.drawable.detail_hl);
				threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				calendarSelected = false;
				customRangeActive = false;
				queryAssist = "";
				updateCalendarButton(getResources().getString(
						R.string.my_detail_zdy));
				dateFlag = "3";
				startDate = getMonthStart(new GregorianCalendar());
				requestStartDate = toCompactDate(startDate);
				requestEndDate = toCompactDate(endDate);
				queryRecords("1", "0", requestStartDate, requestEndDate, true);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			case R.id.threeMonthButton:
				todayButton.setBackgroundResource(R.drawable.detail_n);
				weekButton.setBackgroundResource(R.drawable.detail_n);
				monthButton.setBackgroundResource(R.drawable.detail_n);
				threeMonthButton.setBackgroundResource(R.drawable.detail_hl);
				sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				calendarSelected = false;
				customRangeActive = false;
				queryAssist = "";
				updateCalendarButton(getResources().getString(
						R.string.my_detail_zdy));
				dateFlag = "4";
				startDate = getThreeMonthsStart(new GregorianCalendar());
				requestStartDate = toCompactDate(startDate);
				requestEndDate = toCompactDate(endDate);
				queryRecords("1", "0", requestStartDate, requestEndDate, true);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			case R.id.sixMonthButton:
				todayButton.setBackgroundResource(R.drawable.detail_n);
				weekButton.setBackgroundResource(R.drawable.detail_n);
				monthButton.setBackgroundResource(R.drawable.detail_n);
				threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				sixMonthButton.setBackgroundResource(R.drawable.detail_hl);
				calendarSelected = false;
				customRangeActive = false;
				queryAssist = "";
				updateCalendarButton(getResources().getString(
						R.string.my_detail_zdy));
				dateFlag = "5";
				startDate = getSixMonthsStart(new GregorianCalendar());
				requestStartDate = toCompactDate(startDate);
				requestEndDate = toCompactDate(endDate);
				queryRecords("1", "0", requestStartDate, requestEndDate, true);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			// The calendar tab sends no query; it opens MyCalendarActivity with request code 1,
			// and onActivityResult runs the query. customRangeActive is left as it is, so an
			// active custom label stays.
			case R.id.calendarButton:
				todayButton.setBackgroundResource(R.drawable.detail_n);
				weekButton.setBackgroundResource(R.drawable.detail_n);
				monthButton.setBackgroundResource(R.drawable.detail_n);
				threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				calendarSelected = true;
				queryAssist = "";
				if (!customRangeActive)
					updateCalendarButton(getResources().getString(
							R.string.my_detail_zdy));
				dateFlag = "0";
				Intent intent = new Intent(MyDetailActivity.this,
						MyCalendarActivity.class);
				startActivityForResult(intent, 1);
				savedTotalOut = "";
				savedTotalIn = "";
				break;
			// Commas are removed before charting, for example "1,234.50" becomes "1234.50";
			// nothing happens until both totals are non-blank.
			case R.id.totals:
				if (!BtwapUtils.isEmpty(totalIn)
						&& !BtwapUtils.isEmpty(totalOut)) {
					String tempIn = totalIn.replace(",", "");
					String tempOut = totalOut.replace(",", "");
					showTotalsPopup(tempIn, tempOut);
				}
				break;
			}
		}
	};

	/**
	 * Builds a new full-screen popup holding a pie chart of total in against total out, titled
	 * with the range of the last reply; tapping the chart dismisses it.
	 */
	private void showTotalsPopup(String in, String out) {
		try {
			ArrayList<ChartItem> items = new ArrayList<ChartItem>();
			items.add(new ChartItem(getResources().getString(
					R.string.detail_total_in), in));
			items.add(new ChartItem(getResources().getString(
					R.string.detail_total_out), out));

			PieChartView chart = new PieChartView(this,
					items,
					AppHelper.formatDateSlashes(queryStartDate) + "-"
							+ AppHelper.formatDateSlashes(queryEndDate));
			chart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(chart, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, true);
			popupWindow.setAnimationStyle(R.style.PopupAnimation);
			// A background drawable is set so that the outside-touch setting can take effect on
			// PopupWindow.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		// A window built just above is not yet showing, so this branch shows it at the top-left of
		// the window that holds weekButton.
		if (popupWindow.isShowing())
			popupWindow.dismiss();
		else
			popupWindow.showAtLocation(weekButton, Gravity.NO_GRAVITY, 0, 0);
	}

	// 获得这一周的开始日期
	private String getWeekStart(GregorianCalendar gc) {
		// The week starts on Monday. Sunday (DAY_OF_WEEK 1) steps back 6 days; any other day adds
		// 2 minus its number, so Wednesday (4) moves back 2. The calendar passed in is changed in
		// place.
		int dayofweek = gc.get(gc.DAY_OF_WEEK);
		if (dayofweek == 1)// 表示今天是礼拜天
			gc.add(gc.DATE, -6);
		else
			gc.add(gc.DATE, 2 - dayofweek);
		java.util.Date date = gc.getTime();
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	// 获得这月份的开始日期
	private String getMonthStart(GregorianCalendar gc) {
		// Moves back to day 1 of the month; day 17 adds 1 - 17 = -16.
		int dayofMonth = gc.get(gc.DATE);
		gc.add(gc.DATE, 1 - dayofMonth);
		java.util.Date date = gc.getTime();
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	private String getThreeMonthsStart(GregorianCalendar gc) {
		// The lenient calendar carries a negative month into the year before, so month index 1
		// minus 3 gives index 10 of the previous year; the time of day is kept.
		gc.set(gc.get(gc.YEAR), gc.get(gc.MONTH) - 3, gc.get(gc.DAY_OF_MONTH));
		java.util.Date date = gc.getTime();
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	private String getSixMonthsStart(GregorianCalendar gc) {
		// Same as the three-month start but six months back, with the same carry into the previous
		// year.
		gc.set(gc.get(gc.YEAR), gc.get(gc.MONTH) - 6, gc.get(gc.DAY_OF_MONTH));
		java.util.Date date = gc.getTime();
		Date startDate = new Date(date.getTime());
		return startDate.toString();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The indicator is closed at once, and nothing loads until both page fields from an
		// earlier reply are present.
		refreshView.onHeaderRefreshComplete();
		if(BtwapUtils.isEmpty(currPage) || BtwapUtils.isEmpty(totalPage)
				|| currPage == null || totalPage == null)
			return;
		int whiteList = ConfigManager.getInstance().getInt("whitelist_detail");
		// Whitelisted mode "0" asks for currPage + 1 while it is below totalPage, for example 2 of
		// 5 asks for 3, and at 5 of 5 nothing is sent.
		if("0".equals(mode) && whiteList == 1){
			int tempPage = Integer.parseInt(currPage);
			if(tempPage < Integer.parseInt(totalPage)){
				tempPage = tempPage+1;
				queryRecords(String.valueOf(tempPage), "1", requestStartDate, requestEndDate, false);
			}
		}else	if (Integer.parseInt(currPage) < Integer.parseInt(totalPage)) {
			// The other paths send currPage unchanged with pageFlag "1"; queryInstGroup ignores
			// this value and works out currPage + 1 itself. refresh false makes the reply append.
			queryRecords(currPage, "1", requestStartDate, requestEndDate, false);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only closes the footer indicator; pulling up loads nothing.
		refreshView.onFooterRefreshComplete();
	}

/**
 * 根据交易查询账号查询branchCode
 * @param accNo
 * @return branchCode
 */
	private String getBranchCode(String	accNo){
		new ArrayList<String>();
		CcbApplication ccbApplication = (CcbApplication) mContext.getApplicationContext();
		Decoder decoder = ccbApplication.getDecoder();
		// Single quotes are doubled so the account number fits inside the quoted SQL literal.
		String safeAccNo = accNo == null ? null : accNo.replace("'", "''");
		String sql = "select * from MBC_ACCOUNT where ACC_NO = " + "'"
				+ safeAccNo + "';";
		Cursor cursor = ccbApplication.getDbHelper().query(sql, ccbApplication);
		if (cursor != null) {
			Logger.error("de:cursor length----->"+cursor.getCount());
			// Every row is visited, and each row overwrites branchId, so the value from the last
			// row is returned. On an empty cursor the single pass throws inside the try, the
			// exception is logged, and "" is returned.
			cursor.moveToFirst();
			String branchId = "";
			do {
			  	try {
				// The signing branch code is decoded first; when it decodes to null or "", the
				// plain branch code column is used instead. A decode failure is logged and keeps
				// the earlier value.
				branchId = decoder.decode(cursor.getString(cursor.getColumnIndex("SIGN_BRANCH_CODE")));
					if(branchId == null || "".equals(branchId)){
						branchId = decoder.decode(cursor.getString(cursor.getColumnIndex("BRANCH_CODE")));
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
					} while (cursor.moveToNext());

			cursor.close();
			return branchId;

		}
		// Reached only when the query gives no cursor; the caller trims the result, so this null
		// is not handled there.
		return null;
	}

}
