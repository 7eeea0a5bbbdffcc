package com.solvodor.business.app.view;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.ui.region.District;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for adding a booking; it fills its coin choices from the organisation list in AppContext
 * when it is constructed.
 */
public class BookingAddView extends BaseFragment {

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM1");
  }

  private Activity activity;

  private EditTextHelper progressDialog = null;
  private BookingRecord currentBranch;
  private District regionPicker;
  private List<NamedValue> coinItems;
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
  private BookingRequest bookingRequest;
  private RegionDialog regionDialog;
  private Province regionSelector;
  private OrgInfo selectedCoin;

  /**
   * The paired accessors below let the click and callback classes in this package read and set
   * private fields.
   */
  static BookingRecord access$800(BookingAddView view, BookingRecord currentBranch) {
    view.currentBranch = currentBranch;
    return currentBranch;
  }

  static OrgInfo access$900(BookingAddView view) {
    return view.selectedCoin;
  }

  static List access$1000(BookingAddView view, List bookingItems) {
    view.bookingItems = bookingItems;
    return bookingItems;
  }

  /**
   * Forwards to update with the given activity, so callbacks can refresh the form against a live
   * activity.
   */
  static void access$1100(BookingAddView view, Activity activity) {
    view.onCreate(activity);
  }

  static void access$1200(BookingAddView view, OrgInfo selectedCoin) {
    view.showBooking(selectedCoin);
  }

  static List access$1300(BookingAddView view) {
    return view.coinItems;
  }

  static District access$1400(BookingAddView view) {
    return view.regionPicker;
  }

  static List access$1500(BookingAddView view) {
    return view.bookingItems;
  }

  static TextView access$1600(BookingAddView view) {
    return view.dateView;
  }

  static BookingRecord access$1700(BookingAddView view) {
    return view.currentBranch;
  }

  static TextView access$1800(BookingAddView view) {
    return view.noteView;
  }

  static TextView access$1900(BookingAddView view) {
    return view.timeView;
  }

  static TextView access$2000(BookingAddView view) {
    return view.summaryView;
  }

  static BookingRequest access$2100(BookingAddView view) {
    return view.bookingRequest;
  }

  static TextView access$2200(BookingAddView view) {
    return view.amountView;
  }

  static RegionDialog access$2300(BookingAddView view) {
    return view.regionDialog;
  }

  static EditText access$2400(BookingAddView view) {
    return view.inputField;
  }

  static Province access$2500(BookingAddView view) {
    return view.regionSelector;
  }

  /**
   * Lets listeners redraw the form after they change its fields.
   */
  static void access$2600(BookingAddView view) {
    view.refreshView();
  }

  @Override
  public void onCreate(Activity paramActivity) {
  }

  private void refreshView() {
  }

  private void showBooking(OrgInfo selectedCoin) {
  }

  public void onMessage(Object paramObject) {
  }

  /**
   * The coin choices are fixed here, so organisations added to AppContext later do not appear in
   * this instance.
   */
  public BookingAddView() {
    setTag(CoinBookingDictionary.coinCategory);
    setLayoutId(R.layout.nt_commemorative_coin_booking_add);
    this.coinItems = new ArrayList();
    // A null or empty list leaves coinItems empty, with no choice marked read-only.
    List<OrgInfo> exchangeCoins = AppContext.getInstance().getOrgList();

    if ((exchangeCoins != null) && (!exchangeCoins.isEmpty())) {
      for (OrgInfo coinInfo : exchangeCoins) {
        // Each choice shows the organisation name and carries the OrgInfo itself as its value.
        this.coinItems.add(new NamedValue(coinInfo.getOrgName(), coinInfo));
      }
    }
    // a single choice cannot be changed
    if (this.coinItems.size() == 1)
      ((NamedValue)this.coinItems.get(0)).setReadOnly(true);
  }
}
