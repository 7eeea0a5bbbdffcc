/*
 * Fragment page that shows the booking about to be submitted. Every value comes from the shared
 * booking request held by BankMedicalNavigator: the hospital from its prescription, the department
 * code from its detail, and the doctor, time and fee from its BookingSlot context. The submit
 * button goes through BookingSubmitClickListener, which asks for a login before the paying
 * accounts.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;

public class BookingSubmitView
  extends BaseFragment
{
  private MedicalOrder bookingService = null;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI3");
  }

  static MedicalOrder bookingServiceOf(BookingSubmitView submitView) {
    return submitView.bookingService;
  }
  
  public BookingSubmitView() {
    setTag("预约挂号");
    setLayoutId(R.layout.ysh_yy_booking_03);
    // Fetched once at construction, so the page shows what the earlier steps, such as
    // DoctorQueryClickListener setting the detail, wrote to the request.
    this.bookingService = BankMedicalNavigator.getInstance().getBookingRequest();
  }
  
  /**
   * The booking's hospital, department, doctor, time and fee; going on needs a login.
   */
  @Override
  public void onCreate(Activity activity) {
    // Precondition: the earlier steps have set the request's slot context, the slot's doctor, the
    // prescription and the detail.
    BookingSlot slot = this.bookingService.getContext();
    ((TextView) activity.findViewById(R.id.booking_hospital)).setText(this.bookingService.getPrescription().getHospitalName());
    ((TextView) activity.findViewById(R.id.booking_dept)).setText(this.bookingService.getDetail().getCode());
    ((TextView) activity.findViewById(R.id.booking_doctor)).setText(slot.getDoctor().getName());
    ((TextView) activity.findViewById(R.id.booking_time)).setText(slot.getDate() + " " + slot.getWeekDay() + " " + slot.getTimeFlag());
    ((TextView) activity.findViewById(R.id.booking_fee)).setText(slot.getDoctor().getFee() + "元");
    activity.findViewById(R.id.booking_submit).setOnClickListener(new BookingSubmitClickListener(this, activity));
  }
}
