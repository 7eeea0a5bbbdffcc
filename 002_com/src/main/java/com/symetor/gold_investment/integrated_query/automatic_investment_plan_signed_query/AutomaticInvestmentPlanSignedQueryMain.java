/*
 * Lists the user's signed gold auto-investment plans page by page and opens the detail screen for
 * a tapped row. onStartConn runs an InvestmentAccountChecker whose callback stores the account
 * number and signing date and then calls loadSignedPlans. loadSignedPlans sends SJ1239 behind the
 * annuity login/SMS step with the current page and query cursor. Each successful reply updates
 * pageNo, queryCursor, totalPage and custNo, appends the page's rows to planList and sets a new
 * PlanListAdapter over that list. Pulling the footer asks for the next page while pageNo is below
 * totalPage; pulling the header only ends the refresh animation.
 */
package com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutomaticInvestmentPlanSignedQueryMain extends CcbBaseAct implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private ListView listView;
	/**
	 * Page number, starting at 1, sent as CURREN_PAGE. Each reply replaces it with the server's
	 * value, and onFooterRefresh raises it by one.
	 */
	private int pageNo = 1;
	private String acctNo;
	private String signDate;
	/**
	 * Cursor sent back as QUERY_ASST_CH. It is empty for the first request and is replaced from
	 * each reply.
	 */
	private String queryCursor = "";
	/**
	 * Total page count, kept as the TOTAL_PAGE string. It stays "0" until the first reply, so
	 * onFooterRefresh loads nothing before then (1 < 0 is false).
	 */
	private String totalPage = "0";

	/*定投已签约数据*/
	private ArrayList<PlanDetailBean> planList;
	/*下拉刷新控件*/
	private PullToRefreshView refreshView;
	/**
	 * Taken from CUST_NO in the list reply and passed to the detail screen. It is null until a
	 * page has loaded.
	 */
	private String custNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = BtwapUtils.getStringExtra(this, "type");
		// type "1" clears the module's activity list before this screen registers itself. The
		// success screen starts this screen with exactly that extra.
		if ("1".equals(type)) {
			CcbApplication.jsonResults().clearModuleActivities();
		}
		CcbApplication.jsonResults().addModuleActivity("账户签约查询", this);
		setContentView(R.layout.automatic_investment_plan_signed_query_main);
		initTitle();
		initList();

	}

	private void initList() {
		planList = new ArrayList<PlanDetailBean>();
		listView = (ListView) findViewById(R.id.planListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes planList directly, which lines up with the rows because the
				// adapter reads the same list.
				PlanDetailBean detaileBean = planList.get(position);
				Intent intent = new Intent(
						AutomaticInvestmentPlanSignedQueryMain.this,
						AutomaticInvestmentPlanSignedQueryDetail.class);
				intent.putExtra("detaileBean",detaileBean);
				intent.putExtra("CUST_NO",custNo);
				intent.putExtra("mACCT_NO",acctNo);
				intent.putExtra("signed_date",signDate);
				startActivity(intent);
			}

		});

		refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

	}

	@Override
	public void onStartConn() {
		// In the shown code, loadSignedPlans is reached only from this callback and from
		// onFooterRefresh, which needs a reply first. So acctNo is always set before a request is
		// built.
		new InvestmentAccountChecker(this) {

			@Override
			protected void handleAccountInfo(JSONObject aobj)
					throws JSONException {
				Logger.info("定投已签约数据：" + aobj);
				//获取签约账户和签约日期
				acctNo = aobj.getString("ACCT_NO");
				signDate = aobj.getString("SIGN_DATE");
				//转换签约日期格式
				if(!TextUtils.isEmpty(signDate)){
					// The date is converted only when it is not empty, so an empty SIGN_DATE stays
					// empty.
					signDate = AppHelper.formatDateSlashes(signDate);
				}
				loadSignedPlans();
			}

		};

	}

	/**
	 *根据账户号，请求当前页的定投计划数据
	 */
	public void loadSignedPlans() {
		// The parameters are built inside doTransfer, so pageNo and queryCursor are read when the
		// transfer runs, not when this method is called.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(
				AutomaticInvestmentPlanSignedQueryMain.this) {

			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ1239");
				params.put("FUND_COD", "1");
				params.put("ACCT_NO", acctNo);
				params.put("BNK_BOK_NO", "");
				params.put("DRW_PSWD", "");
				params.put("SEC_MT_CON", "");
				params.put("CUST_NO", "");
				params.put("STV_NO", "");
				params.put("CRD_SEQ_NO", "");

				// Paging fields: ask for page pageNo with 10 rows per page, continuing from
				// queryCursor.
				params.put("CURREN_PAGE", String.valueOf(pageNo));
				params.put("QUERY_ASST_CH", queryCursor);
				params.put("ROWSPERPAGE", "10");

				CcbBaseHandler handler = new CcbBaseHandler() {

					@Override
					protected void handleRightJson(JSONObject json)
							throws JSONException {
						// Error replies go to handleDefaultErr and end the refresh with
						// doAfter200(false). planList and the paging fields stay unchanged.
						if (json.toString().contains("ERRORMSG")
								|| TextUtils.isEmpty(json.toString())) {
							handleDefaultErr(json);
							doAfter200(false);
						} else {
							// 获取当前页面
							pageNo = Integer.valueOf(json.getString("CURREN_PAGE"));
							// 查询游标
							queryCursor = json.getString("QUERY_ASST_CH");
							// 总页数
							totalPage = json.getString("TOTAL_PAGE");
							// 客户号
							custNo = json.getString("CUST_NO");
							//判断是否存在定投签约信息
							if ("0".equals(totalPage)) {
								// TOTAL_PAGE "0" means there are no signed plans, so a message
								// dialog is shown and no rows are added.
								RequestHelper.showMessageDialog("",
										"无定投签约查询信息");
								doAfter200(false);
							} else {
								JSONArray jsonArray = json
										.getJSONArray("STV_GRP2");
								// If STV_GRP2 is empty even though the page count is nonzero, a
								// warning dialog is shown instead.
								if (jsonArray.length() < 1) {
									doAfter200(false);
									AppHelper.showWarningDialog(
											CcbApplication.jsonResults().context,
											"无定投签约查询数据");
								} else {
									// Rows are appended after earlier pages, so each footer load
									// makes the list longer. planList is only created in initList
									// and is never cleared.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray.getJSONObject(i);
										PlanDetailBean planDetaile = new PlanDetailBean();
										planDetaile.setStvNo(obj
												.getString("STV_NO"));
										planDetaile.setTxDate(obj
												.getString("TX_DT"));
										planDetaile.setStartDate(obj
												.getString("STV_STR_DT"));
										planDetaile.setProdCode(obj
												.getString("PROD_COD"));
										planDetaile.setProdName(obj
												.getString("PROD_NAME"));
										planDetaile.setPeriodFlag(obj
												.getString("STV_PERIOD_FLG"));
										String period = obj
												.getString("STV_PERIOD");
										// replace drops every "0" character, so "05" becomes "5".
										// Periods without a leading zero are kept exactly as sent.
										if(period.startsWith("0")){
											planDetaile.setPeriod(period.replace("0", ""));
										} else {
											planDetaile.setPeriod(period);
										}
										// Times that already contain ":" are kept, and empty ones
										// stay empty. Otherwise ":" is inserted after the second
										// character, so "0930" becomes "09:30".
										if (obj.getString("STV_PERIOD_TM").contains(":")) {
											planDetaile.setPeriodTime(obj
													.getString("STV_PERIOD_TM"));
										} else {
											// 定投时间
											if (obj.getString("STV_PERIOD_TM") == null || obj.getString("STV_PERIOD_TM").length() < 1) {
												planDetaile.setPeriodTime(obj.getString("STV_PERIOD_TM"));
											} else {
												StringBuffer strb = new StringBuffer(
														obj.getString("STV_PERIOD_TM"));
												strb = strb.insert(2, ":");
												planDetaile.setPeriodTime(strb.toString());
											}
										}
										planDetaile.setMethodFlag(obj
												.getString("STV_METHOD_FLG"));
										planDetaile.setWeight(obj
												.getString("STV_WGT"));
										planDetaile.setAmount(obj
												.getString("STV_AMT"));
										planDetaile.setStatus(obj
												.getString("STV_STS"));
										planDetaile.setTotalWeight(obj
												.getString("STV_TOT_WGT"));

										planList.add(planDetaile);
									}
									// A new adapter over the whole planList is set after each
									// page, so all rows loaded so far are shown again.
									// doAfter200(true) then reports success.
									listView.setAdapter(new PlanListAdapter(mContext));
									doAfter200(true);
								}

							}
						}
					}

				};
				AnnuitySmsHelper.sendRequest(
						AutomaticInvestmentPlanSignedQueryMain.this, handler,
						params, true, AnnuityUrls.url);
			}
		});
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		String title = RequestHelper.getString2(R.string.account_signing_query);
		super.useDefaultTitle(title, false, true);
	}
	
	/**
	 * Reads the outer planList directly, so the rows follow the list as it stands when the
	 * ListView asks for them.
	 */
	public class PlanListAdapter extends BaseAdapter {
		private Context context;
		
		public PlanListAdapter (Context cxt) {
			this.context = cxt;
		}
		@Override
		public int getCount() {
			return planList.size();
		}

		@Override
		public Object getItem(int position) {
			return planList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A newly inflated row stores its child views in a ViewHolder tag. A recycled row gets
			// the holder back from the tag instead of calling findViewById again.
			if(convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.automatic_investment_plan_list_item, null);
				holder = new ViewHolder();
				holder.dateView = (TextView) convertView.findViewById(R.id.dataTV);
				holder.periodView = (TextView) convertView.findViewById(R.id.itemPeriodTv);
				holder.amountView  = (TextView) convertView.findViewById(R.id.amountTv);
				holder.statusView = (TextView) convertView.findViewById(R.id.planStatusTv);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_trade_status);
				holder.divider = (ImageView) convertView.findViewById(R.id.divide_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PlanDetailBean bean = planList.get(position);
			holder.dateView.setText(AppHelper.formatDateSlashes(bean.getTxDate()));
			String periodFlag = bean.getPeriodFlag();
			// If a period or method flag matches neither branch, the recycled row keeps whatever
			// text it showed before.
			if ("1".equals(periodFlag)) {
				holder.periodView.setText("每"+bean.getPeriod()+"日定投1次");
			} else if ("2".equals(periodFlag)) {
				holder.periodView.setText("每月"+bean.getPeriod()+"日定投一次");
			}
			String methodFlag = bean.getMethodFlag();
			if ("1".equals(methodFlag)) {
				holder.amountView.setText(bean.getWeight() + "克");
			} else if ("2".equals(methodFlag)) {
				holder.amountView.setText(bean.getAmount() + "元");
			}
			// Status "0" shows 有效; every other value, null included, shows 已撤销.
			if ("0".equals(bean.getStatus())) {
				holder.statusView.setText("有效");
				holder.statusIcon.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setText("已撤销");
				holder.statusIcon.setVisibility(View.VISIBLE);
			}
			/*如果是最后一个条目不显示分割线*/
			if (position + 1 == planList.size()) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Child views of one row, stored as that row's tag.
	 */
	class ViewHolder {
		private TextView dateView, periodView, amountView, statusView;
		private ImageView statusIcon;
		private ImageView divider;
	}

	/**
	 * The footer spinner is closed at once, before any request is made. For example, with
	 * totalPage "3" and pageNo 1 it asks for page 2, and on the last page it does nothing.
	 * parseInt throws if TOTAL_PAGE was not a number.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
		int total = Integer.parseInt(totalPage);
		if (pageNo < total) {
			pageNo += 1;
			loadSignedPlans();
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.onHeaderRefreshComplete();
	}

}
