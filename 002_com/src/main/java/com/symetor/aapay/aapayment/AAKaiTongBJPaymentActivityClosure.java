/*
 * Listener for taps on the right-hand drawable of a DrawableClickEditText, bound at construction
 * to one payment activity.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.symetor.aapay.view.DrawableClickEditText;
import com.edog.ELibrary;

class AAKaiTongBJPaymentActivityClosure
  implements DrawableClickEditText.DrawableRightClickListener
{
  final AAKaiTongBJPaymentActivity activity;
  
  AAKaiTongBJPaymentActivityClosure(AAKaiTongBJPaymentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDrawableRightClick(View view) {}
  
  static {
    // Runs once at class load, passing a fixed string to the library's i1 method.
    ELibrary.getLibrary().i1("MTg2");
  }
}
