/*
 * Shows the phone-to-phone transfer entry screen, where the user checks the payee name and amount
 * and sends an NM0005 request. The "intentdata" map is shared state across the screen. onCreate
 * reads it, and the submit click writes the formatted amount back into it. The response handler
 * then adds the security-code fields and the edited payee name, and passes the map to
 * TransferPhoneToPhoneConfirmActivity. The amount field can be edited only when the incoming
 * amountLimitType is "1". Otherwise the amount comes from the map and cannot be changed.
 */
package com.symetor.transfer.phonetophone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPhoneToPhoneMain_V1_Activity extends CcbBaseAct
{
  private TextView accNoText = null;
  private TextView mobileText = null;
  private CcbEditText amountEdit = null;
  private TextView amountText = null;
  private EditText payeeNameEdit = null;
  private Button submitButton = null;
  private EbsBaseHandler responseCallback = null;
  /**
   * The map received from the launching screen; it is changed in place and forwarded to the
   * confirm screen.
   */
  private HashMap<String, String> params = null;
  private String amountLimitType = "";
  private boolean comeFirst = false;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.transfer_phonetophone_main_activity_v1);
    // Must run before initViews, which reads accNo, mobile, amount and inname from this map.
    this.params = ((HashMap)getIntent().getSerializableExtra("intentdata"));
    // Boolean.parseBoolean gives false for null or any text other than "true" (any case), so a
    // missing flag means false.
    this.comeFirst = Boolean.parseBoolean(this.params.get("iscomefirst"));
    this.amountLimitType = this.params.get("amountLimitType");
    setupTitle();
    initViews();
  }

  private void setupTitle()
  {
    super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_phonetophone_title), false, true);
  }

  private void initViews()
  {
    // Reads the first element of the "response" array. Its "result" object is used on both the
    // success and the error path.
    this.responseCallback = new EbsBaseHandler()
    {
      protected void handleRightJson(JSONObject json) throws JSONException
      {
        if (json != null)
        {
          Intent intent = new Intent();
          JSONObject response = json.getJSONArray("response").getJSONObject(0);

          JSONObject result = response.getJSONObject("result");
          // Only status "01" counts as success. Within it, result amountLimitType "0" moves to the
          // confirm screen, "1" rejects the amount, and any other value does nothing.
          if ("01".equals(response.getString("status")))
          {
            if ("0".equals(result.getString("amountLimitType")))
            {
              // The name is taken from the field at response time, so an edited payee name
              // replaces the one that came in.
              params.put("inName", payeeNameEdit.getText().toString());
              intent.setClass(TransferPhoneToPhoneMain_V1_Activity.this, TransferPhoneToPhoneConfirmActivity.class);
              params.put("secCodeTip", result.getString("secCodeTip"));
              params.put("secCodeNo", result.getString("secCodeNo"));
              params.put("timeLimit", result.getString("timeLimit"));
              params.put("secCodeTimeInterval", result.getString("secCodeTimeInterval"));
              params.put("secFlow", result.getString("secFlow"));
              intent.putExtra("isinMobileStatus", true);
              intent.putExtra("intentdata", params);
              startActivity(intent);
            }
            else if ("1".equals(result.getString("amountLimitType")))
            {
              RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.amountoverlimit));
              // Clearing the field makes the user enter a new amount before resubmitting.
              amountEdit.setText(null);
            }
          }
          else
            RequestHelper.showErrorDialog(result);
        }
      }
    };
    findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        TransferPhoneToPhoneMain_V1_Activity.this.finishWithFlag();
      }
    });
    this.amountEdit = ((CcbEditText)findViewById(R.id.ccb_et_amount));
    this.amountText = ((TextView)findViewById(R.id.ccb_tv_amount));
    // Any value other than "1", including null, gives the fixed-amount layout.
    if ("1".equals(this.amountLimitType))
    {
      findViewById(R.id.ccb_mbps_rl_amoutstextView).setVisibility(View.VISIBLE);
      this.amountEdit.setVisibility(View.VISIBLE);
      this.amountText.setVisibility(View.GONE);
      this.amountEdit.setEnabled(true);
      this.amountEdit.setText(null);
    }
    else
    {
      this.amountEdit.setVisibility(View.GONE);
      this.amountText.setVisibility(View.VISIBLE);
      this.amountEdit.setEnabled(false);
      // The hidden, disabled edit field is still filled, because the submit handler always reads
      // the amount from amountEdit, never from amountText.
      this.amountEdit.setText(AppHelper.formatMoney(this.params.get("amount")));
      this.amountText.setText(AppHelper.formatMoney(this.params.get("amount")));
    }
    this.accNoText = ((TextView)findViewById(R.id.ccb_tv_acc_no));
    this.mobileText = ((TextView)findViewById(R.id.ccb_tv_mobile));

    SecureKeyboard.attach(this.amountEdit, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));

    this.payeeNameEdit = ((EditText)findViewById(R.id.mbps_et_payee_name));
    this.submitButton = ((Button)findViewById(R.id.ccb_mbps_submit));
    this.accNoText.setText(AppHelper.maskMiddleDigits(this.params.get("accNo")));
    this.mobileText.setText((CharSequence)this.params.get("mobile"));
    this.payeeNameEdit.setText((CharSequence)this.params.get("inname"));
    this.submitButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Only an exactly empty name is rejected; a name of spaces passes.
        if ("".equals(TransferPhoneToPhoneMain_V1_Activity.this.payeeNameEdit.getText().toString()))
        {
          RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.input_name_question));
        }
        else
        {
          // This local map shadows the params field, so the shared map is reached through the
          // outer-class reference.
          HashMap params = new HashMap();
          params.put("txCode", "NM0005");
          params.put("accNo", TransferPhoneToPhoneMain_V1_Activity.this.params.get("accNo"));
          params.put("mobile", TransferPhoneToPhoneMain_V1_Activity.this.params.get("mobile"));
          try
          {
            // formatTwoDecimals is called once for the request and once for the shared map, so
            // both get the same formatted amount.
            params.put("amount", AppHelper.formatTwoDecimals(TransferPhoneToPhoneMain_V1_Activity.this.amountEdit.getText().toString()));
            TransferPhoneToPhoneMain_V1_Activity.this.params.put("amount", AppHelper.formatTwoDecimals(TransferPhoneToPhoneMain_V1_Activity.this.amountEdit.getText().toString()));
          }
          catch (NumberFormatException nError)
          {
            // On unparsable amount text the handler shows a message and returns, so no request is
            // sent and nothing else is changed.
            RequestHelper.showMessageDialog(null, "金额输入有误");
            return;
          }
          params.put("inName", TransferPhoneToPhoneMain_V1_Activity.this.payeeNameEdit.getText().toString());
          params.put("id", "id1");
          RequestHelper.sendRequest(TransferPhoneToPhoneMain_V1_Activity.this, TransferPhoneToPhoneMain_V1_Activity.this.responseCallback, params);
        }
      }
    });
    TextAlignHelper.applyAlignment(this);
  }

  /**
   * The hardware back key behaves like the title's left button, and returns false after finishing.
   */
  public boolean handleBack(String tag, int keyCode, KeyEvent event)
  {
    finishWithFlag();
    return false;
  }

  private void finishWithFlag()
  {
    // Passes comeFirst to the base class finish overload; the flag is false unless the launcher
    // sent "true".
    finish(Boolean.valueOf(this.comeFirst));
  }
}
