/*
 * Validates the add-booking form of a BookingAddView and shows a message on the activity for the
 * first field that fails. When every field passes, it completes the booking request with the
 * user's identity, publishes the request, branch and coin to AppContext, and opens
 * BookingConfirmView.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.util.ToastUtil;

class AddSubmitClickListener implements View.OnClickListener
{
  final BookingAddView view;
  final UserInfo userInfo;
  final Activity activity;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM0");
  }

  AddSubmitClickListener(BookingAddView view, UserInfo userInfo, Activity activity)
  {
    this.view = view;
    this.userInfo = userInfo;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    BookingRequest request = BookingAddView.bookingRequestOf(this.view);
    BookingRecord branch = BookingAddView.currentBranchOf(this.view);
    String number = BookingAddView.inputFieldOf(this.view).getText().toString().trim();
    String message = null;
    // The checks run in form order, so only the first problem is reported. The count pattern
    // allows leading zeros but at most nine significant digits, so parseInt cannot overflow, and
    // the upper bound is the branch limit from getBookingRemark. With a limit of 20, input 0005
    // passes as 5, 021 gives 21 and fails, and 0 fails the lower bound.
    if (BookingAddView.selectedCoinOf(this.view) == null)
      message = "请选择纪念币";
    else if (BookingAddView.districtOf(this.view) == null)
      message = "请选择兑换地区";
    else if (branch == null)
      message = "请选择兑换网点";
    else if (request.BOOKING_DATE.length() == 0)
      message = "请选择兑换日期";
    else if (number.length() == 0)
      message = "请输入预约数量";
    else if (!number.matches("0*\\d{1,9}") || Integer.parseInt(number) < 1
        || Integer.parseInt(number) > Integer.parseInt(branch.getBookingRemark()))
      message = "预约数量须为1至" + branch.getBookingRemark() + "枚";
    if (message != null)
    {
      ToastUtil.showMessage(this.activity, message, null);
      return;
    }
    // FUNC_NO indexes BookingConfirmView.actionLabels: 0 picks the first label, and cancellation
    // uses 2.
    request.FUNC_NO = "0";
    // Re-parsing normalizes the count, so 0005 is sent as 5.
    request.BOOKING_NUM = String.valueOf(Integer.parseInt(number));
    request.CERT_TYPE = this.userInfo.getCertType();
    request.idTypeDesc = CoinBookingDictionary.idTypeNames.get(request.CERT_TYPE);
    request.IDENTIFY_ID = this.userInfo.getIdNo();
    request.CUST_NAME = this.userInfo.getName();
    request.PHONE = this.userInfo.getPhoneNumber();
    // BookingConfirmView reads the branch and coin back from AppContext, and
    // BookingSubmitResultListener later writes the returned booking code into this same request.
    AppContext.getInstance().setBookingRequest(request);
    AppContext.getInstance().setBookingData(branch);
    AppContext.getInstance().setSelectedOrg(BookingAddView.selectedCoinOf(this.view));
    ActivityManager2.getInstance().open(this.activity, new BookingConfirmView(request));
  }
}
