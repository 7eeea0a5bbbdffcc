package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Innermost callback, owned by a C2Closure2x1, receiving a MedicalForm.
 */
class C2Closure2x1x1
  extends FrameworkCallbacks.ResponseCallback<MedicalForm>
{
  final C2Closure2x1 parent;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTcz");
  }
  
  C2Closure2x1x1(C2Closure2x1 parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
  
  @Override
  protected void onSuccess(MedicalForm form) {}
}
