package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.ClaimGroup;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Nested callback owned by an A2Closure4; it reaches the screen through parent.view.
 */
class A2Closure4x1
  extends FrameworkCallbacks.ResponseCallback<ClaimGroup>
{
  final A2Closure4 parent;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NDcy");
  }
  
  /**
   * The handler goes to the superclass, which decides the thread that onSuccess runs on.
   */
  A2Closure4x1(A2Closure4 parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
  
  @Override
  protected void onSuccess(ClaimGroup group) {}
}
