package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.edittext.GridEditText;
import com.edog.ELibrary;

/**
 * SMS verification page. It keeps both the code the user types (inputCode) and the code/serial
 * pair set from the SMS request (smsCode, smsSerial).
 */
public class AAKaiTongBJSmsActivity
  extends CcbBaseAct
{
  static {
    ELibrary.getLibrary().i1("MjAw");
  }
  
  private TextView titleText;
  private TextView phoneText;
  private GridEditText smsCodeEdit;
  private SmsButton smsButton;
  private Button confirmButton;
  private String smsCode;
  private String smsSerial;
  private String phone;
  private String orderNo;
  private String resultCode;
  private String resultMessage;
  private String payStatus;
  private String payTime;
  private String inputCode;
  private String tradeNo;
  
  /**
   * Accessors for the five closures. Setter forms assign the field and return the same value.
   */
  static String access$3900(AAKaiTongBJSmsActivity activity, String inputCode)
  {
    activity.inputCode = inputCode;
    return inputCode;
  }
  
  /**
   * These three calls are the only outside routes into requestSmsCode, submitPayment and
   * queryPayResult.
   */
  static void access$5800(AAKaiTongBJSmsActivity activity)
  {
    activity.requestSmsCode();
  }
  
  static GridEditText access$5900(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsCodeEdit;
  }
  
  static String access$6000(AAKaiTongBJSmsActivity activity, String resultCode)
  {
    activity.resultCode = resultCode;
    return resultCode;
  }
  
  static String access$6100(AAKaiTongBJSmsActivity activity, String resultMessage)
  {
    activity.resultMessage = resultMessage;
    return resultMessage;
  }
  
  static void access$6200(AAKaiTongBJSmsActivity activity)
  {
    activity.submitPayment();
  }
  
  static String access$6300(AAKaiTongBJSmsActivity activity, String payStatus)
  {
    activity.payStatus = payStatus;
    return payStatus;
  }
  
  static void access$6400(AAKaiTongBJSmsActivity activity)
  {
    activity.queryPayResult();
  }
  
  static TextView access$6500(AAKaiTongBJSmsActivity activity)
  {
    return activity.titleText;
  }
  
  static String access$6600(AAKaiTongBJSmsActivity activity, String payTime)
  {
    activity.payTime = payTime;
    return payTime;
  }
  
  static String access$6700(AAKaiTongBJSmsActivity activity)
  {
    return activity.orderNo;
  }
  
  static String access$6800(AAKaiTongBJSmsActivity activity, String smsCode)
  {
    activity.smsCode = smsCode;
    return smsCode;
  }
  
  static SmsButton access$6900(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsButton;
  }
  
  static String access$7000(AAKaiTongBJSmsActivity activity, String smsSerial)
  {
    activity.smsSerial = smsSerial;
    return smsSerial;
  }
  
  static String access$7100(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsCode;
  }
  
  static String access$7200(AAKaiTongBJSmsActivity activity, String tradeNo)
  {
    activity.tradeNo = tradeNo;
    return tradeNo;
  }
  
  /**
   * Lets a callback replace orderNo, so later reads of access$6700 see the new value.
   */
  static String access$7300(AAKaiTongBJSmsActivity activity, String orderNo)
  {
    activity.orderNo = orderNo;
    return orderNo;
  }
  
  @Override
  protected void onCreate(Bundle bundle) {}
  
  private void initViews() {}
  
  private void initListeners() {}
  
  @Override
  protected void onPageShow() {}
  
  private void requestSmsCode() {}
  
  private void queryPayResult() {}
  
  private void submitPayment() {}
}
