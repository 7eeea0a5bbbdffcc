/*
 * Shows a paged list of bill-payment records, either all records or those of one month picked from
 * five buttons, and opens a detail screen for a tapped record. Each month selection resets paging,
 * builds a month filter (empty for the all query, yyyyMM otherwise) and calls requestRecords,
 * which starts RecordLoadTask to query BillHistoryService off the main thread and hand the result
 * to onRecordsLoaded. The all query is paged by the server, one request per page. A month query
 * returns the whole month at once; it is cached in allRecords and released to the list ten records
 * at a time. Pulling the list header loads the next page, and the shared calendar, set from server
 * time, feeds every month helper.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.PaymentItemRepository;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.DialogUtil;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.mobilepayment.ysh.billing.BillHistoryService;
import com.vellarex.mobilepayment.ysh.model.AccountInfo;
import com.vellarex.mobilepayment.ysh.model.QueryInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.myfee.FeeRecordAdapter;
import com.vellarex.mobilepayment.ysh.myfee.MyFeeRecordDetailActivity;
import com.vellarex.mobilepayment.ysh.storage.AppPaths;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.symetor.myacc.details.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 我的缴费查询和缴费记录
 */
public class MyFavorPaymentActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Pull-to-refresh container; pulling its header loads the next page, while pulling its footer
	 * only ends the gesture.
	 */
	private PullToRefreshView refreshView;

	/**
	 * Extra keys under which openRecordDetail passes the tapped record and the current month
	 * filter.
	 */
	public static String recordExtraKey = "my_fee_record";
	public static String monthExtraKey = "my_fee_month";
	/**
	 * 1-based page number: the all query sends it to the server, a month query uses it to slice
	 * allRecords. pageCount is set from the first page's response and caps loadNextPage.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	// 每页显示的数据条数
	private final int pageSize = 10;
	/**
	 * Empty means the all-records query; otherwise it holds a yyyyMM key from buildMonthFilter,
	 * which decides both the query method and the paging mode.
	 */
	private String monthFilter = "";
	/** 服务器时间 */
	private long currentTime = 0;

	/**
	 * Passed in with query type 2; supplies the certId sent as the request parameter and the
	 * account number shown above the list.
	 */
	private NetBankResult.A26203Model detailModel;

	// ///////////////////////////////////////////////////////////////////////
	// 界面对象
	private Button[] monthButtons = new Button[5];
	private ListView recordList;
	private FeeRecordAdapter recordAdapter;
	private Dialog loadingDialog;
	private BillHistoryService paymentService;
	/**
	 * "2" requests records by the certId of detailModel; any other value, null included, needs a
	 * valid session and uses the user id.
	 */
	private String queryType;
	// 记录列表，数据来源于查询接口
	List<AccountInfo> records;
	/** 用来缓存所有的月份数据，在分页中使用*/
	List<AccountInfo> allRecords;
	private Handler handler;
	/**
	 * formatMonthKey and formatMonthLabel reset this calendar to currentTime and then shift it, so
	 * between calls it holds the last shifted month.
	 */
	GregorianCalendar calendar;
	private Context context;
	/**
	 * Bill types are loaded once by the load task and handed to the adapter on every load.
	 */
	PaymentItemRepository billLoader;
	List<ServiceItem> billTypes;
	private LinearLayout monthLayout;
	private LinearLayout accountInfoLayout;
	private TextView accountText;
	private TextView currencyText;
	/**
	 * 待开发功能
	 */
	private RelativeLayout pendingFeatureLayout;
	private Dialog alertDialog;
	/**
	 * 空数据提示UI
	 */
	private TextView emptyView;
	private boolean busy;

	/**
	 * Text of the last clicked button, or empty when the clicked view is not a Button.
	 */
	private String selectedText = "";
	/** default view to be shown */
	private int defaultViewIndex = 0;
	/**
	 * Set in readArguments: selectMonth puts one of the two no-data texts into emptyView, and
	 * notLoginMsg is the fallback for failed or missing responses.
	 */
	private String notLoginMsg = "";
	private String hasNoDataDateDisplay = "";
	private String hasNoDataDisplay = "";
	/**
	 * 通过缴费类型获取不同的请求参数
	 */
	private String requestParam = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysh_my_fee_record_list_activity);
		context = this;

		AppLogger.info(logTag, "onCreate... ");

		// Order matters: the calendar must exist before initViews labels the month buttons, and
		// readArguments must set queryType and detailModel before the first request.
		initCalendar();
		readArguments();
		initViews();

		// Index 0 is the all-records view.
		selectMonth(defaultViewIndex);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onSessionValid() {
		super.onSessionValid();
		// Reloads the default view only when JumpUtils also reports the session as valid.
		boolean sessionActive = JumpUtils.isSessionValid();
		if (sessionActive) {
			selectMonth(defaultViewIndex);
		}
	}

	@Override
	protected void onSessionInvalid() {
		super.onSessionInvalid();
		// Without a session there is nothing to show, so the screen is left.
		onBackPressed();
	}

	private void readArguments() {
		// A missing or wrongly typed extra is caught here; a null queryType sends requestRecords
		// down the session-based path.
		try {
			queryType = this.getIntent().getStringExtra("query_type");
			detailModel = (NetBankResult.A26203Model) this.getIntent()
					.getSerializableExtra("A26203_Model");
		} catch (Exception e) {
			e.printStackTrace();
		}

		paymentService = BillHistoryService.getInstance(this);

		hasNoDataDateDisplay = getStringSafe(R.string.ysh_not_has_record_input_date_selected);
		hasNoDataDisplay = getStringSafe(R.string.ysh_not_has_record_input_selected);
		notLoginMsg = getStringSafe(R.string.ysh_not_login);
	}

	private void initViews() {
		handler = new Handler();

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		setupTitle();

		recordList = (ListView) findViewById(R.id.lv_fee_list);
		accountInfoLayout = (LinearLayout) findViewById(R.id.layout_account);
		accountText = (TextView) findViewById(R.id.tv_account);
		currencyText = (TextView) findViewById(R.id.tv_currency);
		pendingFeatureLayout = (RelativeLayout) findViewById(R.id.pending_feature_layout);
		monthLayout = (LinearLayout) findViewById(R.id.month_layout);
		monthButtons[0] = (Button) findViewById(R.id.btnAll);
		monthButtons[1] = (Button) findViewById(R.id.btnLast);
		monthButtons[2] = (Button) findViewById(R.id.btnTwo);
		monthButtons[3] = (Button) findViewById(R.id.btnThree);
		monthButtons[4] = (Button) findViewById(R.id.btnFour);
		// Buttons 2 to 4 show the months one, two and three back; if the current month is 3 they
		// read 2月, 1月 and 12月. Each call resets the calendar to currentTime first (when it is
		// positive), so the offsets do not add up.
		monthButtons[2].setText(formatMonthLabel(calendar, 1));
		monthButtons[3].setText(formatMonthLabel(calendar, 2));
		monthButtons[4].setText(formatMonthLabel(calendar, 3));

		emptyView = (TextView) findViewById(R.id.empty_detail);

		// onClick maps each button id back to its index.
		for (Button button : monthButtons) {
			button.setOnClickListener(this);
		}

		// The adapter is built on records, the same list that onRecordsLoaded and loadNextPage
		// fill later.
		allRecords = new ArrayList<AccountInfo>();
		records = new ArrayList<AccountInfo>();
		recordAdapter = new FeeRecordAdapter(this, records);
		recordList.setAdapter(recordAdapter);

		bindListeners();
	}

	private void setupTitle() {
		ServiceItem billType = null;
		try {
			billType = (ServiceItem) getIntent().getSerializableExtra(
					"billtype");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String billName = getString(R.string.ysh_query_record);
		// Without a billtype extra, getName throws; the exception is caught and the default title
		// is kept.
		try {
			billName = TextUtils.isEmpty(billType.getName()) ? billName
					: billType.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initTitleBar(billName, null);
	}

	private void bindListeners() {
		pendingFeatureLayout.setOnClickListener(this);

		recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the adapter's own list, so the position matches the displayed row.
				AccountInfo item = recordAdapter.getRecords().get(position);
				openRecordDetail(item);
			}
		});
	}

	public void openRecordDetail(AccountInfo model) {
		Intent intent = new Intent(context, MyFeeRecordDetailActivity.class);
		// The month filter, empty for the all query, travels alongside the tapped record.
		intent.putExtra(monthExtraKey, monthFilter);
		intent.putExtra(recordExtraKey, model);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.pending_feature_layout) {
			Toast.makeText(this, "功能开发中，请稍后", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.btnAll) {
			selectMonth(0);
		} else if (v.getId() == R.id.btnLast) {
			selectMonth(1);
		} else if (v.getId() == R.id.btnTwo) {
			selectMonth(2);
		} else if (v.getId() == R.id.btnThree) {
			selectMonth(3);
		} else if (v.getId() == R.id.btnFour) {
			selectMonth(4);
		}

		// 获取当前选择
		try {
			selectedText = ((Button) v).getText().toString();
		} catch (Exception e) {
			selectedText = "";
			e.printStackTrace();
		}
	}

	/**
	 * 更新日期选择按钮样式，并重新请求网络数据
	 * 
	 * @param index
	 *            对应按钮索引
	 */
	private void selectMonth(int index) {
		// Index 1 gets the date-specific no-data text and every other index the general one;
		// refreshList later shows whatever text is set here.
		emptyView.setVisibility(View.GONE);
		String item = index == 1 ? hasNoDataDateDisplay : hasNoDataDisplay;
		emptyView.setText(item);

		// 重新置为默认设置
		resetPaging();
		// 请求前高亮当前按钮
		highlightMonthButton(index);
		// Set before requestRecords because the load task reads monthFilter to pick the query.
		monthFilter = buildMonthFilter(index);
		requestRecords();
	}

	/**
	 * 重新设置分页标记
	 */
	private void resetPaging() {
		// Clearing allRecords matters: onRecordsLoaded refills the month cache only when it is
		// empty, so a stale cache would be reused for a new month.
		try {
			pageIndex = 1;
			pageCount = 1;
			records.clear();
			allRecords.clear();
			recordAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String buildMonthFilter(int index) {
		String monthFilter;

		// Out-of-range indexes fall back to 0, the all query.
		int actualIndex = index < 0 || index >= monthButtons.length ? 0 : index;
		if (actualIndex == 0) {
			monthFilter = "";
		} else {
			if (calendar == null) {
				initCalendar();
			}

			// Index 1 maps to offset 0 (the current month) and indexes 2–4 to offsets 1–3,
			// matching the button labels. When the shared calendar's day of month is 1, index 1
			// yields an empty filter and so the all query.
			monthFilter = actualIndex == 1
					&& calendar.get(Calendar.DAY_OF_MONTH) == 1 ? ""
					: formatMonthKey(calendar, actualIndex - 1);
		}
		return monthFilter;
	}

	private void highlightMonthButton(int index) {
		// Resets every button to the normal background, then highlights the chosen one, clamped to
		// 0 as in buildMonthFilter.
		for (int i = 0, length = monthButtons.length; i < length; i++) {
			monthButtons[i]
					.setBackgroundResource(R.drawable.ebs_ysh_myfee_detail_n);
		}

		int actualIndex = index < 0 || index >= monthButtons.length ? 0 : index;
		monthButtons[actualIndex]
				.setBackgroundResource(R.drawable.ebs_ysh_myfee_detail_hl);
	}

	private int computePageCount(List<AccountInfo> records) {
		// All query: the server reports the page count in each record's getRecordNo, read through
		// a QueryInfo cast. The first value of at least 1 wins; if none qualifies, pageCount keeps
		// the last parsed value, or its old value when every parse fails.
		if (TextUtils.isEmpty(monthFilter)) {
			for (AccountInfo accountRecord : records) {
				try {
					pageCount = Integer.parseInt(((QueryInfo) accountRecord)
							.getRecordNo());
					// pageCount有可能没有返回或者为0
					if (pageCount < 1) {
						continue;
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Month query: ceiling of size over pageSize. For example, 23 records give 23 / 10 + 1
			// = 3 pages, 20 give exactly 2, and an empty list gives 0.
			int totalCount = records.size();
			pageCount = totalCount % pageSize == 0 ? totalCount / pageSize
					: totalCount / pageSize + 1;
		}

		return pageCount;
	}

	private void onRecordsLoaded(List<AccountInfo> records) {
		// A null payload leaves the list and the empty text untouched.
		if (records == null) {
			return;
		}

		if (this.records == null) {
			this.records = new ArrayList<AccountInfo>();
		}
		if (allRecords == null) {
			allRecords = new ArrayList<AccountInfo>();
		}

		// Only the first page of a query sets pageCount; later server pages just append.
		if (pageIndex == 1) {
			computePageCount(records);
		}

		if (!TextUtils.isEmpty(monthFilter)) {
			// 按日期赛选，应该缓存所有的数据，只显示第一页
			if (allRecords.size() <= 0) {
				allRecords.addAll(records);
			}
			// Only the first pageSize cached items go to the visible list; loadNextPage releases
			// the rest.
			records = allRecords.subList(0, Math.min(pageSize, allRecords.size()));
		}

		if (recordAdapter == null) {
			recordAdapter = new FeeRecordAdapter(this, this.records);
		}

		recordAdapter.setBillTypes(billTypes);
		// Appends rather than replaces, so pages accumulate; only resetPaging clears the list for
		// a new query.
		this.records.addAll(records);

		refreshList();
	}

	private void refreshList() {
		// 刷新数据到列表控件
		recordAdapter.setRecords(this.records);
		recordAdapter.notifyDataSetChanged();

		// An empty list shows the no-data text chosen in selectMonth, both as a dialog and as the
		// in-list hint.
		if ((this.records != null) && !this.records.isEmpty()) {
			emptyView.setVisibility(View.GONE);
		} else {
			showEmptyMessage(emptyView.getText().toString());
		}
	}

	private void loadNextPage() {

		// On the last page nothing happens.
		if (pageIndex < pageCount) {
			pageIndex++;
			// All query: the server serves the next page, and onRecordsLoaded appends it without
			// recomputing pageCount.
			if (TextUtils.isEmpty(monthFilter)) {
				// 全部查询没有按月查询需要重新请求
				requestRecords();
				return;
			}
			// 按月分页
			int startIndex = (pageIndex - 1) * pageSize;
			int endIndex = pageIndex * pageSize;
			for (int i = startIndex; i < endIndex; i++) {
				try {
					records.add(allRecords.get(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			refreshList();
		}
	}

	private void requestRecords() {
		// Query type 2 needs no session: the certId from detailModel identifies the records, and
		// the account row is shown.
		if ("2".equals(queryType)) {
			requestParam = detailModel.certId;
			showAccountInfo(true);
			new RecordLoadTask().execute("");
		} else {
			AppLogger.debug(logTag, "loadRecordData " + JumpUtils.isSessionValid());
			showAccountInfo(false);
			if (JumpUtils.isSessionValid()) {
				requestParam = JumpUtils.getUserId();
				new RecordLoadTask().execute("");
			} else {
				// The login prompt is built once and later only re-shown if hidden. Its back
				// button leaves the screen; its login button dismisses it and calls
				// checkSessionThenRun.
				if (alertDialog == null) {
					alertDialog = DialogUtil.showConfirmDialog( 
							CcbApplication.jsonResults().currentActivity,
							true,
							null,
							getResources().getDrawable(R.drawable.ysh_metion), 
							getString(R.string.ysh_unregistered_ehall),
							getString(R.string.ysh_back),
		                    new DialogUtil.DialogButtonListener() {
		                        public void onDialogButtonClicked(Dialog dialog) {
		                            alertDialog.dismiss();
		                            MyFavorPaymentActivity.this.onBackPressed();
		                        }
		                    },
		                    getString(R.string.ysh_immediate_login),
		                    new DialogUtil.DialogButtonListener() {
		                        public void onDialogButtonClicked(Dialog dialog) {
		                            dialog.dismiss();
									checkSessionThenRun();
		                        }
		                    });
				} else if (!alertDialog.isShowing()) {
					alertDialog.show();
				}
			}
		}
	}

	private void showAccountInfo(boolean flag) {
		if (!flag) {
			accountInfoLayout.setVisibility(View.GONE);
		} else {
			accountInfoLayout.setVisibility(View.VISIBLE);
			String acctString = "";
			// Without detailModel, the account label is shown with an empty number.
			if (detailModel != null) {
				acctString = detailModel.acctNo;
			}
			accountText.setText("缴费账户：" + acctString);
			currencyText.setText("币种：  人民币");
		}
	}

	private void showEmptyMessage(String message) {
		showMessageDialog(message, false);
		emptyView.setVisibility(View.VISIBLE);
	}

	// 初始化当前月份，用于计算往前的月份
	private void initCalendar() {
		// Created only once, so a repeated call just re-reads the server time into the existing
		// calendar.
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}

		try {
			// If the server time cannot be parsed, the calendar keeps device time and currentTime
			// takes that device time, so the month helpers reset the calendar to it.
			currentTime = Long.parseLong(ServerTimeSync.getServerTime());
			calendar.setTimeInMillis(currentTime);
		} catch (Exception e) {
			e.printStackTrace();
			currentTime = calendar.getTimeInMillis();
		}

	}

	/**
	 * This mutates the shared calendar. Calendar.add rolls the year back for earlier months,
	 * e.g. January minus 1 gives the previous December.
	 */
	private String formatMonthKey(GregorianCalendar calendar, int relativeTo) {
		if (currentTime > 0) {
			calendar.setTimeInMillis(currentTime);
		}
		calendar.add(Calendar.MONTH, -relativeTo);

		// Produces the six-digit year-month key that the load task sends to queryBillHistoryPage.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		return sdf.format(calendar.getTime());
	}

	private String formatMonthLabel(GregorianCalendar calendar, int relativeTo) {
		if (currentTime > 0) {
			calendar.setTimeInMillis(currentTime);
		}
		calendar.add(Calendar.MONTH, -relativeTo);
		SimpleDateFormat sdf = new SimpleDateFormat("MM");
		String month = sdf.format(calendar.getTime());
		// Drops a leading zero, so 03 becomes 3月; 10 to 12 are kept as they are.
		if (month.startsWith("0")) {
			month = month.replaceFirst("0", "");
		}
		return month + "月";
	}

	/**
	 * One query per execute: the loading dialog appears first, BillHistoryService runs off the
	 * main thread, then handleResult updates the list.
	 */
	class RecordLoadTask extends
			AsyncTask<String, Object, ResponseResult<List<AccountInfo>>> {

		@SuppressWarnings("unchecked")
		@Override
		protected void onPreExecute() {
			AppLogger.info(logTag, "start to load record data");

			// The loading dialog is created once on the app's current activity and re-shown on
			// later loads.
			if (loadingDialog == null) {
				loadingDialog = DialogUtil
						.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
			} else if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResponseResult<List<AccountInfo>> result) {
			handleResult(result);
		}

		@SuppressWarnings("unchecked")
		protected void handleResult(ResponseResult<List<AccountInfo>> result) {
			AppLogger.info(logTag, "loaded record data " + result);

			// Dismissed before any outcome is handled.
			loadingDialog.dismiss();
			if (result != null) {
				if (result.isSuccess()) {// 有可能没有返回数据，按无数据处理
					onRecordsLoaded(result.getPayload());// 查询有数据
				} else {
				    String defaultMessage = notLoginMsg;
				    String requestMessage = pickMessage(result, notLoginMsg);
				    // 消息为failure或空对象时显示默认提示
					String message = requestMessage.contains("failure") || requestMessage.contains("{}") ? defaultMessage : requestMessage;
					showEmptyMessage(message);
					
				}
			} else {
				showEmptyMessage(notLoginMsg);// 无返回结果，按无数据处理
			}

			super.onPostExecute(result);
		}

		@Override
		protected ResponseResult<List<AccountInfo>> doInBackground(
				String... params) {
			busy = false;

			ResponseResult<List<AccountInfo>> result = null;
			try {
				String currentTimestamp = ServerTimeSync.getServerTime();
				String rand = currentTimestamp;

				// The all query asks the server for page pageIndex; a month query fetches the
				// whole month in one call, which onRecordsLoaded caches and pages locally.
				if (TextUtils.isEmpty(monthFilter)) {
					// 1、全部查询
					result = paymentService.queryBillHistory(requestParam,
							rand, "" + pageIndex);
				} else {
					// 2、按月查询
					result = paymentService.queryBillHistoryPage(monthFilter,
							requestParam, rand);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed query returns null here, skipping the bill-type load; handleResult then
				// shows notLoginMsg.
				return result;
			}

			try {
				// Loaded only once and kept for later loads; a failure here is caught and does not
				// affect the returned result.
				if (billTypes == null) {
					billLoader = new PaymentItemRepository(context,
							AppPaths.ccbSettingOne);
					billLoader.loadBillTypes(null, null);
					billTypes = billLoader.getItems();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling the header loads the next page instead of reloading. The spinner closes at once
		// because loading shows its own dialog.
		refreshView.onHeaderRefreshComplete();
		loadNextPage();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
		// 无上拉刷新效果
	}

}
