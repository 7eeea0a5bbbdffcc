/*
 * Holds the state of the booking query page: the query items passed in, a region picker, the
 * chosen hospital code, the booking results and the selected one, a result summary and two date
 * components. The static accessors give the Query listener classes in this package read and write
 * access to these fields. onCreate, onMessage and resetQuery have empty bodies, so creating the
 * page sets only the tag and layout.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTDateComponent;

import java.util.List;

public class BookingQueryView extends BaseFragment {
    /**
     * Starts as the list passed to the constructor. setQueryItems can replace it.
     */
    private List<LoginState> queryItems = null;
    /**
     * Only read through regionPickerOf; nothing in this class assigns it, so it stays null.
     */
    private RegionDialog regionPicker = null;
    private Province regionSelector = null;
    private TextView resultCountView = null;
    private String selectedHospitalCode= null;
    /**
     * setSelectedBookingItem stores one result here, and selectedBookingItemOf returns it.
     */
    private MedicalResult selectedBookingItem = null;
    private TextView summaryView = null;
    private NTDateComponent startDateView = null;
    private NTDateComponent endDateView = null;
    /**
     * Replaced whole by setBookingItems; it starts null, so callers of bookingItemsOf must allow
     * for that.
     */
    private List<MedicalResult> bookingItems = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ0");
    }

    // Accessors used by the listener classes of this view
    static RegionDialog regionPickerOf(BookingQueryView view) {
        return view.regionPicker;
    }

    static MedicalResult setSelectedBookingItem(BookingQueryView view, MedicalResult item) {
        view.selectedBookingItem = item;
        return item;
    }

    static String setSelectedHospitalCode(BookingQueryView view, String hospitalCode) {
        view.selectedHospitalCode = hospitalCode;
        return hospitalCode;
    }

    /**
     * These setters take a raw List and return the same object, so an element of another type is
     * not caught here.
     */
    static List setQueryItems(BookingQueryView view, List items) {
        view.queryItems = items;
        return items;
    }

    static List queryItemsOf(BookingQueryView view) {
        return view.queryItems;
    }

    static List setBookingItems(BookingQueryView view, List items) {
        view.bookingItems = items;
        return items;
    }

    /**
     * Returns mainHandler, inherited from BaseFragment, which is the kind of Handler the Query
     * result callbacks pass to their superclass.
     */
    static Handler mainHandlerOf(BookingQueryView view) {
        return view.mainHandler;
    }

    static List bookingItemsOf(BookingQueryView view) {
        return view.bookingItems;
    }

    static TextView summaryViewOf(BookingQueryView view) {
        return view.summaryView;
    }

    static NTDateComponent endDateViewOf(BookingQueryView view) {
        return view.endDateView;
    }

    static NTDateComponent startDateViewOf(BookingQueryView view) {
        return view.startDateView;
    }

    static String selectedHospitalCodeOf(BookingQueryView view) {
        return view.selectedHospitalCode;
    }

    static MedicalResult selectedBookingItemOf(BookingQueryView view) {
        return view.selectedBookingItem;
    }

    /**
     * The list is stored as given, so any later change the caller makes to it shows through
     * queryItemsOf.
     */
    public BookingQueryView(List<LoginState> queryItems) {
        this.queryItems = queryItems;
        setTag(BankMedicalConstants.MY_BOOKING_TEXT);
        setLayoutId(R.layout.ysh_yy_booking_query_01_2);
    }

    private void resetQuery() {
    }

    public void onMessage(Object message) {

    }

    @Override
    public void onCreate(Activity activity) {
    }
}
