/*
 * Shows a paged list of gold transaction records for one account. initViews reads the account
 * number, date range and query type from the launching intent. onStartConn calls loadTransactions,
 * which sends request SJ1242 through AnnuitySmsHelper, turns each record in STV_GRP3 into a
 * TransactionDetailBean appended to items, and rebinds the list. currentPage, queryAssistKey and
 * totalPage are shared state: every successful response overwrites them, and the next request
 * sends them back. Pulling the header asks for the next page, and tapping a row opens
 * TransactionQueryOneDetail with that row's bean.
 */
package com.symetor.gold_investment.integrated_query.transaction_query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionQueryDetail extends CcbBaseAct implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView listView;
	private ArrayList<TransactionDetailBean> items;
	private PullToRefreshView refreshView;
	/**
	 * One-based page sent as CURREN_PAGE. Each successful response overwrites it with the server's
	 * value, and onHeaderRefresh increments it.
	 */
	private int currentPage = 1;
	/**
	 * Empty for the first request. Each response replaces it with QUERY_ASST_CH, which goes back
	 * with the next page request.
	 */
	private String queryAssistKey = "";
	/**
	 * Kept as the server's string. While it is "0", before any response or when there are no
	 * records, onHeaderRefresh never pages forward.
	 */
	private String totalPage = "0";
	private String acctNo;
	private String startTime;
	private String endTime;
	/**
	 * Sent as STV_FLG to select which kinds of record the server returns.
	 */
	private String queryType;
	/**
	 * Hidden until a response shows the last page has loaded. Its click only clears the relogin
	 * flag.
	 */
	private Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integratedquery_transaction_query_detail);
		setupTitle();
		initViews();
	}

	private void initViews() {
		refreshView = (PullToRefreshView) findViewById(R.id.account_details_pull_refresh_view);
		// 设置上拉下拉监听重写
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		moreButton = (Button) findViewById(R.id.account_txt_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 不需要重新登录
				CcbApplication.jsonResults().setNeedRelogin(false);
			}
		});
		// Starts hidden; only a response whose CURREN_PAGE equals TOTAL_PAGE shows it.
		moreButton.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.account_details_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes items directly because the adapter's getCount is items.size().
				TransactionDetailBean detailBean = items.get(position);
				Intent intent=new Intent(TransactionQueryDetail.this,TransactionQueryOneDetail.class);
				intent.putExtra("detailBean",detailBean);
				startActivity(intent);
			}
		});
		// Created before any request so responses can append to it. It grows across pages and is
		// emptied only in onDestroy.
		items = new ArrayList<TransactionDetailBean>();

		Intent intent = getIntent();
		queryType = intent.getStringExtra("mqueryType");
		acctNo = intent.getStringExtra("ACCT_NO");
		startTime = intent.getStringExtra("mqueryStartTime");
		endTime = intent.getStringExtra("mqueryEndTime");
	}

	@Override
	public void onStartConn() {
		// Loads the page held in currentPage, which is 1 on first entry.
		loadTransactions();
	}

	public void loadTransactions() {
		// The request is built inside doTransfer of an AnnuityLoginListener handed to
		// setPendingTransfer, not sent directly here.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(TransactionQueryDetail.this) {

					@Override
					protected void doTransfer() {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("TXCODE", "SJ1242");
						param.put("FUND_COD", "1");
						param.put("CUST_NO", "");
						param.put("ACCT_NO", acctNo);
						param.put("BNK_BOK_NO", "");
						param.put("DRW_PSWD", "");// 支取密码
						param.put("SEC_MT_CON", "");// 安全介质
						param.put("STV_NO", "");// 存折编码
						param.put("TX_STR_DT", startTime);// 开始日期
						param.put("TX_END_DT", endTime);// 结束日期
						param.put("STN_NO", "");// 存单序号
						param.put("STV_FLG", queryType);// 查询类型
						param.put("CRD_SEQ_NO", "");// 卡序号
						// The page number and the assist key from the previous response select
						// which slice of 10 rows comes back.
						param.put("CURREN_PAGE", String.valueOf(currentPage));
						param.put("QUERY_ASST_CH", queryAssistKey);// 查询助航键
						param.put("ROWSPERPAGE", "10");// 每页明细条数
						CcbBaseHandler handler = new CcbBaseHandler() {
							@Override
							protected void handleRightJson(JSONObject json)
									throws JSONException {
								// The whole JSON text is searched, so ERRORMSG anywhere in the
								// response, even nested, counts as an error and goes to
								// handleDefaultErr.
								boolean hasError = json.toString().contains(
										"ERRORMSG");
								if (hasError || TextUtils.isEmpty(json.toString())) {
									doAfter200(false);
									handleDefaultErr(json);
								} else {
									// getString throws JSONException if CURREN_PAGE, QUERY_ASST_CH
									// or TOTAL_PAGE is missing, and that exception leaves
									// handleRightJson.
									currentPage = Integer.valueOf(json
											.getString("CURREN_PAGE"));
									queryAssistKey = json
											.getString("QUERY_ASST_CH");
									totalPage = json.getString("TOTAL_PAGE");
									// With zero pages the message is shown and the method returns
									// early, skipping the doAfter200 call at the end.
									if ("0".equals(totalPage)) {
										RequestHelper.showMessageDialog(null,
												"无相关记录");
										doAfter200(false);
										return;
									} else {
										JSONArray jStv = json
												.getJSONArray("STV_GRP3");
										int count = jStv.length();
										// Records are appended, so later pages appear below
										// earlier ones.
										for (int i = 0; i < count; i++) {
											TransactionDetailBean detailBean = new TransactionDetailBean();
											JSONObject jsonBean = jStv
													.getJSONObject(i);
											detailBean.setStvNo(jsonBean
													.getString("STV_NO"));
											detailBean.setStnNo(jsonBean
													.getString("STN_NO"));
											detailBean.setTxDate(AppHelper.formatDate(jsonBean
													.getString("TX_DT")));
											detailBean.setTxTime(jsonBean
													.getString("TX_TM"));
											detailBean.setTxBranchNo(jsonBean
													.getString("TX_BR_NO"));
											detailBean.setProdCode(jsonBean
													.getString("STV_PROD_COD"));
											detailBean.setProdName(jsonBean
													.getString("PROD_NAME"));
											detailBean.setStvWeight(jsonBean
													.getString("STV_WGT"));
											// The amount is formatted once here with pattern
											// #,###.0000, and the row shows it as stored.
											detailBean
													.setStvAmount(AppHelper
															.formatAmount(jsonBean.getString("STV_AMT"),
																	"#,###.0000"));
											detailBean.setStvPrice(jsonBean.getString("STV_PRICE"));
											detailBean.setTxWeight(jsonBean.getString("TX_WGT"));
											detailBean.setTxAmount(jsonBean.getString("TX_AMT"));
											detailBean
													.setColbWeight(jsonBean.getString("STV_COLB_WGT"));
											detailBean
													.setColbPrice(jsonBean.getString("STV_COLB_PRICE"));
											detailBean
													.setColbTxAmount(jsonBean.getString("STV_COLB_TX_AMT"));
											detailBean
													.setStvFlag(jsonBean.getString("STV_FLG"));
											items.add(detailBean);
										}
										int totalPages = Integer
												.parseInt(totalPage);

										// For example, page 3 of 3 shows the more button, while
										// page 2 of 3 hides it.
										if (currentPage == totalPages) {
											moreButton
													.setVisibility(View.VISIBLE);
										} else {
											moreButton.setVisibility(View.GONE);
										}
										// A fresh adapter over the whole accumulated items list is
										// set after every page.
										listView.setAdapter(new ResultAdapter());
									}
								}
								// On success this reports true; on the ERRORMSG path it reports
								// false.
								doAfter200(!hasError);
							}
						};
						AnnuitySmsHelper.sendRequest(
								TransactionQueryDetail.this, handler, param,
								true, AnnuityUrls.url);
					}
				});

	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.integratedquery_vidicon), false, true);
	}

	@Override
	public boolean handleBack(String visitVar, int code, KeyEvent event) {
		// 不需要重新登录
		CcbApplication.jsonResults().setNeedRelogin(false);
		// Clears the relogin flag before returning false to the base activity's back handling.
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The indicator is closed at once, before any request. For example, with currentPage 2 and
		// totalPage "5", page 3 is requested; on the last page nothing is loaded.
		refreshView.onHeaderRefreshComplete();
		int totalPages = Integer.parseInt(totalPage);
		if (currentPage < totalPages) {
			currentPage++;
			loadTransactions();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only closes the indicator; it loads nothing.
		refreshView.onFooterRefreshComplete();
	}

	/**
	 * Caches one row's views in the row's tag so getView skips findViewById on recycled rows.
	 */
	class ListItemHolder {
		private TextView dateText;
		private TextView amountText;
		private TextView priceText;
		private TextView typeText;
		private ImageView divider;
	}

	class ResultAdapter extends BaseAdapter {
		/**
		 * Shared by every getView call and reassigned on each call; it holds no state between
		 * rows.
		 */
		private ListItemHolder holder;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a new row is inflated; a recycled row reuses its tagged holder.
			if (convertView == null) {
				holder = new ListItemHolder();
				convertView = LayoutInflater.from(TransactionQueryDetail.this)
						.inflate(R.layout.integratedquery_transaction_query_detail_item,
								null);
				holder.dateText = (TextView) convertView.findViewById(R.id.account_details_date);
				holder.amountText = (TextView) convertView.findViewById(R.id.account_details_transfer_txamt);
				holder.priceText = (TextView) convertView.findViewById(R.id.account_details_balance);
				holder.typeText = (TextView) convertView.findViewById(R.id.account_details_title);
				holder.divider = (ImageView) convertView.findViewById(R.id.account_details_divider);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			TransactionDetailBean detailBean = items.get(position);
			holder.dateText.setText(AppHelper.formatDate(detailBean.getTxDate()));
			// Flags 1, 2 and 3 show the stored weight and amount, and flag 4 shows the transaction
			// weight and amount. Any other flag sets no type, amount or price text, so a recycled
			// row keeps what it showed before.
			if ("1".equals(detailBean.getStvFlag())) {
				holder.typeText.setText("实时买入");
				holder.amountText.setText(detailBean.getStvWeight() + "克");
				holder.priceText.setText(detailBean.getStvAmount() + "元");
			} else if ("2".equals(detailBean.getStvFlag())) {
				holder.typeText.setText("定投买入");
				holder.amountText.setText(detailBean.getStvWeight() + "克");
				holder.priceText.setText(detailBean.getStvAmount() + "元");
			} else if ("4".equals(detailBean.getStvFlag())) {
				holder.typeText.setText("赎回");
				holder.amountText.setText(detailBean.getTxWeight() + "克");
				holder.priceText.setText(detailBean.getTxAmount() + "元");
			} else if ("3".equals(detailBean.getStvFlag())) {
				holder.typeText.setText("提取");
				holder.amountText.setText(detailBean.getStvWeight() + "克");
				holder.priceText.setText(detailBean.getStvAmount() + "元");
			}

			// With 10 items, only position 9 hides the divider. Visibility is set both ways
			// because rows are recycled.
			if (position + 1 == items.size()) {// 最后一个不显示分隔图片
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the accumulated beans when the screen is destroyed.
		if (items != null) {
			items.clear();
		}
	}
}
