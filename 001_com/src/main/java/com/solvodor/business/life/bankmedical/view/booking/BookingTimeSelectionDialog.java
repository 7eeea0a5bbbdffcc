/*
 * Fragment that shows the BookingSlot list passed to its constructor in booking_time_list. In
 * onCreate the slots are copied, in order, into a new BookingArrangementAdapter. A
 * TimeSlotItemClickListener receives that adapter together with the navigator's current booking
 * request, so a tapped slot is written into that shared order.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.widget.ListView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;

import java.util.List;

/**
 * 选择挂号时间
 */
public class BookingTimeSelectionDialog extends BaseFragment
{
    private ListView listView = null;
    
    private List<BookingSlot> items = null;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NTcw");
    }
    
    public BookingTimeSelectionDialog(List<BookingSlot> items)
    {
        this.setTag("\u9884\u7ea6\u6302\u53f7");
        this.setLayoutId(R.layout.ysh_yy_booking_time_selection);
        this.items = items;
    }

    /**
     * Lists the open times; a pick goes on to the booking's summary.
     */
    @Override
    public void onCreate(Activity homeActivity)
    {
        listView = (ListView) homeActivity.findViewById(R.id.booking_time_list);
        BookingArrangementAdapter adapter = new BookingArrangementAdapter(homeActivity);
        // A null list throws here; an empty list leaves the view with no rows.
        for (BookingSlot slot : items)
        {
            adapter.add(slot);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TimeSlotItemClickListener(this, BankMedicalNavigator.getInstance().getBookingRequest(),
                adapter, homeActivity));
    }
}
