package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that also holds the activity it was bound in.
 */
class BClosure3
  implements View.OnClickListener
{
  final BookingSelectView selectView;
  final Activity activity;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE2");
  }

  BClosure3(BookingSelectView selectView, Activity activity) {
    this.selectView = selectView;
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
}
