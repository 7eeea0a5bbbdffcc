/*
 * Fragment page that shows one MedicalRecord on a booking cancel confirmation. onCreate fills the
 * layout's text views from the record's getters, joins a date with the visit time, turns the
 * registration type code into a label, and formats the fees and the deal date. A status of "1"
 * leaves the confirm button disabled; any other status gets it a click listener. The static
 * bookingOf accessor lets other classes of the package read the record.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;

public class BookingCancelConfirmView
  extends BaseFragment
{
  /**
   * Indexed by the registration type code: "0" and "1" give the two clinic types and "2" gives 全部;
   * onCreate shows 未知 for any other code.
   */
  private static final String[] registrationTypes = { "普通门诊", "专家门诊", "全部" };  
  private final MedicalRecord booking;

  static MedicalRecord bookingOf(BookingCancelConfirmView confirmView) {
    return confirmView.booking;
  }
  
  /**
   * The record is kept for onCreate, which reads every shown value from it; the tag and layout id
   * are set on the base fragment.
   */
  public BookingCancelConfirmView(MedicalRecord booking) {
    this.booking = booking;
    setTag(BankMedicalConstants.MY_BOOKING_TEXT);
    setLayoutId(R.layout.ysh_yy_booking_cancel_confirm);
  }
  
  @Override
  public void onCreate(Activity activity) {
    super.onCreate(activity);
    ((TextView)activity.findViewById(R.id.bookingNo)).setText(booking.getBookingNo());
    ((TextView)activity.findViewById(R.id.channel)).setText(booking.getAccountNo());
    ((TextView)activity.findViewById(R.id.patientName)).setText(booking.getPatientName());
    ((TextView)activity.findViewById(R.id.hospital)).setText(booking.getPhone());
    TextView timeView = (TextView)activity.findViewById(R.id.time);
    StringBuilder builder = new StringBuilder(booking.getAmount());
    // An eight-digit date is shown as yyyy/MM/dd
    if (builder.length() == 8)
      builder.insert(6, "/").insert(4, "/");
    // A value of any other length is kept unchanged; in both cases a space and the visit time
    // follow.
    builder.append(" ").append(booking.getVisitTime());
    timeView.setText(builder.toString());
    ((TextView)activity.findViewById(R.id.position)).setText(booking.getCardNo());
    ((TextView)activity.findViewById(R.id.inTreatmentNo)).setText(booking.getInTreatmentNo());
    ((TextView)activity.findViewById(R.id.department)).setText("");
    ((TextView)activity.findViewById(R.id.subDepartment)).setText(booking.getBranchCode());
    TextView typeView = (TextView)activity.findViewById(R.id.registrationType);
    try
    {
      // The code string is parsed and used as the index, e.g. "1" gives 专家门诊.
      typeView.setText(registrationTypes[Integer.valueOf(booking.getRegistrationType()).intValue()]);
    } catch (Throwable ex) {
      // Reached for a non-numeric or null code and for a number outside 0 to 2, e.g. "3" throws an
      // index exception and shows 未知.
      typeView.setText("未知");
    }
    ((TextView)activity.findViewById(R.id.doctor)).setText(booking.getCustomerName());
    ((TextView)activity.findViewById(R.id.professionalTitles)).setText(booking.getProfessionalTitles());
    ((TextView)activity.findViewById(R.id.registrationFee)).setText(String.format("%s 元", new Object[] { booking.getRegistrationFee().isEmpty() ? "0.00" : TextFormatter.formatNumber(Double.parseDouble(booking.getRegistrationFee()), "#0.00") }));
    ((TextView)activity.findViewById(R.id.handlingCharge)).setText(String.format("%s 元", new Object[] { booking.getIdNo().isEmpty() ? "0.00" : TextFormatter.formatNumber(Double.parseDouble(booking.getIdNo()), "#0.00") }));
    ((TextView)activity.findViewById(R.id.account)).setText(TextFormatter.maskAccount(booking.getAccount()));
    ((TextView)activity.findViewById(R.id.dealDate)).setText(TextFormatter.formatDate(TextFormatter.parseDate(booking.getDealDate(), "yyyyMMdd"), "yyyy/MM/dd"));
    Button button = (Button)activity.findViewById(R.id.btn_confirm);
    // Calling equals on the literal also copes with a null status, which goes to the else branch.
    if ("1".equals(booking.getStatus())) {
      // Status "1" changes the button's background and disables the button, so no click listener
      // is attached.
      button.setBackgroundResource(R.drawable.nt_cancel_normal);
      button.setEnabled(false);
    } else {
      button.setOnClickListener(new View.OnClickListener() {
        static {
          ELibrary.getLibrary().i1("MjY4NDM4NTI4");
        }

        @Override
        public void onClick(View view) {
        }
      });
    }
  }
}
