/*
 * Callback for an AccountQueryApi request made from the SMS screen. Success delivers a PayResult,
 * while failure and completion arrive as separate calls, and the screen is kept so the handlers
 * can reach its static setters.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.AccountQueryApi;
import com.symetor.aapay.model.entity.PayResult;
import com.edog.ELibrary;

class AAKaiTongBJSmsActivityClosure3
  implements AccountQueryApi.AccountQueryCallback
{
  final AAKaiTongBJSmsActivity activity;
  
  AAKaiTongBJSmsActivityClosure3(AAKaiTongBJSmsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onSuccess(PayResult result) {}
  
  @Override
  public void onFail() {}
  
  @Override
  public void onDone() {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTk3");
  }
}
