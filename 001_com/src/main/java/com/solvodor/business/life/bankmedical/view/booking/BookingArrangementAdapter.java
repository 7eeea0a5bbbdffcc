/*
 * ArrayAdapter that draws BookingSlot items as rows of the booking arrangement layout. Each row
 * shows the slot's date and weekday joined by a space in one text view, and its time flag in the
 * other; recycled rows are refilled rather than inflated again.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.BookingSlot;

public class BookingArrangementAdapter
  extends ArrayAdapter<BookingSlot>
{
  /**
   * Field initializers run after the super constructor returns, so getContext() already holds the
   * adapter's context here; "layout_inflater" is the Context.LAYOUT_INFLATER_SERVICE name.
   */
  private final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTEx");
  }
  
  public BookingArrangementAdapter(Context context)
  {
    super(context, R.layout.ysh_yy_booking_arrangement_item);
  }
  
  /**
   * A time's date, weekday and half-day.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as is; only a missing one is inflated, with no parent, from the
    // same layout.
    View view = convertView != null ? convertView : this.inflater.inflate(R.layout.ysh_yy_booking_arrangement_item, null);
    // The slot at this row's position in the adapter's item list.
    BookingSlot slot = getItem(position);
    ((TextView) view.findViewById(R.id.booking_date)).setText(slot.getDate() + " " + slot.getWeekDay());
    ((TextView) view.findViewById(R.id.booking_time)).setText(slot.getTimeFlag());
    return view;
  }
}
