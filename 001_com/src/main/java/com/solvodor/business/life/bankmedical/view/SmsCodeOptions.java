package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Supplies code-request settings to the SMS component for one SmsVerifyView.
 */
class SmsCodeOptions
  implements SmsVerificationCodeComponent.SmsVerificationOptions
{
  final SmsVerifyView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTcy");
  }
  
  SmsCodeOptions(SmsVerifyView view)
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
   * The signer's mobile the code went to.
   */
  public String getPhoneNumber()
  {
    return SmsVerifyView.presenterOf(view).getAccount().getMobileNo();
  }
  
  public String getHint()
  {
    return "请输入验证码";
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
