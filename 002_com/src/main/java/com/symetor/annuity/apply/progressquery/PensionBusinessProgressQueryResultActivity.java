/*
 * Shows a paged list of business-progress records for one pension plan and company, filtered by an
 * application-date range. The tab buttons or a date-range picker set startDate and endDate as
 * yyyyMMdd strings. requestPlanList then sends those dates with the current pageIndex through
 * AnnuitySmsHelper, and the shared responseCallback stores the returned PLAN_GROUP page in
 * planGroup and calls renderPlans to fill or extend listContainer. Pulling the header down
 * requests the next page while pages remain. The first query comes from onStartConn and covers the
 * current month; only its response triggers doAfter200.
 */
package com.symetor.annuity.apply.progressquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.brinolin.main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务进度查询--查询结果列表页
 */

public class PensionBusinessProgressQueryResultActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	/**
	 * One handler is shared by every list request, and it uses the returned PAGE_JUMP to decide
	 * whether a page replaces the list or extends it.
	 */
	private EbsBaseHandler responseCallback;

	private LinearLayout listContainer;
	/**
	 * Set only in onStartConn and cleared after the next response, so doAfter200 runs for the
	 * first query and not for later tab or refresh queries.
	 */
	private boolean pendingAfter200;//首次请求返回后是否调用 doAfter200
	/**
	 * Read together with isClickdate1 in updateCustomButton, which picks one of four backgrounds
	 * for the custom button.
	 */
	public boolean isClickdate = false;//是否已选择自定义日期区间
	public boolean isClickdate1 = false;//自定义按钮是否处于选中状态

	/**
	 * Holds only the latest page from the server, not the whole list; it is null after a response
	 * with TOTAL_PAGE 0, which renderPlans treats as zero items.
	 */
	public JSONArray planGroup = new JSONArray();

	private String bsPlId = "";//业务计划号
	private String planName = "";//计划名称
	private String enpEcd = "";//企业
	private String entpName = "";
	/**
	 * Both dates are yyyyMMdd strings sent as Enqr_StDt and Enqr_CODt; they stay null until
	 * onStartConn, a tab click or a picker result sets them.
	 */
	private String startDate;//开始时间
	private String endDate;//结束
	/**
	 * The next page number to request, not the page on screen; requestPlanList sends it and then
	 * increments it.
	 */
	private int pageIndex = 1;//页码

	private TextView tv_plan_name,//计划名称
		tv_company_name,//企业名称
		emptyTipTxt;//无数据时提示语
	private ScrollView scrollView;
	private PullToRefreshView refreshView;
	private Button todayButton,//日期切换按钮：今天
		weekButton,//近一周
		monthButton,//近一月
		threeMonthButton,//近三月
		sixMonthButton,//近六个月
		customButton;//自定义
	/**
	 * Zero until the first successful response, so a header refresh before then sends nothing,
	 * because pageIndex starts at 1.
	 */
	private int totaoPage;//返回总页数
	/**
	 * When true, both the title back button and handleBack go home instead of doing the normal
	 * back handling.
	 */
	private boolean mflag;
	private boolean isDestroyMod;//是否是销毁模式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pension_main_apply_business_progess_query_result_act);
		super.useDefaultTitle(getResources().getString(
				R.string.public_title_pension_apply_pensionbusinessprogressquery),false,true);

		// An extra that is absent yields null from getString, and that null replaces the
		// empty-string default; if there are no extras at all, the defaults stay.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			bsPlId = extras.getString("mBsPl_ID");
			planName = extras.getString("mAnuty_EpA_Pln_Nm");
			enpEcd = extras.getString("mEntp_ECD");
			entpName = extras.getString("mEntp_ECD_NAME");
			mflag = extras.getBoolean("mflag", false);
			isDestroyMod = extras.getBoolean("isDestroyMod");
		}
		initViews();
	}

	private void initViews() {
		listContainer = (LinearLayout) this.findViewById(R.id.ll_list_container);
		todayButton = (Button) this.findViewById(R.id.btn_today);//今天
		weekButton = (Button) this.findViewById(R.id.btn_week);//近一周
		monthButton = (Button) this.findViewById(R.id.btn_month);//近一月
		threeMonthButton = (Button) this.findViewById(R.id.btn_threemonth);//近三个月
		sixMonthButton = (Button) this.findViewById(R.id.btn_sixmonth);//近六个月
		customButton = (Button) this.findViewById(R.id.btn_custom);//自定义
		tv_plan_name = (TextView) this.findViewById(R.id.tv_plan_name);//计划名称
		tv_company_name = (TextView) this.findViewById(R.id.tv_company_name);//企业名称
		tv_plan_name.setText(planName);
		tv_company_name.setText(entpName);

		scrollView = (ScrollView) findViewById(R.id.main_detail_scroll);
		emptyTipTxt = (TextView) findViewById(R.id.emptytip_txt);
		todayButton.setOnClickListener(tabClickListener);
		weekButton.setOnClickListener(tabClickListener);
		monthButton.setOnClickListener(tabClickListener);
		threeMonthButton.setOnClickListener(tabClickListener);
		sixMonthButton.setOnClickListener(tabClickListener);
		customButton.setOnClickListener(tabClickListener);
		refreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		responseCallback = new CcbBaseHandler(){
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// On failure the list is left as it is and handleDefaultErr reports the error;
				// pendingAfter200 is still handled below, so doAfter200 receives false.
				boolean flag = json.getBoolean("SUCCESS");
				if(!flag){
					handleDefaultErr(json);
				}else{
					totaoPage = json.getInt("TOTAL_PAGE");
					// With no result pages, the list is cleared and renderPlans shows the empty
					// tip.
					if(totaoPage == 0){
						planGroup = null;
						renderPlans(false);
					}else{
						int pageJump = json.getInt("PAGE_JUMP");
						// Page 1 replaces the list and later pages are appended; for example, page
						// 2 of 3 adds five more rows under the first five. A page number past the
						// total replaces the list instead.
						if(pageJump<=totaoPage){
							planGroup = json.getJSONArray("PLAN_GROUP");
							renderPlans(pageJump==1?false:true);
					    }else{
							planGroup = json.getJSONArray("PLAN_GROUP");
							renderPlans(false);
						}

					}

				}
				// Placed after both branches so the first response calls doAfter200 with its
				// SUCCESS value, whether the query succeeded or failed.
				if(pendingAfter200){
					doAfter200(flag);
					pendingAfter200 = false;
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the custom button uses to open the picker. Its dates must be
		// three dash-separated numbers, since both formatDateRange and the dash removal depend on
		// that.
		if(resultCode == RESULT_OK && requestCode == 1)	{
			String starttime = data.getStringExtra("starttime");
			String endtime = data.getStringExtra("endtime");
			isClickdate = true;
			// isClickdate is set before updateCustomButton so the button gets a custombut
			// background rather than a detail one.
			updateCustomButton(formatDateRange(starttime, endtime));
			startDate = starttime.replace("-", "");
			endDate = endtime.replace("-", "");
			// Posted to the view's queue so the scroll runs after the current callback returns,
			// not inside it.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
			requestPlanList();
		}else if(resultCode==0){
			isClickdate = false;
		}
	}

	/**
	 * When append is false the container is emptied first; one row view is then inflated and
	 * filled per item of the current planGroup page.
	 */
	private void renderPlans(boolean append) {
		if(!append){
			listContainer.removeAllViews();
		}

		int planCount = planGroup==null ? 0 : planGroup.length();

		for(int i=0;i<planCount;i++){
			View planView = LayoutInflater.from(this)
					.inflate(R.layout.pension_ware_list_item_all, null);
			TextView time = (TextView) planView.findViewById(R.id.tv_time);//申请日期
			TextView name = (TextView) planView.findViewById(R.id.tv_pro_name);//业务类型
			TextView order = (TextView) planView.findViewById(R.id.tv_order);//订单号
			TextView status = (TextView) planView.findViewById(R.id.tv_status);//处理结果状态
			try {
				JSONObject json = planGroup.getJSONObject(i);
				// If Aply_Dt does not parse as yyyyMMdd, the raw string is shown unchanged.
				String Aply_Dt = json.getString("Aply_Dt");//yyyyMMdd
				SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
				try {
					Date d = format1.parse(Aply_Dt);
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");
					Aply_Dt = format2.format(d);
				}catch (ParseException e1){
					e1.printStackTrace();
				}

				time.setText(Aply_Dt);
				name.setText(json.getString("Bsn_Tp_Nm"));
				order.setText(json.getString("TxnSrlNo"));
				// Any code other than 0, 1 or 2 leaves the status text empty.
				String Bsn_Rslt_StCd = "";
				if("0".equals(json.getString("Bsn_Rslt_StCd"))){
					Bsn_Rslt_StCd = "处理中";
				}else if("1".equals(json.getString("Bsn_Rslt_StCd"))){
					Bsn_Rslt_StCd = "处理成功";
				}else if("2".equals(json.getString("Bsn_Rslt_StCd"))){
					Bsn_Rslt_StCd = "处理失败";
				}
				status.setText(Bsn_Rslt_StCd);
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			listContainer.addView(planView, ViewLayoutParams.ITEM_PARAMS);
		}

		// The tip depends only on the page just rendered.
		if(planCount == 0){
			emptyTipTxt.setVisibility(View.VISIBLE);
		}else{
			emptyTipTxt.setVisibility(View.GONE);
		}
	}

	View.OnClickListener tabClickListener = new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			 // Tab clicks reset to 1, matching the initial 1 left by onStartConn; requestPlanList
			 // sends the current value then increments it, so a tab query asks for page 1 and the
			 // next pull-down asks for page 2.
			 pageIndex = 1;
			 // Every tab, the custom one included, ends the range today; the preset tabs differ
			 // only in startDate, and the custom range overwrites endDate if the picker returns
			 // OK.
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			 Calendar calendar = Calendar.getInstance();
			 endDate = sdf.format(calendar.getTime());

			 switch (v.getId()) {
			 case R.id.btn_today: {//今天
				 todayButton.setBackgroundResource(R.drawable.detail_hl);
				 weekButton.setBackgroundResource(R.drawable.detail_n);
				 monthButton.setBackgroundResource(R.drawable.detail_n);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				 // Clearing both flags before updateCustomButton puts the custom button back to
				 // its default label with the plain detail_n background; each preset tab does the
				 // same.
				 isClickdate = false;
				 isClickdate1 = false;
				 startDate = endDate;
				 updateCustomButton(getResources().getString(R.string.pension_ware_tab_custom));
				 requestPlanList();
			 }
			 break;
			 case R.id.btn_week: {//近一周
				 todayButton.setBackgroundResource(R.drawable.detail_n);
				 weekButton.setBackgroundResource(R.drawable.detail_hl);
				 monthButton.setBackgroundResource(R.drawable.detail_n);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				 isClickdate = false;
				 isClickdate1 = false;
				 startDate = getWeekStart(new GregorianCalendar());
				 updateCustomButton(getResources().getString(R.string.pension_ware_tab_custom));
				 requestPlanList();
			 }
			 break;
			 case R.id.btn_month: {//近一月
				 todayButton.setBackgroundResource(R.drawable.detail_n);
				 weekButton.setBackgroundResource(R.drawable.detail_n);
				 monthButton.setBackgroundResource(R.drawable.detail_hl);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				 isClickdate = false;
				 isClickdate1 = false;
				 startDate = getMonthStart(new GregorianCalendar());
				 updateCustomButton(getResources().getString(R.string.pension_ware_tab_custom));
				 requestPlanList();
			 }
			 break;
			 case R.id.btn_threemonth: {//近三个月
				 todayButton.setBackgroundResource(R.drawable.detail_n);
				 weekButton.setBackgroundResource(R.drawable.detail_n);
				 monthButton.setBackgroundResource(R.drawable.detail_n);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_hl);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				 isClickdate = false;
				 isClickdate1 = false;
				 startDate = getThreeMonthsAgo(new GregorianCalendar());
				 updateCustomButton(getResources().getString(R.string.pension_ware_tab_custom));
				 requestPlanList();
			 }
			 break;
			 case R.id.btn_sixmonth: {//近六个月
				 todayButton.setBackgroundResource(R.drawable.detail_n);
				 weekButton.setBackgroundResource(R.drawable.detail_n);
				 monthButton.setBackgroundResource(R.drawable.detail_n);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_hl);
				 isClickdate = false;
				 isClickdate1 = false;
				 startDate = getSixMonthsAgo(new GregorianCalendar());
				 updateCustomButton(getResources().getString(R.string.pension_ware_tab_custom));
				 requestPlanList();
			 }
			 break;
			 case R.id.btn_custom: {//自定义
				 todayButton.setBackgroundResource(R.drawable.detail_n);
				 weekButton.setBackgroundResource(R.drawable.detail_n);
				 monthButton.setBackgroundResource(R.drawable.detail_n);
				 threeMonthButton.setBackgroundResource(R.drawable.detail_n);
				 sixMonthButton.setBackgroundResource(R.drawable.detail_n);
				 // The custom tab sends no query here; it marks the custom button as selected and
				 // waits for onActivityResult with request code 1.
				 isClickdate1 = true;
				 Intent intent = new Intent(mContext, PensionBusinessProgressCalendarSelectActivity.class);
				 PensionBusinessProgressQueryResultActivity.this.startActivityForResult(intent, 1);
			 }
			 break;
			 default:
			 break;
			 }
			 }
			 };

	/**
	 * isClickdate picks the custombut drawables, used once a custom range exists, over the detail
	 * drawables; isClickdate1 then picks the highlighted or the normal variant of that pair.
	 */
	public void updateCustomButton(String txt) {
		customButton.setText(txt);
		if(isClickdate){
			if(isClickdate1){
				customButton.setBackgroundResource(R.drawable.custombut_hl);
			}else{
				customButton.setBackgroundResource(R.drawable.custombut_n);
			}
		}else {
			if(isClickdate1){
				customButton.setBackgroundResource(R.drawable.detail_hl);
			}else{
				customButton.setBackgroundResource(R.drawable.detail_n);
			}
		}
   }


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Loads the next page, which the handler appends, while pageIndex has not passed
		// totaoPage; the indicator is closed either way. Example: after page 3 of 3, pageIndex is
		// 4, so the pull sends nothing.
		if(pageIndex<=totaoPage){
			requestPlanList();
		}
		refreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A footer pull only closes the indicator; all paging goes through the header.
		refreshView.onFooterRefreshComplete();
	}

	/**
	 * Integer.parseInt drops leading zeros, so month 04 and day 05 show as 4.5. Each date becomes
	 * year, newline, month.day, and the two are joined by a dash on its own line. Input without
	 * three numeric parts throws.
	 */
	private String formatDateRange(String s1, String s2) {
		return Integer.parseInt(s1.split("-")[0]) + "\n" + Integer.parseInt(s1.split("-")[1]) + "." + Integer.parseInt(s1.split("-")[2]) + "\n-\n" + Integer.parseInt(s2.split("-")[0]) + "\n" + Integer.parseInt(s2.split("-")[1]) + "." + Integer.parseInt(s2.split("-")[2]);
	}

	/**
	 * The request is built in doTransfer of the listener handed to doWithLogin, and the parameters
	 * read the fields as they are when doTransfer runs.
	 */
	void requestPlanList(){
	  AnnuitySmsHelper.doWithLogin(new AnnuityLoginListener(this) {

		  @Override
		  protected void doTransfer() {
			  HashMap<String, String> params = new HashMap<String, String>();
			  params.put("TXCODE", "SJYL19");
			  params.put("BsPl_ID", bsPlId);
			  params.put("Anuty_EpA_Pln_Nm", planName);
			  params.put("Acc_Cst_No", CcbApplication.getInstance().getAccCstNo());
			  params.put("Entp_ECD", enpEcd);
			  params.put("Enqr_StDt", startDate);
			  params.put("Enqr_CODt", endDate);
			  // Post-increment: the current page number is sent and pageIndex then moves on, so
			  // each header refresh asks for the next page. Example: a tab click sets 1, the
			  // request sends "1", the next refresh sends "2", then "3".
			  params.put("PAGE_JUMP", pageIndex++ +"");  //页码
			  // Five records per page; this is the page size that TOTAL_PAGE and PAGE_JUMP count
			  // in.
			  params.put("REC_IN_PAGE", "5");  //一页展示多少条数据
			  params.put("PROCESS_FLAG", "0");
			  AnnuitySmsHelper.sendRequest(
					  PensionBusinessProgressQueryResultActivity.this,
					  responseCallback,params, true,
					  AnnuityUrls.url);
		  }
	  });
  }

	@Override
	public void onStartConn() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		endDate = sdf.format(calendar.getTime());
		// getMinimum(DATE) is 1, so startDate is the first day of the current month, matching the
		// month tab highlighted below.
		calendar.set(Calendar.DATE, calendar.getMinimum(Calendar.DATE)  );
		startDate = sdf.format(calendar.getTime());
        pendingAfter200 = true;
        monthButton.setBackgroundResource(R.drawable.detail_hl);
		requestPlanList();
	}


	//截取每周的第一天
	private String  getWeekStart(GregorianCalendar gc){
		// Making Monday the first day means set(DAY_OF_WEEK, MONDAY) moves back to this week's
		// Monday; for example, on a Sunday it goes back six days rather than forward one.
		gc.setFirstDayOfWeek( Calendar.MONDAY);
		gc.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
		SimpleDateFormat   format   =   new   SimpleDateFormat("yyyyMMdd");
		return format.format(gc.getTime());
	}
	//截取每月的第一天
	private String getMonthStart(GregorianCalendar gc){
		// Adding one minus the day of the month lands on day 1; for example, day 17 adds -16.
		gc.add(Calendar.DAY_OF_MONTH,-gc.get(Calendar.DAY_OF_MONTH)+1);
		SimpleDateFormat   format   =   new   SimpleDateFormat("yyyyMMdd");
		return format.format(gc.getTime());
	}
	//截取三个月前
	private String getThreeMonthsAgo(GregorianCalendar gc){
		// Calendar is lenient by default, so a negative month rolls into the previous year:
		// February, index 1, minus 3 gives -2, which is November of the year before. A day that
		// the target month lacks rolls forward into the following month.
		gc.set(gc.get(gc.YEAR),gc.get(gc.MONTH)-3,gc.get(gc.DAY_OF_MONTH));
		SimpleDateFormat   format   =   new   SimpleDateFormat("yyyyMMdd");
		return format.format(gc.getTime());
	}
	//截取六个月前
	private String getSixMonthsAgo(GregorianCalendar gc){
		// Uses the same lenient rollover as the three-month case, here with a six-month step:
		// March, index 2, becomes -4, which is September of the year before.
		gc.set(gc.get(gc.YEAR),gc.get(gc.MONTH)-6,gc.get(gc.DAY_OF_MONTH));
		SimpleDateFormat   format   =   new   SimpleDateFormat("yyyyMMdd");
		return format.format(gc.getTime());
	}

	@Override
	public void setTitleLeftBack(){
		View leftBtn = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		checkFlowView(leftBtn);
		leftBtn.setBackgroundResource(R.drawable.ccb_title_left_btn_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With mflag the back button goes home directly; otherwise it passes through
				// handleBack, which can still go home when isDestroyMod is set.
				if(mflag){
					CcbApplication.getInstance().backToHome(false);
				}else{
					PensionBusinessProgressQueryResultActivity.this.handleBack(
							PensionBusinessProgressQueryResultActivity.this._id, 0, null);
				}
			}
		});
	}
	@Override
	public boolean handleBack(String _id, int method, KeyEvent event){
		// Returning true after backToHome skips the base class back handling; in every other case
		// the base class decides.
		if(mflag || isDestroyMod){
			CcbApplication.getInstance().backToHome(false);
			return true;
		}
		return super.handleBack(_id, method, event);
	}

}
