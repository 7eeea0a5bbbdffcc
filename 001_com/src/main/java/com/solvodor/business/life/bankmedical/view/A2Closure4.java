package com.solvodor.business.life.bankmedical.view;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimHeader;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

/**
 * Response callback for a list of ClaimHeader entries, tied to one BankMedicalDetailView.
 */
class A2Closure4
  extends FrameworkCallbacks.ResponseCallback<List<ClaimHeader>>
{
  final BankMedicalDetailView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDcz");
  }
  
  /**
   * Uses the no-handler superclass constructor, unlike A2Closure4x1, which passes one in.
   */
  A2Closure4(BankMedicalDetailView view)
  {
    super();
    this.view = view;
  }
  
  @Override
  protected void onSuccess(List<ClaimHeader> list) {}
}
