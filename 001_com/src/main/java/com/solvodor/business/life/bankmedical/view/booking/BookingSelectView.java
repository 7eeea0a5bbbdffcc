/*
 * First booking page: the user picks a department from the given ClaimNode list and a registration
 * type from two fixed NamedValue entries, each from an OptionPopupWindow opened by that field's
 * click listener. The select listeners write the pick back through the static setters and show its
 * name in the field. The next button's DoctorQueryClickListener reads both picks through the
 * static getters and does not go on while either one is null.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimNode;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BookingSelectView
  extends BaseFragment
{
  private List<ClaimNode> bookings;
  private TextView departmentView;
  private TextView typeView;
  private ClaimNode selectedBooking;
  /**
   * Fixed list built in the constructor; its value strings "0" and "1" are what
   * DoctorQueryClickListener later stores as the order's note.
   */
  private List<NamedValue> deptTypes;
  private NamedValue selectedType;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE3");
  }

  static TextView departmentViewOf(BookingSelectView selectView) {
    return selectView.departmentView;
  }

  /**
   * Returns the node it stored, so a caller can store it and use it in one expression.
   */
  static ClaimNode setSelectedBooking(BookingSelectView selectView, ClaimNode booking) {
    selectView.selectedBooking = booking;
    return booking;
  }

  static NamedValue setSelectedType(BookingSelectView selectView, NamedValue type) {
    selectView.selectedType = type;
    return type;
  }

  static List bookingsOf(BookingSelectView selectView) {
    return selectView.bookings;
  }

  static TextView typeViewOf(BookingSelectView selectView) {
    return selectView.typeView;
  }

  static List deptTypesOf(BookingSelectView selectView) {
    return selectView.deptTypes;
  }

  static ClaimNode selectedBookingOf(BookingSelectView selectView) {
    return selectView.selectedBooking;
  }

  static NamedValue selectedTypeOf(BookingSelectView selectView) {
    return selectView.selectedType;
  }
  
  public BookingSelectView(List<ClaimNode> bookings)
  {
    // Both picks start as null, which tells DoctorQueryClickListener that nothing has been chosen
    // yet.
    this.departmentView = null;
    this.typeView = null;
    this.selectedBooking = null;
    this.deptTypes = new ArrayList();
    this.bookings = bookings;
    this.deptTypes.add(new NamedValue("普通门诊", "0"));
    this.deptTypes.add(new NamedValue("专家门诊", "1"));
    setTag("预约挂号");
    setLayoutId(R.layout.ysh_yy_booking_01);
  }
  
  /**
   * The department and the registration type are picked from popups; the next step asks for the
   * department's doctors.
   */
  @Override
  public void onCreate(Activity activity)
  {
    // The text views are kept in fields because the select listeners update them through
    // departmentViewOf and typeViewOf.
    this.departmentView = ((TextView)activity.findViewById(R.id.booking_department));
    this.departmentView.setOnClickListener(new DepartmentClickListener(this));
    this.typeView = ((TextView)activity.findViewById(R.id.booking_type));
    this.typeView.setOnClickListener(new RegistrationTypeClickListener(this));
    activity.findViewById(R.id.booking_next).setOnClickListener(new DoctorQueryClickListener(this, activity));
  }
}
