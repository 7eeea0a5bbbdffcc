/*
 * Result screen built on CcbBaseAct with a result TextView, a finish Button and an amount string.
 * The static closePage(activity) lets another class in this package call the private closePage,
 * and handleBack answers false for every key.
 */
package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

public class AAKaiTongBJPaymentSuccessActivity
  extends CcbBaseAct
{
  static {
    ELibrary.getLibrary().i1("MTky");
  }
  
  private TextView resultText;
  private Button finishButton;
  private String amount;
  
  static void closePage(AAKaiTongBJPaymentSuccessActivity activity)
  {
    activity.closePage();
  }
  
  @Override
  protected void onCreate(Bundle bundle) {}
  
  private void initViews() {}
  
  private void initListeners() {}
  
  private void showResult() {}
  
  @Override
  public boolean handleBack(String key, int keyCode, KeyEvent event)
  {
    // Returns false whatever the key, key code or event; none of the arguments are read.
    return false;
  }
  
  private void closePage() {}
}
