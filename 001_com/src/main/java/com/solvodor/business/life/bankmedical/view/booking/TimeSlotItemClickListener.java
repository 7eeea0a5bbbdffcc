/*
 * Item-click handler for the time-slot list built by BookingTimeSelectionDialog: it copies the
 * tapped slot into the shared MedicalOrder, then opens the booking index screen.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalOrder;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;

class TimeSlotItemClickListener implements AdapterView.OnItemClickListener
{
    final BookingTimeSelectionDialog dialog;

    final MedicalOrder order;

    final BookingArrangementAdapter adapter;

    final Activity activity;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTY5");
    }

    TimeSlotItemClickListener(
        BookingTimeSelectionDialog dialog,
        MedicalOrder order,
        BookingArrangementAdapter adapter,
        Activity activity
    )
    {
        this.dialog = dialog;
        this.order = order;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
    {
        // The order is given the slot first, so it already holds it when openBookingIndex runs.
        // Position indexes the same adapter the dialog filled, so tapping row 2 stores the third
        // slot added.
        order.setContext(adapter.getItem(position));
        BankMedicalNavigator.getInstance().openBookingIndex(activity);
    }
}
