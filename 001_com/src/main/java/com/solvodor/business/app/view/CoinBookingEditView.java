/*
 * Screen for editing an existing coin booking. The constructor copies the chosen booking's fields
 * into three region objects and a BookingRecord; onCreate then fills the layout's text views from
 * those objects and from the booking itself. The date view opens a calendar through
 * EditDateClickListener. The submit button hands the date, quantity and branch views plus the
 * current user to EditSubmitClickListener, which builds the change request. The package-level
 * static accessors let those listener classes read this view's private state.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.ui.region.District;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;

import java.util.List;

/**
 * 纪念币预约
 *
 */
public class CoinBookingEditView extends BaseFragment {
    /**
     * The booking being edited. It is set once in the constructor and read by the listeners
     * through orgInfoOf at click time.
     */
    private final ExchangeBookingInfo orgInfo;
    /**
     * Built from the booking in the constructor and handed to AppContext on submit through
     * bookingFormOf.
     */
    private BookingRecord bookingForm = null;
    private TextView addrView = null;
    private EditTextHelper payHelper = null;

    private Province provincePicker;
    private RegionDialog cityPicker;
    private District countyPicker;

    private TextView orgProView;
    private TextView orgCityView;
    private TextView orgCountyView;
    private TextView orgCodeView;
    private List<NamedValue> bookingItems;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQy");
    }

    static ExchangeBookingInfo orgInfoOf(CoinBookingEditView view) {
        return view.orgInfo;
    }

    static BookingRecord bookingFormOf(CoinBookingEditView view) {
        return view.bookingForm;
    }

    static Province provincePickerOf(CoinBookingEditView view) {
        return view.provincePicker;
    }

    static RegionDialog cityPickerOf(CoinBookingEditView view) {
        return view.cityPicker;
    }

    static District countyPickerOf(CoinBookingEditView view) {
        return view.countyPicker;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        AppContext.getInstance().addActivity(activity);
        orgCountyView = (TextView) activity.findViewById(R.id.coin_edit_region);
        orgCodeView = (TextView) activity.findViewById(R.id.coin_edit_branch);
        addrView = (TextView) activity.findViewById(R.id.coin_edit_address);
        TextView dateView = (TextView) activity.findViewById(R.id.coin_edit_date);
        TextView numberView = (TextView) activity.findViewById(R.id.coin_edit_num);
        ((TextView) activity.findViewById(R.id.coin_edit_coin)).setText(orgInfo.BOOKING_NAME);
        // The region label joins three values with single spaces, so parts A, B and C give "A B
        // C". The middle part comes from cityPicker.getProvince().
        orgCountyView.setText(provincePicker.getName() + " " + cityPicker.getProvince() + " " + countyPicker.getName());
        orgCodeView.setText(bookingForm.getBookingDate());
        addrView.setText(bookingForm.getBookingCode() + " " + bookingForm.getBookingName());
        dateView.setText(BookingAddView.formatDate(orgInfo.ID_BOOKING_DATE));
        numberView.setText(orgInfo.ID_BOOKING_NUM);
        ((TextView) activity.findViewById(R.id.coin_edit_limit)).setText(
                "兑换期：" + BookingAddView.formatPeriod(orgInfo.exchangePeriod) + "，可预约" + orgInfo.bookableQuantity + "枚");
        dateView.setOnClickListener(new EditDateClickListener(this, activity, dateView));
        // The submit listener stores dateView, numberView and orgCodeView as first, second and
        // third, in that order. The UserInfo is built once here, not on each click.
        activity.findViewById(R.id.coin_edit_submit).setOnClickListener(new EditSubmitClickListener(this, dateView, numberView,
                orgCodeView, new UserInfo(AppContext.getInstance().getHandler()), activity));
    }

    /**
     * 构造预约编辑界面
     *
     */
    public CoinBookingEditView(ExchangeBookingInfo org) {
        this.orgInfo = org;
        provincePicker = new Province(org.ID_ORG_PRO_NAME, org.ID_ORG_PRO);
        cityPicker = new RegionDialog(org.ID_ORG_CITY_NAME, org.ID_ORG_CITY);
        countyPicker = new District(org.ID_ORG_COUNTY_NAME, org.ID_ORG_COUNTY);

        // onCreate reads bookingDate, bookingCode and bookingName back from this record for the
        // branch and address text, so these setter pairings decide what those views show.
        bookingForm = new BookingRecord();
        bookingForm.setBookingStatus(org.isShieldWeekend);
        bookingForm.setBookingCode(org.ID_ORG_ADDR);
        bookingForm.setBookingNo(org.ID_ORG_CODE);
        bookingForm.setBookingRemark(org.maxBookingQuantity);
        bookingForm.setBookingDate(org.ID_ORG_CODE_NAME);
        bookingForm.setBookingName(org.ID_ORG_TEL);

        setLayoutId(R.layout.nt_commemorative_coin_booking_edit);
        // Uses the same coin category tag as the list and success screens.
        setTag(CoinBookingDictionary.coinCategory);
    }

    public void onMessage(Object message) {
    }
}
