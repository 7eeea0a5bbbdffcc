package com.symetor.ysh.business.bindcard;

import com.symetor.ysh.business.bindcard.service.NetBankResponse;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class AClosure1x1 extends FrameworkCallbacks.ResponseCallback<NetBankResponse>
{
  /**
   * Kept so the response handler can reach the click listener that created it.
   */
  final AClosure clickListener;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3NzY1");
  }

  /**
   * Stores the listener it was created for; the reference is final and never reassigned.
   */
  AClosure1x1(AClosure paramClickListener)
  {
    this.clickListener = paramClickListener;
  }

  @Override
  protected void onSuccess(NetBankResponse paramNetBankResponse)
  {
  }
}
