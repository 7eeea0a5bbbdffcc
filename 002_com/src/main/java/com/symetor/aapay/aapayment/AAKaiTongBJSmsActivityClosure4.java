/*
 * Callback for a SmsCodeApi request. Its success, failure and completion hooks take no data, and
 * it holds the SMS screen passed in at construction.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.SmsCodeApi;
import com.edog.ELibrary;

class AAKaiTongBJSmsActivityClosure4
  implements SmsCodeApi.SmsCallback
{
  final AAKaiTongBJSmsActivity activity;
  
  AAKaiTongBJSmsActivityClosure4(AAKaiTongBJSmsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onSuccess() {}
  
  @Override
  public void onFail() {}
  
  @Override
  public void onDone() {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTk4");
  }
}
