/*
 * One of two click listener classes for the SMS screen, keeping the activity passed in so its
 * handler can use that activity's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AAKaiTongBJSmsActivityClosure
  implements View.OnClickListener
{
  final AAKaiTongBJSmsActivity activity;
  
  AAKaiTongBJSmsActivityClosure(AAKaiTongBJSmsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTk1");
  }
}
