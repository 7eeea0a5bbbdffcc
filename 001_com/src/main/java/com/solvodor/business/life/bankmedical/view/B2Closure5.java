package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimGroup;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Response callback for a ClaimGroup; the handler passed in goes to the superclass.
 */
class B2Closure5
  extends FrameworkCallbacks.ResponseCallback<ClaimGroup>
{
  final BankMedicalFormView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDk3");
  }
  
  B2Closure5(BankMedicalFormView view, Handler handler)
  {
    super(handler);
    this.view = view;
  }
  
  @Override
  protected void onSuccess(ClaimGroup group) {}
}
