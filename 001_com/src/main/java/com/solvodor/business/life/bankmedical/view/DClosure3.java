package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

/**
 * Response callback for a ClaimHeader list; it uses the no-handler superclass constructor.
 */
class DClosure3
  extends FrameworkCallbacks.ResponseCallback<List<ClaimHeader>>
{
  final PersonalInfoView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTc5");
  }
  
  DClosure3(PersonalInfoView view)
  {
    super();
    this.view = view;
  }
  
  @Override
  protected void onSuccess(List<ClaimHeader> list) {}
}
