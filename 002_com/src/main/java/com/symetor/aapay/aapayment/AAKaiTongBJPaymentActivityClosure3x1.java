/*
 * Confirm handler for a ConfirmDialog2 that keeps the account-query listener that owns it, and
 * through that listener's activity field can reach the payment activity.
 */
package com.symetor.aapay.aapayment;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

class AAKaiTongBJPaymentActivityClosure3x1
  implements ConfirmDialog2.ConfirmListener
{
  final AAKaiTongBJPaymentActivityClosure3 closure;
  
  AAKaiTongBJPaymentActivityClosure3x1(AAKaiTongBJPaymentActivityClosure3 closure)
  {
    this.closure = closure;
  }
  
  @Override
  public void doConfirm(Dialog dialog) {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTg4");
  }
}
