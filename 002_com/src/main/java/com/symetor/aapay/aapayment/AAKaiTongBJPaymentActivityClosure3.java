/*
 * Receives the outcome of an AaAccountLoader query made for one card number, which it keeps
 * alongside the payment activity so the result stays tied to that card. Success delivers paging
 * values and an account list, while failure and completion come as separate calls.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.AaAccountLoader;
import com.symetor.aapay.model.bean.AaAccount;
import com.edog.ELibrary;

import java.util.List;

class AAKaiTongBJPaymentActivityClosure3
  implements AaAccountLoader.QueryListener
{
  final AAKaiTongBJPaymentActivity activity;
  final String cardNumber;
  
  AAKaiTongBJPaymentActivityClosure3(AAKaiTongBJPaymentActivity activity, String cardNumber)
  {
    this.activity = activity;
    this.cardNumber = cardNumber;
  }
  
  @Override
  public void onSuccess(String code, String message, String name, String phone, int total, int page, int size, String extra, List<AaAccount> accounts) {}
  
  @Override
  public void onFail() {}
  
  @Override
  public void onDone() {}
  
  static {
    // Runs once at class load, passing a fixed string to i1.
    ELibrary.getLibrary().i1("MTg5");
  }
}
