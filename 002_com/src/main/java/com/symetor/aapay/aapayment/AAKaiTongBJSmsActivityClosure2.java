/*
 * Second click listener class for the SMS screen, bound at construction to one activity so its
 * handler can use that activity's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AAKaiTongBJSmsActivityClosure2
  implements View.OnClickListener
{
  final AAKaiTongBJSmsActivity activity;
  
  AAKaiTongBJSmsActivityClosure2(AAKaiTongBJSmsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTk2");
  }
}
