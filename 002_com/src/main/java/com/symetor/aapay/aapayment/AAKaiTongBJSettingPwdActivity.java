/*
 * Password-setting screen built on CcbBaseAct with two PasswordGridEditText inputs and the strings
 * taken from them, plus order number, phone, a JSON argument object and a flag for whether a
 * password is set. Because these fields are private, the static accessors are how the click
 * listener class in this package gets at the input views, stores and reads the password and its
 * confirmation, and reads the order data. Each setter returns the value it stored.
 */
package com.symetor.aapay.aapayment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

import org.json.JSONObject;

public class AAKaiTongBJSettingPwdActivity
  extends CcbBaseAct
{
  static {
    // Runs once when the class is loaded, passing a fixed string to the library's i1 method.
    ELibrary.getLibrary().i1("MTk0");
  }
  
  private Button confirmButton;
  private PasswordGridEditText passwordEdit;
  private PasswordGridEditText confirmPasswordEdit;
  private String password;
  /**
   * Kept separate from password; in the shown code it is written only by setConfirmPassword and
   * read only by confirmPasswordOf.
   */
  private String confirmPassword;
  private String orderNo;
  private String phone;
  private JSONObject argsJson;
  private boolean isPwdSet;
  private Button secondButton;
  
  static PasswordGridEditText passwordEditOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.passwordEdit;
  }
  
  static String setPassword(AAKaiTongBJSettingPwdActivity activity, String password)
  {
    activity.password = password;
    return password;
  }
  
  static String passwordOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.password;
  }
  
  static String setConfirmPassword(AAKaiTongBJSettingPwdActivity activity, String confirmPassword)
  {
    activity.confirmPassword = confirmPassword;
    return confirmPassword;
  }
  
  static Context contextOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.mContext;
  }
  
  static PasswordGridEditText confirmPasswordEditOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.confirmPasswordEdit;
  }
  
  static String confirmPasswordOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.confirmPassword;
  }
  
  static boolean isPwdSetOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.isPwdSet;
  }
  
  static String orderNoOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.orderNo;
  }
  
  static JSONObject argsJsonOf(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.argsJson;
  }
  
  @Override
  protected void onCreate(Bundle bundle) {}
  
  private void initViews() {}
  
  private void initListeners() {}
}
