package com.symetor.aapay.aapayment;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.aapay.view.DrawableClickEditText;
import com.symetor.base.CcbBaseAct;
import com.edog.ELibrary;

import org.json.JSONObject;

public class AAKaiTongBJPaymentActivity
  extends CcbBaseAct
{
  static {
    // Runs once when the class is first initialized, before any instance exists.
    ELibrary.getLibrary().i1("MTkw");
  }
  
  private Button nextButton;
  private DrawableClickEditText cardNumberEdit;
  private String password;
  private String phone;
  private String cardNumber;
  private boolean cardVerified;
  private boolean isPwdSet;
  private String orderNo;
  private JSONObject argsJson;
  private Button secondButton;
  private ConfirmDialog2 confirmDialog;
  
  /**
   * Static accessors let the listener classes in this package reach private state. Setter forms
   * return the value they assign, so a caller can assign and use it in one expression.
   */
  static DrawableClickEditText access$3900(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardNumberEdit;
  }
  
  /**
   * Keeps the dialog the closures build, so access$7000 can return it later.
   */
  static ConfirmDialog2 access$5800(AAKaiTongBJPaymentActivity activity, ConfirmDialog2 dialog)
  {
    activity.confirmDialog = dialog;
    return dialog;
  }
  
  static String access$5900(AAKaiTongBJPaymentActivity activity, String cardNumber)
  {
    activity.cardNumber = cardNumber;
    return cardNumber;
  }
  
  static boolean access$6000(AAKaiTongBJPaymentActivity activity, boolean cardVerified)
  {
    activity.cardVerified = cardVerified;
    return cardVerified;
  }
  
  static String access$6100(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardNumber;
  }
  
  /**
   * The only route from outside this class into loadAccounts; AAKaiTongBJPaymentActivityClosure3
   * holds the card number that load was started for.
   */
  static void access$6200(AAKaiTongBJPaymentActivity activity, String cardNumber)
  {
    activity.loadAccounts(cardNumber);
  }
  
  /**
   * mContext comes from CcbBaseAct. It is exposed here so closures can use it without holding it
   * themselves.
   */
  static Context access$6300(AAKaiTongBJPaymentActivity activity)
  {
    return activity.mContext;
  }
  
  static String access$6400(AAKaiTongBJPaymentActivity activity)
  {
    return activity.phone;
  }
  
  static boolean access$6500(AAKaiTongBJPaymentActivity activity)
  {
    return activity.isPwdSet;
  }
  
  static String access$6600(AAKaiTongBJPaymentActivity activity)
  {
    return activity.password;
  }
  
  static JSONObject access$6700(AAKaiTongBJPaymentActivity activity)
  {
    return activity.argsJson;
  }
  
  static String access$6800(AAKaiTongBJPaymentActivity activity)
  {
    return activity.orderNo;
  }
  
  static boolean access$6900(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardVerified;
  }
  
  static ConfirmDialog2 access$7000(AAKaiTongBJPaymentActivity activity)
  {
    return activity.confirmDialog;
  }
  
  @Override
  protected void onCreate(Bundle bundle) {}
  
  private void initViews() {}
  
  @Override
  protected void onPause() {}
  
  private void initListeners() {}
  
  private void loadAccounts(String cardNumber) {}
}
