package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click handler that keeps the form and the activity it was created with.
 */
class BClosure3 implements View.OnClickListener
{
  final BookingAddView view;
  final Activity activity;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzMw");
  }

  BClosure3(BookingAddView view, Activity activity)
  {
    this.view = view;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
  }
}
