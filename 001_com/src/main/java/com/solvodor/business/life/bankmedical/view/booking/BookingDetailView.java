/*
 * Shows one booking record read-only: onCreate copies the record's fields into the detail layout's
 * text views, reformatting the date and time, the registration type, the two fees, the account
 * number and the deal date. An empty fee string shows 0.00; otherwise the fee is parsed as a
 * double and formatted with two decimals (for example 12.5 becomes 12.50), followed by the yuan
 * unit. The record is fixed at construction, and nothing here changes it.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.view.BaseFragment;

public class BookingDetailView extends BaseFragment {
    /**
     * Indexed by the record's registration type read as a number: 0, 1 and 2 map to these three
     * labels in order.
     */
    private final static String[] registrationTypeLabels = new String[] {"普通门诊", "专家门诊", "全部"};

    private final MedicalRecord bookingRecord;

    public BookingDetailView(MedicalRecord bookingRecord) {
        this.bookingRecord = bookingRecord;
        setTag(BankMedicalConstants.MY_BOOKING_TEXT);
        setLayoutId(R.layout.ysh_yy_booking_detail);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);


        ((TextView) activity.findViewById(R.id.bookingNo)).setText(bookingRecord.getBookingNo());
        ((TextView) activity.findViewById(R.id.channel)).setText(bookingRecord.getAccountNo());
        ((TextView) activity.findViewById(R.id.patientName)).setText(bookingRecord.getPatientName());
        ((TextView) activity.findViewById(R.id.hospital)).setText(bookingRecord.getPhone());

        TextView timeView = (TextView) activity.findViewById(R.id.time);
        // Starts from the record's amount string; an 8-character value gets slashes, so 12345678
        // becomes 1234/56/78 before the time is appended.
        StringBuilder builder = new StringBuilder(bookingRecord.getAmount());
        // The slash at 6 goes in first, so index 4 still points at the original position; a value
        // of any other length is shown as it is.
        if(builder.length() == 8) builder.insert(6, "/").insert(4, "/");
        builder.append(" ").append(bookingRecord.getTime());
        timeView.setText(builder.toString());
        ((TextView) activity.findViewById(R.id.position)).setText(bookingRecord.getCardNo());
        ((TextView) activity.findViewById(R.id.inTreatmentNo)).setText(bookingRecord.getInTreatmentNo());
        ((TextView) activity.findViewById(R.id.department)).setText("");
        ((TextView) activity.findViewById(R.id.subDepartment)).setText(bookingRecord.getBranchCode());

        TextView registrationTypeView =  (TextView) activity.findViewById(R.id.registrationType);
        // Integer.valueOf throws on a non-number, and the array access throws for values outside 0
        // to 2; in both cases the unknown label is shown instead.
        try {
            registrationTypeView.setText(registrationTypeLabels[Integer.valueOf(bookingRecord.getRegistrationType())]);
        } catch (Throwable t) {
            registrationTypeView.setText("未知");
        }

        ((TextView) activity.findViewById(R.id.doctor)).setText(bookingRecord.getCustomerName());
        ((TextView) activity.findViewById(R.id.professionalTitles)).setText(bookingRecord.getProfessionalTitles());

        ((TextView) activity.findViewById(R.id.registrationFee)).setText(
                String.format("%s 元",
                        bookingRecord.getRegistrationFee().isEmpty()
                                ? "0.00"
                                : TextFormatter.format(Double.parseDouble(bookingRecord.getRegistrationFee()), "#0.00")));

        ((TextView) activity.findViewById(R.id.handlingCharge)).setText(
                String.format("%s 元",
                        bookingRecord.getIdNo().isEmpty()
                                ? "0.00"
                                : TextFormatter.format(Double.parseDouble(bookingRecord.getIdNo()), "#0.00")));

        ((TextView) activity.findViewById(R.id.account)).setText(TextFormatter.maskAccount(bookingRecord.getAccount()));

        ((TextView) activity.findViewById(R.id.dealDate)).setText(
                TextFormatter.format(TextFormatter.parseDate(bookingRecord.getDealDate(), "yyyyMMdd"), "yyyy/MM/dd"));

        // The back button gets a listener whose onClick has an empty body, so tapping it does
        // nothing here.
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            static {
                ELibrary.getLibrary().i1("MjY4NDM4NTMx");
            }

            @Override
            public void onClick(View v) {
            }
        });
    }
}
