package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Callback receiving a String result, owned by the SmsSubmitClickListener.
 */
class SmsCheckCallback
  extends FrameworkCallbacks.ResponseCallback<String>
{
  final SmsSubmitClickListener parent;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTc0");
  }
  
  SmsCheckCallback(SmsSubmitClickListener parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
  
  /**
   * The code's key (skey) signs the medical card at the hospital.
   */
  @Override
  protected void onSuccess(String result)
  {
    MedicalSession session = SmsVerifyView.presenterOf(parent.view);
    session.setRemark(result);
    session.setReason("JFA041YYQY");
    session.setTerminalId("01");
    MedicalService2.getInstance().getDetail(session, new SigningCallback(this, SmsVerifyView.mainHandlerOf(parent.view)));
  }

  protected void onFailure(FrameworkException e)
  {
    ToastUtil.hideLoading();
    ToastUtil.showMessage(e.getMessage());
    parent.button.setEnabled(true);
  }
  
  protected void onFinish() {}
}
