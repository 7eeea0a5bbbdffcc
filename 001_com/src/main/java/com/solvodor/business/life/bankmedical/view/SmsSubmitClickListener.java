package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.BankReply;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.util.ToastUtil;

/**
 * Click listener that captures the screen, the Activity and the Button it belongs to.
 */
class SmsSubmitClickListener
  implements View.OnClickListener
{
  final SmsVerifyView view;
  
  final Activity activity;
  
  final Button button;
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4NTc1");
  }
  
  SmsSubmitClickListener(SmsVerifyView view, Activity activity, Button button)
  {
    this.view = view;
    this.activity = activity;
    this.button = button;
  }
  
  /**
   * The SMS code checked (JFA041), then the signing (JFA016).
   */
  @Override
  public void onClick(View clicked)
  {
    String smsCode = SmsVerifyView.smsComponentOf(view).getSmsVerificationCode();
    if (smsCode.length() == 0) {
      ToastUtil.showMessage("请输入验证码！");
      return;
    }
    if (smsCode.length() < 6) {
      ToastUtil.showMessage("请输入6位验证码！");
      return;
    }
    MedicalSession session = SmsVerifyView.presenterOf(view);
    BankReply reply = new BankReply();
    reply.accountNo = session.getChannel().getContext();
    reply.token = BankMedicalNavigator.getInstance().getBookingInfo().getSessionToken();
    String phone = session.getAccount().getMobileNo();
    reply.phoneSuffix = phone.substring(phone.length() - 4);
    reply.smsCode = smsCode;
    reply.productCode = "JFA041YYQY";
    button.setEnabled(false);
    ToastUtil.showLoading();
    MedicalService2.getInstance().submitBankReply(reply, new SmsCheckCallback(this, SmsVerifyView.mainHandlerOf(view)));
  }
}
