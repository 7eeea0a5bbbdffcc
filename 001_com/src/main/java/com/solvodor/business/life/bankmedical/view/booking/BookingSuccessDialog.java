/*
 * Fragment that writes a multi-line booking confirmation into the booking_success_title text view,
 * using data read from the MedicalOrder given at construction. The constructor sets the tag and
 * layout id on the BaseFragment. onCreate must run before initViews, because the view lookup goes
 * through the stored activity. The static helpers show and popupWindowOf give other classes in
 * this package access to the private show method and the popupWindow field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.framework.view.BaseFragment;

public class BookingSuccessDialog extends BaseFragment
{
    private LinearLayout container;

    private PopupWindow popupWindow;

    private ImageView imageView;

    private TextView titleView;

    private final MedicalOrder presenter;

    private Activity activity;
    
    private int offsetX = 0;
    
    private int offsetY = 0;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY4");
    }

    static void show(BookingSuccessDialog dialog)
    {
        dialog.show();
    }

    static PopupWindow popupWindowOf(BookingSuccessDialog dialog)
    {
        return dialog.popupWindow;
    }
    
    public BookingSuccessDialog(MedicalOrder presenter)
    {
        this.setTag(BankMedicalConstants.BOOKING_HANG_UP_TEXT);
        this.setLayoutId(R.layout.ysh_yy_booking_success);
        this.presenter = presenter;
    }
    
    @Override
    public void onCreate(Activity homeActivity)
    {
        // Stored before initViews runs, because that method finds its view through this field;
        // calling it first would dereference a null activity.
        this.activity = homeActivity;
        initViews();
    }

    /**
     * The booking's number with its hospital, department, doctor and time.
     */
    private void initViews()
    {
        titleView = (TextView) activity.findViewById(R.id.booking_success_title);
        // Six lines result: 预约成功, then 预约单号 with orderNo (for example A1), then hospital name and
        // detail code, then doctor name, date and time flag.
        titleView.setText(String.format("预约成功\n预约单号：%s\n%s %s\n%s %s %s", presenter.orderNo,
                presenter.getPrescription().getHospitalName(), presenter.getDetail().getCode(),
                presenter.getContext().getDoctor().getName(), presenter.getContext().getDate(),
                presenter.getContext().getTimeFlag()));
    }

    private void show()
    {
    }
}
