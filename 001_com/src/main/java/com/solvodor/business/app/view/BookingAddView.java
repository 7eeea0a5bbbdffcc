/*
 * Drives the commemorative-coin booking form: the user picks a coin, a region, a branch and a
 * date, then enters a count. The selection state lives in this fragment, and the listener classes
 * in this package reach it through the package-level static accessors. They feed choices back
 * through the setters, showBooking and onMessage, and call refreshView to redraw every label from
 * that state. Each choice clears the ones that depend on it: a new coin resets region, branch and
 * date, a new region resets the branch, and picking a branch clears the date.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.District;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.CalendarBuilder;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

import java.util.ArrayList;
import java.util.List;

public class BookingAddView extends BaseFragment {

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM1");
  }

  private Activity activity;

  private EditTextHelper progressDialog = null;
  /**
   * Branch chosen in the branch popup; it is null until then and again after a coin or region
   * change. As OrgListParser fills it, its getters carry the branch name (getBookingDate), address
   * (getBookingCode), phone (getBookingName), count limit (getBookingRemark) and weekend flag
   * (getBookingStatus).
   */
  private BookingRecord currentBranch;
  /**
   * County picked on the region page; while it is null, branch lookup and submission both stop
   * with a prompt.
   */
  private District district;
  /**
   * Coin options built once in the constructor, each NamedValue wrapping an OrgInfo; never null
   * after construction.
   */
  private List<NamedValue> coinItems;
  /**
   * Branch options from the latest branch query, replaced on every result, even an empty one.
   */
  private List<NamedValue> bookingItems;
  private TextView titleView;
  private TextView branchView;
  private TextView dateView;
  private TextView noteView;
  private ScrollView scrollView;
  private TextView timeView;
  private TextView summaryView;
  private EditText inputField;
  private TextView phoneView;
  private TextView amountView;
  /**
   * Filled step by step as choices are made, then handed to the confirm page at submit.
   */
  private BookingRequest bookingRequest;
  /**
   * Built in onMessage from the returned city's name and id; with regionSelector and district it
   * forms the region label.
   */
  private RegionDialog regionDialog;
  /**
   * Province returned by the region page; its id becomes ORG_PRO_ID.
   */
  private Province regionSelector;
  /**
   * Chosen coin; its getCityId holds the exchange period string that formatPeriod and showCalendar
   * split on the dash.
   */
  private OrgInfo selectedCoin;

  /**
   * These static accessors give the listener classes in this package access to private state; each
   * setter returns the value it stores.
   */
  static BookingRecord setCurrentBranch(BookingAddView view, BookingRecord currentBranch) {
    view.currentBranch = currentBranch;
    return currentBranch;
  }

  static OrgInfo selectedCoinOf(BookingAddView view) {
    return view.selectedCoin;
  }

  static List setBookingItems(BookingAddView view, List bookingItems) {
    view.bookingItems = bookingItems;
    return bookingItems;
  }

  static void onCreate(BookingAddView view, Activity activity) {
    view.onCreate(activity);
  }

  static void showBooking(BookingAddView view, OrgInfo selectedCoin) {
    view.showBooking(selectedCoin);
  }

  static List coinItemsOf(BookingAddView view) {
    return view.coinItems;
  }

  static District districtOf(BookingAddView view) {
    return view.district;
  }

  static List bookingItemsOf(BookingAddView view) {
    return view.bookingItems;
  }

  static TextView dateViewOf(BookingAddView view) {
    return view.dateView;
  }

  static BookingRecord currentBranchOf(BookingAddView view) {
    return view.currentBranch;
  }

  static TextView noteViewOf(BookingAddView view) {
    return view.noteView;
  }

  static TextView timeViewOf(BookingAddView view) {
    return view.timeView;
  }

  static TextView summaryViewOf(BookingAddView view) {
    return view.summaryView;
  }

  static BookingRequest bookingRequestOf(BookingAddView view) {
    return view.bookingRequest;
  }

  static TextView amountViewOf(BookingAddView view) {
    return view.amountView;
  }

  static RegionDialog regionDialogOf(BookingAddView view) {
    return view.regionDialog;
  }

  static EditText inputFieldOf(BookingAddView view) {
    return view.inputField;
  }

  static Province regionSelectorOf(BookingAddView view) {
    return view.regionSelector;
  }

  static void refreshView(BookingAddView view) {
    view.refreshView();
  }

  /**
   * Binds the form's views, wires each picker to its listener and draws the initial state. The
   * views must be bound before refreshView runs, since it dereferences all of them.
   */
  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);
    this.activity = activity;
    AppContext.getInstance().addActivity(activity);
    // Created only once per instance, so a later onCreate on the same fragment keeps the choices
    // already made.
    if (this.bookingRequest == null)
      this.bookingRequest = new BookingRequest();
    this.titleView = (TextView) activity.findViewById(R.id.coin_add_coin);
    this.timeView = (TextView) activity.findViewById(R.id.coin_add_period);
    this.summaryView = (TextView) activity.findViewById(R.id.coin_add_region);
    this.branchView = (TextView) activity.findViewById(R.id.coin_add_branch);
    this.noteView = (TextView) activity.findViewById(R.id.coin_add_branch_info);
    this.amountView = (TextView) activity.findViewById(R.id.coin_add_limit);
    this.dateView = (TextView) activity.findViewById(R.id.coin_add_date);
    this.inputField = (EditText) activity.findViewById(R.id.coin_add_num);
    this.phoneView = (TextView) activity.findViewById(R.id.coin_add_phone);
    // The phone label shows TextFormatter.mask of the number, and the same UserInfo supplies the
    // identity fields at submit.
    UserInfo userInfo = new UserInfo(AppContext.getInstance().getHandler());
    this.phoneView.setText(TextFormatter.mask(userInfo.getPhoneNumber()));

    this.titleView.setOnClickListener(new CoinPickClickListener(this));
    this.summaryView.setOnClickListener(new RegionPickClickListener(this, activity));
    this.branchView.setOnClickListener(new BranchPickClickListener(this));
    this.dateView.setOnClickListener(new AddDateClickListener(this, activity));
    activity.findViewById(R.id.coin_add_submit).setOnClickListener(new AddSubmitClickListener(this, userInfo, activity));
    // With exactly one coin on offer it is chosen automatically, matching the read-only item set
    // in the constructor; coinItems is never null here because the constructor creates it.
    if (this.selectedCoin == null && this.coinItems.size() == 1)
      showBooking((OrgInfo) this.coinItems.get(0).getValue());
    refreshView();
  }

  /**
   * Redraws every label from the current state and shows a prompt wherever a choice is still
   * missing; it never writes the count field, so a typed count survives.
   */
  private void refreshView() {
    this.titleView.setText(this.selectedCoin == null ? "请选择纪念币" : this.selectedCoin.getOrgName());
    this.timeView.setText(this.selectedCoin == null ? "" : "兑换期：" + formatPeriod(this.selectedCoin.getCityId()));
    this.summaryView.setText(this.district == null ? "请选择兑换地区"
        : this.regionSelector.getName() + " " + this.regionDialog.getProvince() + " " + this.district.getName());
    this.branchView.setText(this.currentBranch == null ? "请选择兑换网点" : this.currentBranch.getBookingDate());
    this.noteView.setText(this.currentBranch == null ? ""
        : this.currentBranch.getBookingCode() + " " + this.currentBranch.getBookingName());
    this.amountView.setText(this.currentBranch == null ? "" : "可预约" + this.currentBranch.getBookingRemark() + "枚");
    this.dateView.setText(TextUtils.isEmpty(this.bookingRequest.BOOKING_DATE) ? "请选择兑换日期"
        : formatDate(this.bookingRequest.BOOKING_DATE));
  }

  /**
   * 选定纪念币：之前选的地区、网点和日期作废
   */
  private void showBooking(OrgInfo selectedCoin) {
    // The product code and coin name go into the request, and the id fields are reset to empty
    // strings rather than null; the submit check reads BOOKING_DATE by length, so it must stay
    // non-null.
    this.selectedCoin = selectedCoin;
    this.bookingRequest.PRODUCT_ID = selectedCoin.getProductCode();
    this.bookingRequest.coinName = selectedCoin.getOrgName();
    this.bookingRequest.ORG_PRO_ID = "";
    this.bookingRequest.ORG_CITY_ID = "";
    this.bookingRequest.ORG_COUNTY_ID = "";
    this.bookingRequest.ORG_CODE = "";
    this.bookingRequest.BOOKING_DATE = "";
    this.regionSelector = null;
    this.regionDialog = null;
    this.district = null;
    this.currentBranch = null;
    // BookingConfirmView reads the coin back from AppContext.
    AppContext.getInstance().setSelectedOrg(selectedCoin);
    // Before onCreate binds the views, only the state is reset, because refreshView would
    // dereference unbound TextViews.
    if (this.titleView != null)
      refreshView();
  }

  /**
   * 地区选择页返回的省、市、区县
   */
  public void onMessage(Object message) {
    // Anything other than an Intent carrying an area extra is ignored and leaves the form
    // untouched.
    if (!(message instanceof Intent) || ((Intent) message).getSerializableExtra("area") == null)
      return;
    Intent intent = (Intent) message;
    City city = (City) intent.getSerializableExtra("city");
    this.regionSelector = (Province) intent.getSerializableExtra("region");
    this.regionDialog = new RegionDialog(city.getName(), city.getId());
    this.district = (District) intent.getSerializableExtra("area");
    this.bookingRequest.ORG_PRO_ID = this.regionSelector.getId();
    this.bookingRequest.ORG_CITY_ID = city.getId();
    this.bookingRequest.ORG_COUNTY_ID = this.district.getId();
    // The branch belonged to the previous region, so it and ORG_CODE are cleared; the chosen date
    // is kept.
    this.bookingRequest.ORG_CODE = "";
    this.currentBranch = null;
    refreshView();
  }

  /** yyyyMMdd 显示为 yyyy/MM/dd */
  static String formatDate(String date) {
    // Inserting at 6 before 4 keeps the second index valid, so 12345678 becomes 1234/56/78;
    // strings of any other length are returned as given.
    return date.length() == 8 ? new StringBuilder(date).insert(6, "/").insert(4, "/").toString() : date;
  }

  /** 兑换期 yyyyMMdd-yyyyMMdd 显示为 yyyy/MM/dd-yyyy/MM/dd */
  static String formatPeriod(String period) {
    // Only a two-part period is reformatted, so 12345678-87654321 gives 1234/56/78-8765/43/21;
    // anything else, including a string with no dash, comes back unchanged.
    String[] days = period.split("-");
    return days.length == 2 ? formatDate(days[0]) + "-" + formatDate(days[1]) : period;
  }

  /**
   * 在兑换期内选择兑换日期的日历，网点周末不办理时周末不可选；选中的日期（yyyy/MM/dd）交给 listener
   */
  static Dialog showCalendar(Activity activity, FrameworkCallbacks.FieldListener listener, String period, String weekendMode) {
    // The period must hold two dash-separated dates, because days[1] is read without a check.
    EbsSingleCalendar calendar = new CalendarBuilder(activity, listener, "请选择兑换日期").build();
    String[] days = period.split("-");
    // The calendar takes yyyy-MM-dd bounds, so 12345678 becomes 1234-56-78 through formatDate.
    String first = formatDate(days[0]).replace("/", "-");
    calendar.setDateRange(first, formatDate(days[1]).replace("/", "-"));
    // An empty weekend mode leaves the calendar's own weekend handling in place.
    if (!TextUtils.isEmpty(weekendMode))
      calendar.setIsShieldWeekend(weekendMode);
    // The first day of the period is preselected.
    calendar.selectDate(first);
    Dialog dialog = new Dialog(activity);
    dialog.setContentView(calendar);
    dialog.show();
    // The dialog is returned so that the caller can dismiss it once a date arrives.
    return dialog;
  }

  /**
   * Builds the coin options from AppContext's org list, each labelled by coin name. A null or
   * empty list leaves no options, and onCreate then selects nothing.
   */
  public BookingAddView() {
    setTag(CoinBookingDictionary.coinCategory);
    setLayoutId(R.layout.nt_commemorative_coin_booking_add);
    this.coinItems = new ArrayList();
    List<OrgInfo> exchangeCoins = AppContext.getInstance().getOrgList();

    if ((exchangeCoins != null) && (!exchangeCoins.isEmpty())) {
      for (OrgInfo coinInfo : exchangeCoins) {
        this.coinItems.add(new NamedValue(coinInfo.getOrgName(), coinInfo));
      }
    }
    // a single choice cannot be changed
    if (this.coinItems.size() == 1)
      this.coinItems.get(0).setReadOnly(true);
  }
}
