/*
 * Click listener for the password screen. It is bound at construction to one activity, whose
 * private fields it can reach only through that activity's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AAKaiTongBJSettingPwdActivityClosure
  implements View.OnClickListener
{
  final AAKaiTongBJSettingPwdActivity activity;
  
  AAKaiTongBJSettingPwdActivityClosure(AAKaiTongBJSettingPwdActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
  
  static {
    ELibrary.getLibrary().i1("MTkz");
  }
}
