package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that holds the submit view and its activity.
 */
class DClosure
  implements View.OnClickListener
{
  final BookingSubmitView submitView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTIz");
  }

  DClosure(BookingSubmitView submitView, Activity activity) {
    this.submitView = submitView;
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
}
