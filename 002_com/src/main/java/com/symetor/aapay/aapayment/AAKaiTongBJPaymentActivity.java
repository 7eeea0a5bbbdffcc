/*
 * Holds the state of a payment screen built on CcbBaseAct: a card number and its verified flag,
 * phone, password, order number, a JSON argument object and a confirm dialog. The package-level
 * static accessors are how the separate listener classes in this package, which keep only a
 * reference to the activity, read and write these private fields. Each setter returns the value it
 * stores, so a caller can assign and use it in one expression. loadAccounts(activity, cardNumber)
 * forwards to the private instance method so another class can start an account load for a given
 * card.
 */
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
    // Runs once when the class is loaded, before onCreate or any accessor is used, handing a fixed
    // string to the library's i1 method.
    ELibrary.getLibrary().i1("MTkw");
  }
  
  private Button nextButton;
  private DrawableClickEditText cardNumberEdit;
  private String password;
  private String phone;
  private String cardNumber;
  /**
   * Starts false; in the shown code it is written only through setCardVerified and read only
   * through cardVerifiedOf.
   */
  private boolean cardVerified;
  private boolean isPwdSet;
  private String orderNo;
  private JSONObject argsJson;
  private Button secondButton;
  private ConfirmDialog2 confirmDialog;
  
  static DrawableClickEditText cardNumberEditOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardNumberEdit;
  }
  
  /**
   * Keeps the dialog the closures build, so confirmDialogOf can return it later.
   */
  static ConfirmDialog2 setConfirmDialog(AAKaiTongBJPaymentActivity activity, ConfirmDialog2 dialog)
  {
    activity.confirmDialog = dialog;
    return dialog;
  }
  
  static String setCardNumber(AAKaiTongBJPaymentActivity activity, String cardNumber)
  {
    activity.cardNumber = cardNumber;
    return cardNumber;
  }
  
  static boolean setCardVerified(AAKaiTongBJPaymentActivity activity, boolean cardVerified)
  {
    activity.cardVerified = cardVerified;
    return cardVerified;
  }
  
  static String cardNumberOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardNumber;
  }
  
  static void loadAccounts(AAKaiTongBJPaymentActivity activity, String cardNumber)
  {
    // A private method cannot be called from another top-level class, so this static bridge is the
    // only way the listener classes reach it.
    activity.loadAccounts(cardNumber);
  }
  
  static Context contextOf(AAKaiTongBJPaymentActivity activity)
  {
    // mContext comes from CcbBaseAct; exposing it gives other classes a Context tied to this
    // activity.
    return activity.mContext;
  }
  
  static String phoneOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.phone;
  }
  
  static boolean isPwdSetOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.isPwdSet;
  }
  
  static String passwordOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.password;
  }
  
  static JSONObject argsJsonOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.argsJson;
  }
  
  static String orderNoOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.orderNo;
  }
  
  static boolean cardVerifiedOf(AAKaiTongBJPaymentActivity activity)
  {
    return activity.cardVerified;
  }
  
  static ConfirmDialog2 confirmDialogOf(AAKaiTongBJPaymentActivity activity)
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
