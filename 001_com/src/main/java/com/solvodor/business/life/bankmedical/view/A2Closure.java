package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

/**
 * Response callback for a list of NY0001Model results, tied to one BankMedicalDetailView.
 */
class A2Closure
  extends FrameworkCallbacks.ResponseCallback<ArrayList<NetBankResult.NY0001Model>>
{
  final BankMedicalDetailView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDY5");
  }
  
  /**
   * The handler goes to the superclass, which decides the thread that onSuccess and onFinish run
   * on.
   */
  A2Closure(BankMedicalDetailView view, Handler handler)
  {
    super(handler);
    this.view = view;
  }
  
  @Override
  protected void onSuccess(ArrayList<NetBankResult.NY0001Model> list) {}
  
  protected void onFinish() {}
}
