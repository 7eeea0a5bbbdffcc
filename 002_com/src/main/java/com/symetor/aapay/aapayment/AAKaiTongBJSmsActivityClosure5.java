/*
 * Callback for a WalletBindApi call from the SMS screen. Success carries a PaySuccessEvent, while
 * failure and completion take no arguments, and the screen is fixed at construction.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.WalletBindApi;
import com.symetor.aapay.model.entity.PaySuccessEvent;
import com.edog.ELibrary;

class AAKaiTongBJSmsActivityClosure5
  implements WalletBindApi.WalletBindCallback
{
  final AAKaiTongBJSmsActivity activity;
  
  AAKaiTongBJSmsActivityClosure5(AAKaiTongBJSmsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onSuccess(PaySuccessEvent event) {}
  
  @Override
  public void onFail() {}
  
  @Override
  public void onDone() {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTk5");
  }
}
