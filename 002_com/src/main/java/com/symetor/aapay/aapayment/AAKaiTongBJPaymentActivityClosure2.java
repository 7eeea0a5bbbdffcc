/*
 * Click listener that carries a payment activity and a CardNumberFormatter, both final and set
 * once in the constructor, so every click sees the same pair.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.symetor.utils.CardNumberFormatter;
import com.edog.ELibrary;

class AAKaiTongBJPaymentActivityClosure2
  implements View.OnClickListener
{
  final AAKaiTongBJPaymentActivity activity;
  final CardNumberFormatter formatter;
  
  AAKaiTongBJPaymentActivityClosure2(AAKaiTongBJPaymentActivity activity, CardNumberFormatter formatter)
  {
    this.activity = activity;
    this.formatter = formatter;
  }
  
  @Override
  public void onClick(View view) {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTg3");
  }
}
