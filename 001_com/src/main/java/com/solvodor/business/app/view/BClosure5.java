package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.model.UserInfo;

/**
 * Click handler that keeps the form, the user details and the activity it was created with.
 */
class BClosure5 implements View.OnClickListener
{
  final BookingAddView view;
  final UserInfo userInfo;
  final Activity activity;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzM0");
  }

  BClosure5(BookingAddView view, UserInfo userInfo, Activity activity)
  {
    this.view = view;
    this.userInfo = userInfo;
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
  }
}
