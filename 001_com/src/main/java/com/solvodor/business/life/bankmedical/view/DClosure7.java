package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimGroup;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Response callback for a ClaimGroup; the handler goes to the superclass.
 */
class DClosure7
  extends FrameworkCallbacks.ResponseCallback<ClaimGroup>
{
  final PersonalInfoView view;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTgz");
  }
  
  DClosure7(PersonalInfoView view, Handler handler)
  {
    super(handler);
    this.view = view;
  }
  
  @Override
  protected void onSuccess(ClaimGroup group) {}
}
