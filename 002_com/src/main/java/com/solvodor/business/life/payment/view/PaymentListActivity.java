/*
 * Shows payment history as a paged list, with paid and unpaid tabs and five date-range buttons.
 * onCreate builds the ranges, sets up one PaymentQuery for paid records in the first range and
 * runs doQuery. switchModule and switchTab take the tapped view, change that query and either
 * reuse cached pages or query again. doQuery asks PaymentRequestManager for the next page; its
 * callback merges the page into currentResults, which is also the cache for the active tab.
 * showResults then appends the items to the adapter and sets the empty view and the list's
 * load-more state.
 */
package com.solvodor.business.life.payment.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.R;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.NTPullUpListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 缴费列表的模块化实现
 */
public class PaymentListActivity extends NTActivity {

  private NTPullUpListView listView = null;
  private PaymentListAdapter adapter = null;

  /**
   * Built on the main looper and handed to each response callback that doQuery creates.
   */
  private Handler handler = null;

  /**
   * paidResults and unpaidResults hold the pages gathered for each status in the current date
   * range. currentResults points at whichever one belongs to the selected tab, and is null until
   * that tab's first page arrives. switchModule resets all three.
   */
  private PagedResult<PaymentRecord> paidResults = null;
  private PagedResult<PaymentRecord> unpaidResults = null;
  private PagedResult<PaymentRecord> currentResults = null;

  private View selectedModuleView = null;
  private View selectedTabView = null;
  private View emptyView = null;

  /**
   * One query object shared by all queries: switchModule and switchTab change it and doQuery reads
   * it. Pay status "2" is the paid tab and "1" is the unpaid tab.
   */
  private PaymentQuery queryParams = null;
  /**
   * Maps each date button's view id to a {start, end} pair of yyyyMMdd strings.
   */
  private Map<Integer, String[]> dateRanges = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout._payment_list_activity);
    this.handler = new Handler(Looper.getMainLooper());
    this.selectedModuleView = this.findViewById(R.id._payment_list_btn_this_month);
    this.selectedTabView = this.findViewById(R.id._payment_list_tab_paid);
    this.emptyView = findViewById(R.id._payment_list_empty);
    this.initDateRanges();
    this.queryParams = new PaymentQuery();
    // Starts on the paid tab with the range of the button that is selected at startup, so the
    // query agrees with selectedModuleView and selectedTabView.
    this.queryParams.setPayStatus("2");
    String[] dates = this.dateRanges.get(R.id._payment_list_btn_this_month);
    this.queryParams.setStartDate(dates[0]);
    this.queryParams.setEndDate(dates[1]);
    this.listView = (NTPullUpListView) this.findViewById(R.id._payment_list_lv);
    this.adapter = new PaymentListAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.listView.setLoadMoreListener(new NTPullUpListView.LoadMoreListener() {
      
      @Override
      public void onLoadMore() {
        if(currentResults != null) {
          int page = currentResults.getPage();
          int pageCount = currentResults.getPageCount();
          if(page < pageCount) {
            page ++;
          }
        }
        // The page to request is worked out inside doQuery, as currentResults' page plus one.
        doQuery();
      }
    });
    ((TextView) this.findViewById(R.id._top_view_2_title_tv)).setText("缴费历史记录");
    // The back and home buttons belong to a shared top bar and may be missing from this layout, so
    // each lookup is null-checked.
    Button imgbtn = (Button) findViewById(R.id._top_view_0_back_btn);
    if (imgbtn != null) {
      imgbtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          PaymentListActivity.this.onBackPressed();
        }
      });
    }
    imgbtn = (Button) findViewById(R.id._top_view_1_home_btn);
    if (imgbtn != null) {
      imgbtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ActivityManager2.getInstance().backToHome(PaymentListActivity.this);
          PaymentListActivity.this.overridePendingTransition(com.symetor.mbs.R.anim._push_left_in_fast,
            com.symetor.mbs.R.anim._push_left_out_fast);
        }
      });
    }
    this.doQuery();
  }

  /**
   * Builds five ranges by moving one Calendar backwards step by step, so the steps must stay in
   * this order. The first button gets today to today, the second the first of this month to today,
   * and the last three each cover a whole earlier month, newest first; those three buttons are
   * relabelled with their month number.
   */
  public void initDateRanges() {
    this.dateRanges = new HashMap<Integer, String[]>();
    Calendar calendar = Calendar.getInstance();
    // 当天
    String[] range0 = new String[2];
    String date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range0[0] = date;
    range0[1] = date;
    this.dateRanges.put(R.id._payment_list_btn_this_month, range0);
    // 本月
    String[] range1 = new String[2];
    // The end of this range is today. The calendar then moves to day 1 of this month, and from
    // here on it no longer holds today.
    range1[1] = date;

    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range1[0] = date;
    this.dateRanges.put(R.id._payment_list_btn_within_3_days, range1);
    // 上月
    String[] range2 = new String[2];
    // The calendar sits on day 1 before each month step, so the step never has to clamp a day that
    // the target month lacks. getActualMaximum then gives that month's real last day, for example
    // 28 or 29 for February.
    calendar.add(Calendar.MONTH, -1);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range2[0] = date;
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range2[1] = date;
    this.dateRanges.put(R.id._payment_list_btn_last_month, range2);
    TextView label = (TextView) this.findViewById(R.id._payment_list_btn_last_month);
    // Calendar.MONTH counts from zero, hence the +1. "%2s" pads to two characters, so month 3
    // shows as " 3月".
    label.setText(String.format("%2s月", (calendar.get(Calendar.MONTH) + 1)));
    // 前月
    String[] range3 = new String[2];
    calendar.add(Calendar.MONTH, -1);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range3[0] = date;
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range3[1] = date;
    this.dateRanges.put(R.id._payment_list_btn_prev_month, range3);
    label = (TextView) this.findViewById(R.id._payment_list_btn_prev_month);
    label.setText(String.format("%2s月", (calendar.get(Calendar.MONTH) + 1)));
    // 前第3月
    String[] range4 = new String[2];
    calendar.add(Calendar.MONTH, -1);
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range4[0] = date;
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    date = CardNoFormatter.formatDate(calendar.getTime(), "yyyyMMdd");
    range4[1] = date;
    this.dateRanges.put(R.id._payment_list_btn_leading_month, range4);
    label = (TextView) this.findViewById(R.id._payment_list_btn_leading_month);
    label.setText(String.format("%2s月", (calendar.get(Calendar.MONTH) + 1)));
  }

  /**
   * 切换时间周期
   * 
   * @param view
   */
  public void switchModule(View view) {
    if (this.selectedModuleView == null || this.selectedModuleView.getId() != view.getId()) {
      this.selectedModuleView = view;
      String[] dates = this.dateRanges.get(this.selectedModuleView.getId());
      this.queryParams.setStartDate(dates[0]);
      this.queryParams.setEndDate(dates[1]);
      if (this.selectedModuleView.getId() == R.id._payment_list_btn_this_month) {
        this.queryParams.setToday(true);
      }
      else {
        this.queryParams.setToday(false);
      }
      this.paidResults = null;
      this.unpaidResults = null;
      this.currentResults = null;
      this.adapter.clear();
      this.adapter.notifyDataSetChanged();
      this.listView.setLoading();
      this.doQuery();
    }
  }

  /**
   * 切换“已缴费”和“未缴费”标签
   * 
   * @param view
   */
  public void switchTab(View view) {
    if (this.selectedTabView == null || this.selectedTabView.getId() != view.getId()) {
      this.selectedTabView = view;
      if (R.id._payment_list_tab_paid == view.getId()) {
        this.queryParams.setPayStatus("2");
        this.currentResults = this.paidResults;
      }
      else if (R.id._payment_list_tab_unpaid == view.getId()) {
        this.queryParams.setPayStatus("1");
        this.currentResults = this.unpaidResults;
      }
      // A tab that already has cached pages is redrawn from the cache with no network call; a tab
      // without them queries page 1.
      if (this.currentResults == null) {
        this.doQuery();
      }
      else {
        // The adapter is emptied first because showResults only appends, and currentResults holds
        // every merged page for this tab.
        this.adapter.clear();
        this.showResults(this.currentResults);
      }
    }
  }

  /**
   * The empty view follows currentResults, the whole cached list, while the rows appended come
   * from results, which after page 1 is only the new page. For example, a cache of 20 items
   * receiving a 10-item page appends just those 10.
   */
  private void showResults(PagedResult<PaymentRecord> results) {
    if (this.currentResults == null || this.currentResults.getItems() == null
        || this.currentResults.getItems().isEmpty()) {
      this.emptyView.setVisibility(View.VISIBLE);
    }
    else {
      this.emptyView.setVisibility(View.GONE);
    }
    if (results != null) {
      PagedResult<PaymentRecord> points = results;
      if (points.getItems() != null && !points.getItems().isEmpty()) {
        for (PaymentRecord item : points.getItems()) {
          this.adapter.add(item);
        }
      }

      // onLoadComplete is called while pages remain, for example page 2 of 3; setLoading is called
      // once page reaches pageCount.
      if (points.getPage() < points.getPageCount()) {
        this.listView.onLoadComplete();
      }
      else {
        this.listView.setLoading();
      }
      this.adapter.notifyDataSetChanged();
    }
  }

  /**
   * Requests the page after currentResults' page, or page 1 when there is no cache, in which case
   * the list is also cleared. Any progress AppContext holds is dismissed before ToastUtil shows a
   * new one.
   */
  private void doQuery() {
    this.emptyView.setVisibility(View.GONE);
    AppContext.getInstance().dismissProgress();
    ToastUtil.showProgress();
    int page = 1;
    if (this.currentResults != null) {
      page = this.currentResults.getPage() + 1;
    }
    else {
      this.adapter.clear();
      this.adapter.notifyDataSetChanged();
      this.listView.setLoading();
    }
    // Both values are captured when the request is sent, so onSuccess can compare them with the
    // state when the response arrives. The cache is compared by identity.
    final String requestStatus = this.queryParams.getPayStatus();
    final PagedResult<PaymentRecord> requestTarget = this.currentResults;
    PaymentRequestManager.getInstance().queryPayments(this.queryParams, page,
      new FrameworkCallbacks.ResponseCallback<PagedResult<PaymentRecord>>(this.handler) {
        @Override
        protected void onSuccess(PagedResult<PaymentRecord> result) {
          if (requestTarget != currentResults || requestStatus == null
              || !requestStatus.equals(queryParams.getPayStatus())) {
            // The tab changed while this request was in flight, so the page belongs elsewhere.
            ToastUtil.hideProgress();
          }
          else if (result == null) {
            ToastUtil.hideProgress();
            ToastUtil.showMessage("获取数据错误");
          }
          else {
            // The first page becomes the cache for the status it was requested for. Later pages
            // are merged into that cache.
            if (currentResults == null) {
              currentResults = result;
              // The status of the first page decides which cache it becomes.
              if ("2".equals(queryParams.getPayStatus())) {
                paidResults = currentResults;
              }
              else {
                unpaidResults = currentResults;
              }
            }
            else {
              // Example: a cache on page 1 of 3 with 10 items, receiving page 2 with 10 items,
              // becomes page 2 of 3 with 20 items.
              currentResults.setPage(result.getPage());
              currentResults.setPageCount(result.getPageCount());
              currentResults.getItems().addAll(result.getItems());
            }
            showResults(result);
            ToastUtil.hideProgress();
          }
        }

        @Override
        protected void onRetry() {
          // A retry runs doQuery again, which works out the page from currentResults, so it asks
          // for the same page as long as no response has been merged since.
          doQuery();
        }
      });
  }
}
