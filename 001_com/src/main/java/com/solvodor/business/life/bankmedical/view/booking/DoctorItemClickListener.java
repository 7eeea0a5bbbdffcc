/*
 * Item click on the doctor list: the adapter's item at the clicked position is stored in the
 * patient field of the list view's MedicalOrder, and then BankMedicalNavigator is asked to query
 * the booking list for the activity.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;

class DoctorItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BookingQueryListView queryListView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE5");
  }

  DoctorItemClickListener(BookingQueryListView queryListView, Activity activity) {
    this.queryListView = queryListView;
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The doctor is written to the order before navigating, so the next step can read it from the
    // same order.
    BookingQueryListView.queryServiceOf(this.queryListView).patient = BookingQueryListView.adapterOf(this.queryListView).getItem(position);
    BankMedicalNavigator.getInstance().queryBookingList(this.activity);
  }
}
