/*
 * Load-more listener for the doctor list's pull-up view; it keeps the BookingQueryListView and the
 * Activity it was built with for use in onLoadMore.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.view.NTPullUpListView;

class C2Closure
  implements NTPullUpListView.LoadMoreListener
{
  final BookingQueryListView queryListView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE4");
  }

  C2Closure(BookingQueryListView queryListView, Activity activity) {
    this.queryListView = queryListView;
    this.activity = activity;
  }
  
  public void onLoadMore() {}
}
