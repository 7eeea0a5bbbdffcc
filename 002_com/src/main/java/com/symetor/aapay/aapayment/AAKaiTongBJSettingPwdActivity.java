package com.symetor.aapay.aapayment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.symetor.aapay.view.PasswordGridEditText;
import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

import org.json.JSONObject;

/**
 * Page with two password grids, one for the password and one for its confirmation. It also carries
 * the order number, phone, argument JSON and password-set flag.
 */
public class AAKaiTongBJSettingPwdActivity
  extends CcbBaseAct
{
  static {
    ELibrary.getLibrary().i1("MTk0");
  }
  
  private Button confirmButton;
  private PasswordGridEditText passwordEdit;
  private PasswordGridEditText confirmPasswordEdit;
  private String password;
  private String confirmPassword;
  private String orderNo;
  private String phone;
  private JSONObject argsJson;
  private boolean isPwdSet;
  private Button secondButton;
  
  /**
   * Accessors for the listener classes. Setter forms store the value and hand it back unchanged.
   */
  static PasswordGridEditText access$3900(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.passwordEdit;
  }
  
  static String access$5800(AAKaiTongBJSettingPwdActivity activity, String password)
  {
    activity.password = password;
    return password;
  }
  
  static String access$5900(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.password;
  }
  
  static String access$6000(AAKaiTongBJSettingPwdActivity activity, String confirmPassword)
  {
    activity.confirmPassword = confirmPassword;
    return confirmPassword;
  }
  
  /**
   * access$6100, 6400 and 6500 all return the same mContext. Any one of them can be used.
   */
  static Context access$6100(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.mContext;
  }
  
  /**
   * Gives the listener the second grid, so it can read the confirmation separately from the first
   * entry.
   */
  static PasswordGridEditText access$6200(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.confirmPasswordEdit;
  }
  
  static String access$6300(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.confirmPassword;
  }
  
  static Context access$6400(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.mContext;
  }
  
  static Context access$6500(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.mContext;
  }
  
  static boolean access$6600(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.isPwdSet;
  }
  
  static String access$6700(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.orderNo;
  }
  
  static JSONObject access$6800(AAKaiTongBJSettingPwdActivity activity)
  {
    return activity.argsJson;
  }
  
  @Override
  protected void onCreate(Bundle bundle) {}
  
  private void initViews() {}
  
  private void initListeners() {}
}
