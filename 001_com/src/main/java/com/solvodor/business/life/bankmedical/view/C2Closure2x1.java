package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Callback receiving a String result, owned by the C2Closure2 click listener.
 */
class C2Closure2x1
  extends FrameworkCallbacks.ResponseCallback<String>
{
  final C2Closure2 parent;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTc0");
  }
  
  C2Closure2x1(C2Closure2 parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
  
  @Override
  protected void onSuccess(String result) {}
  
  protected void onFinish() {}
}
