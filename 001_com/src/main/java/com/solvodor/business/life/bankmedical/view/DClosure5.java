package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Result listener receiving either a result or a FrameworkException for a PersonalInfoView.
 */
class DClosure5
  implements FrameworkCallbacks.ResultListener
{
  final PersonalInfoView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTgx");
  }
  
  DClosure5(PersonalInfoView view)
  {
    this.view = view;
  }
  
  @Override
  public void onResult(Object result, FrameworkException exception) {}
}
