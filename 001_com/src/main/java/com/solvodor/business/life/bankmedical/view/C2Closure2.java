package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.edog.ELibrary;

/**
 * Click listener that captures the screen, the Activity and the Button it belongs to.
 */
class C2Closure2
  implements View.OnClickListener
{
  final SmsVerifyView view;
  
  final Activity activity;
  
  final Button button;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTc1");
  }
  
  C2Closure2(SmsVerifyView view, Activity activity, Button button)
  {
    this.view = view;
    this.activity = activity;
    this.button = button;
  }
  
  @Override
  public void onClick(View clicked) {}
}
