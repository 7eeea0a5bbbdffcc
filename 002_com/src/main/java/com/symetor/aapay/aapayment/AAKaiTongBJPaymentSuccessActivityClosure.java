/*
 * Click listener tied at construction to one success activity, whose package-level accessors, such
 * as closePage, it can call.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AAKaiTongBJPaymentSuccessActivityClosure
  implements View.OnClickListener
{
  final AAKaiTongBJPaymentSuccessActivity activity;
  
  AAKaiTongBJPaymentSuccessActivityClosure(AAKaiTongBJPaymentSuccessActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
  
  static {
    ELibrary.getLibrary().i1("MTkx");
  }
}
