package com.solvodor.business.life.bankmedical.view;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.business.life.bankmedical.claim.MedicalForm;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Innermost callback, owned by a SmsCheckCallback, receiving a MedicalForm.
 */
class SigningCallback
  extends FrameworkCallbacks.ResponseCallback<MedicalForm>
{
  final SmsCheckCallback parent;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTcz");
  }
  
  SigningCallback(SmsCheckCallback parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
  
  /**
   * Signed: the result is shown and an open signed-account list asks again.
   */
  @Override
  protected void onSuccess(MedicalForm form)
  {
    ToastUtil.hideLoading();
    MedicalSession session = SmsVerifyView.presenterOf(parent.parent.view);
    BankMedicalNavigator navigator = BankMedicalNavigator.getInstance();
    navigator.openInfoPage(parent.parent.activity, String.format("签约成功\n医院：%s\n就诊卡：%s",
        session.getBranch().getHospitalName(), session.getClaimRecord().getHospitalCardNo()));
    if (navigator.getAccountInfo() != null) {
      navigator.getAccountInfo().onResult(form, null);
    }
  }

  protected void onFailure(FrameworkException e)
  {
    ToastUtil.hideLoading();
    ToastUtil.showMessage(e.getMessage());
    parent.parent.button.setEnabled(true);
  }
}
