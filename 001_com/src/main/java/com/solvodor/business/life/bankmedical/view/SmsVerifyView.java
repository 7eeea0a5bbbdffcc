package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.order.MedicalSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.framework.view.BaseFragment;

/**
 * SMS verification-code screen; it holds an SmsVerificationCodeComponent plus the labels it fills.
 */
public class SmsVerifyView
  extends BaseFragment
{
  private SmsVerificationCodeComponent smsComponent = null;
  
  private TextView resultView;
  
  private TextView dateView;
  
  private TextView nameView;
  
  private TextView phoneView;
  
  private TextView bankView;
  
  private TextView amountView;
  
  private TextView errorView;
  
  private TextView tipView;
  
  private TextView codeView;
  
  private TextView sendButton;
  
  private TextView hintView;
  
  private TextView countdownView;
  
  private TextView titleView;
  
  private MedicalSession presenter = null;
  
  private Activity activity;
  
  private TextView noteView;
  
  static
  {
    // native library hook for this class
    ELibrary.getLibrary().i1("MjY4NDM4NTc2");
  }
  
  static MedicalSession presenterOf(SmsVerifyView view)
  {
    return view.presenter;
  }
  
  static SmsVerificationCodeComponent smsComponentOf(SmsVerifyView view)
  {
    return view.smsComponent;
  }
  
  static Handler mainHandlerOf(SmsVerifyView view)
  {
    return view.mainHandler;
  }
  
  /**
   * Sets the tag and layout before the view is created; presenter and smsComponent start null.
   */
  public SmsVerifyView()
  {
    this.setTag(BankMedicalConstants.MY_BANK_MEDICAL_TEXT);
    this.setLayoutId(R.layout.ysh_yy_06);
  }
  
  @Override
  public void onCreate(Activity activity)
  {
    // The Activity is stored before initViews runs, so view setup can use it.
    this.activity = activity;
    initViews();
  }
  
  /**
   * The signing to confirm (hospital, medical card, account, the signer and his mobile) and the
   * SMS code sent to that mobile.
   */
  private void initViews()
  {
    this.titleView = (TextView) this.activity.findViewById(R.id.ysh_yy_sms_hospital);
    this.titleView.setText(this.presenter.getBranch().getHospitalName());
    this.codeView = (TextView) this.activity.findViewById(R.id.ysh_yy_sms_card);
    this.codeView.setText(this.presenter.getClaimRecord().getHospitalCardNo());
    this.bankView = (TextView) this.activity.findViewById(R.id.ysh_yy_sms_account);
    this.bankView.setText(this.presenter.getChannel().getContext());
    this.nameView = (TextView) this.activity.findViewById(R.id.ysh_yy_sms_name);
    this.nameView.setText(this.presenter.getAccount().getCustName());
    this.phoneView = (TextView) this.activity.findViewById(R.id.ysh_yy_sms_phone);
    this.phoneView.setText(this.presenter.getAccount().getMobileNo());
    this.smsComponent = (SmsVerificationCodeComponent) this.activity.findViewById(R.id.ysh_yy_sms_code);
    this.smsComponent.startCountdown(new SmsCodeOptions(this));
    Button button = (Button) this.activity.findViewById(R.id.ysh_yy_sms_submit);
    button.setOnClickListener(new SmsSubmitClickListener(this, this.activity, button));
  }
  
  public void onEvent(Object event)
  {
    this.presenter = (MedicalSession) event;
  }
}
