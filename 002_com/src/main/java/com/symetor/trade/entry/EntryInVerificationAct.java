/*
 * Final confirmation step of a money-in transfer. onCreate reads the seat JSON, amount, purpose
 * and payer name from the intent. fillViews shows them, starts a sixty-second resend countdown and
 * requests an SMS code at once. doConfirm checks that a code was typed, then registers a pending
 * transfer whose doTransfer builds the "SJ0201" request. Its reply goes to transferCallback, which
 * opens the success screen or shows an error. The countdown handler reposts itself each second
 * until it stops or onDestroy clears it.
 */
package com.symetor.trade.entry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.listener.ChineseAmountFormatter;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.trade.TradeSuccessAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryInVerificationAct extends CcbBaseAct {
  // 记录一条交易数据
  private JSONObject accountJson = null;
  // 记录输入的金额
  private String money = null;
  // 记录用途说明
  private String purpose = null;
  // 重新获取验证码按钮
  private Button sendCodeButton = null;
  // 验证码输入框
  private EditText checkCodeEdit = null;
  
  // 记录付款账户名
  private String accountName = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ecict_entry_in_money_verification);
    super.useDefaultTitle("入金", false, true);
    
    String accountJsonStr =  BtwapUtils.getStringExtra(this,"jsonObj");
    // money stays the raw text from the amount screen. It is reused unchanged in the display, the
    // SMS sign data, the transfer request and the success screen.
    money = BtwapUtils.getStringExtra(this,"money");
    purpose = BtwapUtils.getStringExtra(this,"purpose");
    
    accountName = BtwapUtils.getStringExtra(this,"accName");
    
    try {
      accountJson = new JSONObject(accountJsonStr);
    } catch (JSONException e) {
      Logger.error(e.toString());
    }

    fillViews();
    RequestHelper.getString2(getId());
  }
  
  private void fillViews() {
    // 验证码输入框
    checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
    SecureKeyboard.attach(checkCodeEdit, null, null);
    
    try {
      TextView profName = (TextView) findViewById(R.id.tv_prof_name);
      profName.setText(accountJson.getString("Mrch_AR_Nm"));
      
      TextView profID = (TextView) findViewById(R.id.tv_prof_id);
      profID.setText(accountJson.getString("Sts_No"));
      
      TextView profType = (TextView) findViewById(R.id.tv_prof_type);
      if ("1".equals(accountJson.getString("Sts_TpCd"))) {
        profType.setText("实时");
      } else {
        profType.setText("日终");
      }
      
      // 入金账户
      TextView gatherCardID = (TextView) findViewById(R.id.tv_gather_card_id);
      gatherCardID.setText(AppHelper.maskMiddleDigits(accountJson.getString("Mrch_Setl_Dep_AccNo")));
      
      // 付款账户户名
      TextView repcardUserName = (TextView) findViewById(R.id.tv_repcard_username);
      repcardUserName.setText(accountName);
      
      TextView eCardID = (TextView) findViewById(R.id.tv_epayment_cardid);
      eCardID.setText(AppHelper.maskMiddleDigits(accountJson.getString("Mbsh_AptAcc")));
      
      // E账户的所属银行
      if ("1".equals(accountJson.getString("Mbsh_AptAcc_BkCgyCd"))) {
        TextView CcbType = (TextView) findViewById(R.id.tv_ebank_ccbtype);
        CcbType.setText("中国建设银行");
      } else {
        TextView CcbType = (TextView) findViewById(R.id.tv_ebank_ccbtype);
        CcbType.setText("非建行");
      }
      
      // 金额数值小写形式
      if (money == null || "".equals(money)) {
        // A null or empty amount shows "0.00 元" instead of being passed to formatMoney.
        TextView amount = (TextView) findViewById(R.id.tv_input_amount);
        amount.setText("0.00 元");
      } else {
        TextView amount = (TextView) findViewById(R.id.tv_input_amount);
        amount.setText(AppHelper.formatMoney(money) + "元");
      }
      
      // 金额数值大写形式
      TextView chineseAmount = (TextView) findViewById(R.id.tv_chines_input_amount);
      chineseAmount.setText(ChineseAmountFormatter.toChineseAmount(money));
      
      // 交易用途
      TextView tvPurpose = (TextView) findViewById(R.id.tv_purpose);
      tvPurpose.setText(purpose);
    } catch (Exception e) {
      Logger.error("E商贸通-服务器返回席位数据有问题！");
    }
    
    // 验证码发送提示
    final TextView tvTip = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
    // Set outside the try, so the tip appears even when the seat fields failed to fill.
    tvTip.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNumber()) + "的手机发送验证码");
    
    // 重新获取验证码按钮
    sendCodeButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
    sendCodeButton.setText("点击获取");
    // A click restarts the countdown before asking for a new code, so the button is already
    // unclickable while the request goes out.
    sendCodeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // 开始倒计时
        countdownHandler.sendEmptyMessage(59);
        // 请求验证码
        requestCheckCode();
      }
     });

    // 自动发送验证码
    countdownHandler.sendEmptyMessage(59);
    // Both calls rely on accountJson and money, which onCreate sets before it calls fillViews.
    requestCheckCode();
    
    // 文字左右对齐
    TextAlignHelper.align(this);
  }
  
  /**
   * 获取验证码按钮的倒计时
   */
  private Handler countdownHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // msg.what carries the seconds left. The first message is 59, and each tick shows its value
      // and posts value minus one after 1000 ms. The button therefore counts 59 down to 0, and the
      // -1 message re-enables it about sixty seconds after the start.
      int num = msg.what;
      if (num >= 0) {
        sendCodeButton.setClickable(false);
        sendCodeButton.setText("重新获取(" + num + ")");
        sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
        countdownHandler.sendEmptyMessageDelayed(--num, 1000);
      } else {
        sendCodeButton.setClickable(true);
        sendCodeButton.setText("重新获取");
        sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
      }
    };
  };

  @Override
  protected void onDestroy() {
    // Drops any pending tick so the handler does not touch the button after the activity is
    // destroyed.
    countdownHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
  
  /**
   * 请求验证码的回调，不做处理
   */
  private EbsBaseHandler emptyCallback = new CcbBaseHandler() {
    
    // Only handleRightJson is overridden here, and it does nothing with the reply to the code
    // request.
    @Override
    protected void handleRightJson(JSONObject rootjson) throws JSONException {
    }
  };
  
  /**
   * 处理交易返回的回调
   */
  private EbsBaseHandler transferCallback = new CcbBaseHandler() {
    
    @Override
    protected void handleRightJson(JSONObject rootjson) throws JSONException {
      // A reply with "SUCCESS" false is split by "ERRORCODE". One specific code gets a fixed
      // dialog. Any other code, or no code at all (read as ""), goes to handleDefaultErr.
      if (!rootjson.getBoolean("SUCCESS")) {
        String errorCode = rootjson.has("ERRORCODE") ? rootjson.getString("ERRORCODE") : "";
        if ("XDCF11130004".equals(errorCode)) {
          DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
              false,
              null,
              EntryInVerificationAct.this.mContext.getResources()
                  .getDrawable(com.symetor.android.mif.R.drawable.warning),
              "暂时未能处理您的请求，如有疑问，请致电95533咨询。",
              null, null,
              RequestHelper.getString2(R.string.confirm),
              new DialogUtil.DialogButtonListener() {

            @Override
            public void onDialogButtonClicked(Dialog dialog) {
              dialog.dismiss();
            }
          });
        } else {
          handleDefaultErr(rootjson);
        }
      } else {
        // 进入交易成功页面
        Intent intent = new Intent(EntryInVerificationAct.this, TradeSuccessAct.class);
        // 设置来源
        intent.putExtra("source", "entryin");
        // 设置title
        intent.putExtra("title", "入金");
        // 使用金额
        intent.putExtra("money", money);
        // 使用内容
        intent.putExtra("content", "入金交易已成功！");
        // The success screen receives the raw amount text and the fixed source tag "entryin".
        EntryInVerificationAct.this.startActivity(intent);
      }
    }
  };
  
  /**
   * 请求验证码
   */
  private void requestCheckCode() {
    try {
      Map<String, String> map = new HashMap<String, String>();
      
      // The sign data is three entries, each ending in "|", with fixed SH, SN and IN fields and an
      // SI value. The SI values are the settlement account, the amount and the payer account, in
      // that order. With money "100", the second entry ends SI="100";.
      String signData = "SH=\"1\";SN=\"收款账号\";IN=\"0\";SI=\""
        + accountJson.getString("Mrch_Setl_Dep_AccNo") + "\";|"
        + "SH=\"1\";SN=\"金额\";IN=\"0\";SI=\"" + money + "\";|"
        + "SH=\"1\";SN=\"付款账号\";IN=\"0\";SI=\"" + accountJson.getString("Mbsh_AptAcc") + "\";|";
      
      map.put("TXCODE", "SJ5005");
      map.put("USERID", CcbApplication.jsonResults().getSessionValue("USERID"));
      map.put("BRANCHID",  CcbApplication.jsonResults().getSessionValue("BRANCHID"));
      // V_TXCODE carries the same value that submitTransfer later sends as TXCODE.
      map.put("V_TXCODE", "SJ0201");
      map.put("SIGNDATA", signData);
      AnnuitySmsHelper.sendRequest(this, emptyCallback, map, false, AnnuityUrls.url);
    } catch (Exception e) {
      // Also reached when accountJson is null; the countdown still runs, but no code is requested.
      Logger.error("E商贸通-服务器返回席位数据有问题！");
    }
  }

  /**
   * 提交交易数据
   */
  private void submitTransfer() {
    // Nothing is sent here. The listener is only registered, and the request goes out when its
    // doTransfer is invoked.
    final AnnuityLoginListener listener = new AnnuityLoginListener(this) {

      @Override
      protected void doTransfer() {
        try {
          Map<String, String> map = new HashMap<String, String>();

          map.put("TXCODE", "SJ0201");
          map.put("Dep_Txn_CgyCd", "02");
          map.put("EShgMTng_Mrch_ID", accountJson.getString("EShgMTng_Mrch_ID"));
          map.put("DepRcvPymtPsCst_AccN", accountJson.getString("Mrch_Setl_Dep_AccNo"));
          map.put("Dep_Pym_Psn_Cst_AccN", accountJson.getString("Mbsh_AptAcc"));
          map.put("CcyCd", "156");
          map.put("CshEx_Cd", "1");
          // The fields come from the stored seat object, the raw amount text and the purpose. The
          // SMS code is read from the input field at the moment doTransfer runs.
          map.put("EShgMTng_TxnAmt", money);
          map.put("Dpst_Sts_No", accountJson.getString("Sts_No"));
          map.put("Txn_Rmrk", purpose);
          map.put("SMSCODE", checkCodeEdit.getText().toString());
          map.put("TXN_ITT_CHNL_ID", "0003");
          map.put("TXN_ITT_CHNL_CGY", "10010003");
          map.put("TXN_STFF_ID", "000000");
          
          AnnuitySmsHelper.sendRequest(EntryInVerificationAct.this, transferCallback,
              map, true, AnnuityUrls.url);
        } catch (Exception e) {
          Logger.error("E商贸通-服务器返回席位数据有问题！");
        }
      }
    };
    
    AnnuitySmsHelper.setPendingTransfer(listener);
  }
  
  /**
   * 单击确认按钮的点击事件
   */
  public void doConfirm(View v) {
    // Only an empty code is rejected here; any non-empty text goes into the transfer request as
    // SMSCODE.
    if (AppHelper.isNullOrEmpty(checkCodeEdit.getText().toString())) {
      DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
          false,
          null,
          mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
          "验证码不能为空！",
          null, null,
          RequestHelper.getString2(R.string.confirm),
          new DialogUtil.DialogButtonListener() {

        @Override
        public void onDialogButtonClicked(Dialog dialog) {
          dialog.dismiss();
        }
      });
    } else {
      // 提交交易
      submitTransfer();
    }
  }
}
