/*
 * SMS verification and payment screen built on CcbBaseAct, holding the code input, an SmsButton,
 * the phone and order number, and the values returned by the calls it makes. The three private
 * steps requestSmsCode, submitPayment and queryPayResult can be called from other classes in this
 * package only through static forwarders of the same names. The static setters let those classes
 * store the code, serial, result code and message, pay status, pay time, trade number and a
 * replacement order number. Each setter returns the value it stored, so it can sit inside an
 * expression.
 */
package com.symetor.aapay.aapayment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.view.SmsButton;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.ui.edittext.GridEditText;
import com.edog.ELibrary;

public class AAKaiTongBJSmsActivity
  extends CcbBaseAct
{
  static {
    // Runs once when the class is loaded, before onCreate, passing a fixed string to the library's
    // i1 method.
    ELibrary.getLibrary().i1("MjAw");
  }
  
  private TextView titleText;
  private TextView phoneText;
  private GridEditText smsCodeEdit;
  private SmsButton smsButton;
  private Button confirmButton;
  /**
   * Written through setSmsCode and read through smsCodeOf, so other classes in the package can
   * both store the code and read it back.
   */
  private String smsCode;
  /**
   * Has a setter but no static getter, so other classes can store it but only this class reads it
   * back.
   */
  private String smsSerial;
  private String phone;
  private String orderNo;
  /**
   * resultCode, resultMessage, payStatus, payTime and tradeNo each have a static setter and no
   * getter: other classes in this package can record them, but only this class reads them.
   */
  private String resultCode;
  private String resultMessage;
  private String payStatus;
  private String payTime;
  /**
   * Set only through setInputCode from outside the class; no static getter exists for it.
   */
  private String inputCode;
  private String tradeNo;
  
  static String setInputCode(AAKaiTongBJSmsActivity activity, String inputCode)
  {
    activity.inputCode = inputCode;
    return inputCode;
  }
  
  static void requestSmsCode(AAKaiTongBJSmsActivity activity)
  {
    activity.requestSmsCode();
  }
  
  static GridEditText smsCodeEditOf(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsCodeEdit;
  }
  
  static String setResultCode(AAKaiTongBJSmsActivity activity, String resultCode)
  {
    activity.resultCode = resultCode;
    return resultCode;
  }
  
  static String setResultMessage(AAKaiTongBJSmsActivity activity, String resultMessage)
  {
    activity.resultMessage = resultMessage;
    return resultMessage;
  }
  
  static void submitPayment(AAKaiTongBJSmsActivity activity)
  {
    activity.submitPayment();
  }
  
  static String setPayStatus(AAKaiTongBJSmsActivity activity, String payStatus)
  {
    activity.payStatus = payStatus;
    return payStatus;
  }
  
  static void queryPayResult(AAKaiTongBJSmsActivity activity)
  {
    activity.queryPayResult();
  }
  
  static TextView titleTextOf(AAKaiTongBJSmsActivity activity)
  {
    return activity.titleText;
  }
  
  static String setPayTime(AAKaiTongBJSmsActivity activity, String payTime)
  {
    activity.payTime = payTime;
    return payTime;
  }
  
  static String orderNoOf(AAKaiTongBJSmsActivity activity)
  {
    return activity.orderNo;
  }
  
  static String setSmsCode(AAKaiTongBJSmsActivity activity, String smsCode)
  {
    activity.smsCode = smsCode;
    return smsCode;
  }
  
  static SmsButton smsButtonOf(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsButton;
  }
  
  static String setSmsSerial(AAKaiTongBJSmsActivity activity, String smsSerial)
  {
    activity.smsSerial = smsSerial;
    return smsSerial;
  }
  
  static String smsCodeOf(AAKaiTongBJSmsActivity activity)
  {
    return activity.smsCode;
  }
  
  static String setTradeNo(AAKaiTongBJSmsActivity activity, String tradeNo)
  {
    activity.tradeNo = tradeNo;
    return tradeNo;
  }
  
  /**
   * Lets a callback replace orderNo, so later reads of orderNoOf see the new value.
   */
  static String setOrderNo(AAKaiTongBJSmsActivity activity, String orderNo)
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
