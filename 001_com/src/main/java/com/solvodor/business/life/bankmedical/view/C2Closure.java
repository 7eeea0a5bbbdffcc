package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Supplies code-request settings to the SMS component for one SmsVerifyView.
 */
class C2Closure
  implements SmsVerificationCodeComponent.SmsVerificationOptions
{
  final SmsVerifyView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTcy");
  }
  
  C2Closure(SmsVerifyView view)
  {
    this.view = view;
  }
  
  public void requestCode()
    throws FrameworkException
  {}
  
  /**
   * Returns 0, so every caller sees the same code type.
   */
  public int getCodeType()
  {
    return 0;
  }
  
  /**
   * Returns 0 as the timeout value.
   */
  public int getTimeout()
  {
    return 0;
  }
  
  /**
   * Returns null; callers must handle a missing phone number and amount.
   */
  public String getPhoneNumber()
  {
    return null;
  }
  
  public String getHint()
  {
    return null;
  }

  public int getCountdownSeconds()
  {
    return getTimeout();
  }

  public int getMaxResends()
  {
    return getCodeType();
  }

  public String getAmount()
  {
    return null;
  }
  
  public void onError(FrameworkException exception) {}
}
