/*
 * Holds a booking-date page's two date components and the chosen start and end date strings,
 * exposed to package classes through static accessors. Nothing in this class assigns the
 * components, so their accessors return null, and onCreate has an empty body, so showing the page
 * sets only the tag and layout.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTDateComponent;

public class BookingDateView extends BaseFragment {
    private NTDateComponent startDateView = null;
    private NTDateComponent endDateView = null;
    private String startDate;
    private String endDate;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTYz");
    }

    // Accessors used by the listener classes of this view
    static NTDateComponent endDateViewOf(BookingDateView view) {
        return view.endDateView;
    }

    /**
     * Returns the date it stores, so a caller can use the call as an expression.
     */
    static String setStartDate(BookingDateView view, String date) {
        view.startDate = date;
        return date;
    }

    static NTDateComponent startDateViewOf(BookingDateView view) {
        return view.startDateView;
    }

    static String setEndDate(BookingDateView view, String date) {
        view.endDate = date;
        return date;
    }

    static String startDateOf(BookingDateView view) {
        return view.startDate;
    }

    static String endDateOf(BookingDateView view) {
        return view.endDate;
    }

    public BookingDateView() {
        setTag("预约挂号");
        setLayoutId(R.layout.ysh_yy_booking_date);
    }

    @Override
    public void onCreate(Activity activity) {
    }
}
