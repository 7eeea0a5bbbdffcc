/*
 * Amount entry screen for a money-in transfer against one seat. onCreate parses the seat object
 * passed as "jsonObj" and takes the account map from "accMap". fillViews then shows the seat and
 * account details and attaches the secure keyboard to the amount field. doNext validates the
 * amount and, only if it is positive, hands the seat JSON, amount text, purpose and payer name to
 * the verification screen.
 */
package com.symetor.trade.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryInMoneyAct extends CcbBaseAct {
  private JSONObject accountJson = null;
  private MbsListeneredEditTextV2 amountEdit = null;
  private Map<String, String> accountMap = null;
  private String accountName = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.ecict_entry_in_money);
    super.useDefaultTitle("入金", false, true);
    accountMap = (Map<String, String>) getIntent().getSerializableExtra("accMap");
    String accountJsonStr = BtwapUtils.getStringExtra(this,"jsonObj");
    try {
      // On a parse failure accountJson stays null, so the first getString in fillViews throws and
      // only its catch runs.
      accountJson = new JSONObject(accountJsonStr);
    } catch (JSONException e) {
      Logger.error(e.toString());
    }
    
    fillViews();
  }
  
  private void fillViews() {
    // 金额数值
    amountEdit = (MbsListeneredEditTextV2) findViewById(R.id.et_input_amount);
    SecureKeyboard.attach(amountEdit, null, null);
		
    // All fields share one try, so the first missing key stops the filling and every later view
    // keeps its layout text.
    try {
      TextView profName = (TextView) findViewById(R.id.tv_prof_name);
      profName.setText(accountJson.getString("Mrch_AR_Nm"));
      
      // The payer name is found by using the seat's "Mbsh_AptAcc" value as a key into the account
      // map. A key absent from the map leaves accountName null, and that null is what doNext
      // forwards.
      accountName = accountMap.get(AppHelper.getJsonString(accountJson, "Mbsh_AptAcc"));
      TextView repcardUserName = (TextView) findViewById(R.id.tv_repcard_username);
      repcardUserName.setText(accountName);
      
      TextView profID = (TextView) findViewById(R.id.tv_prof_id);
      profID.setText(accountJson.getString("Sts_No")); 
        
      TextView profType = (TextView) findViewById(R.id.tv_prof_type);
      // A "Sts_TpCd" of exactly "1" is labelled real-time; any other value is labelled end-of-day.
      if ("1".equals(accountJson.getString("Sts_TpCd"))) {
        profType.setText("实时");
      } else {
        profType.setText("日终");
      }
      
      TextView gatherCardID = (TextView) findViewById(R.id.tv_gather_card_id);
      // Account numbers are displayed through maskMiddleDigits, not in full.
      gatherCardID.setText(AppHelper.maskMiddleDigits(accountJson.getString("Mrch_Setl_Dep_AccNo")));
      
      TextView EBankCardID = (TextView) findViewById(R.id.tv_epayment_cardid);
      EBankCardID.setText(AppHelper.maskMiddleDigits(accountJson.getString("Mbsh_AptAcc")));
      
      TextView CcbType = (TextView) findViewById(R.id.tv_ebank_ccbtype);
      if ("1".equals(accountJson.getString("Mbsh_AptAcc_BkCgyCd"))) {
        CcbType.setText("中国建设银行");
      } else {
        CcbType.setText("非建行");
      }
    } catch (Exception e) {
      Logger.error("E商贸通-服务器返回席位数据有问题！");
    }
    
    // Sits outside the try, so alignment runs even when filling the fields failed.
    TextAlignHelper.align(this);
  }
  
  public void doNext(View v) {
    String moneyStr = amountEdit.getText().toString();
    // The checks run in order: empty text first, then a value that is not positive. Only input
    // passing both opens the verification screen.
    if (AppHelper.isNullOrEmpty(moneyStr)) {
      DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
          false,
          null,
          mContext.getResources().getDrawable(R.drawable.warning),
          "入金金额不能为空！",
          null, null,
          RequestHelper.getString2(R.string.confirm),
          new DialogUtil.DialogButtonListener() {

        @Override
        public void onDialogButtonClicked(Dialog dialog) {
          dialog.dismiss();
        }
      });
    } else if (parseAmount(moneyStr) <= 0) {
      // For example, "0", "-5" and "abc" all reach this dialog, because parseAmount turns "abc"
      // into 0.
      DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
          false,
          null,
          mContext.getResources().getDrawable(R.drawable.warning),
          "入金金额不能小于或等于0，请重新输入。",
          null, null,
          RequestHelper.getString2(R.string.confirm),
          new DialogUtil.DialogButtonListener() {

        @Override
        public void onDialogButtonClicked(Dialog dialog) {
          dialog.dismiss();
        }
      });
    } else {
      EditText purposeEdit = (EditText) findViewById(R.id.et_purpose);
      
      Intent intent = new Intent(this, EntryInVerificationAct.class);
      // 账号信息
      intent.putExtra("jsonObj", accountJson.toString());
      
      // The raw text is forwarded, not the parsed float, so "100.50" arrives exactly as typed.
      intent.putExtra("money", moneyStr);
      intent.putExtra("purpose", purposeEdit.getText().toString());
      intent.putExtra("accName", accountName);
      
      startActivity(intent);
    }
  }

  /**
   * Maps unparseable text to 0 so doNext needs one comparison. moneyStr is not null here because
   * doNext rejects empty input first.
   */
  private static float parseAmount(String moneyStr) {
    try {
      return Float.valueOf(moneyStr);
    } catch (NumberFormatException e) {
      return 0f;
    }
  }
}
