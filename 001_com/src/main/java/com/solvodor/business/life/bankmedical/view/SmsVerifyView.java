package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.os.Handler;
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
  
  static MedicalSession access$800(SmsVerifyView view)
  {
    return view.presenter;
  }
  
  static SmsVerificationCodeComponent access$900(SmsVerifyView view)
  {
    return view.smsComponent;
  }
  
  /**
   * access$1000 and access$1100 both return the same inherited handler.
   */
  static Handler access$1000(SmsVerifyView view)
  {
    return view.mainHandler;
  }
  
  static Handler access$1100(SmsVerifyView view)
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
  
  private void initViews()
  {
  }
  
  public void onEvent(Object event) {}
}
