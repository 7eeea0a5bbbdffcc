/*
 * Runs the screen for adding an e-account with an SMS check code. When the connection starts,
 * NA0035 fetches the sub-accounts, which fill the account selector and the label. Only after that
 * does NP0010 run, and its reply supplies the code's sequence number, the countdown seconds, the
 * tip text and smsFlowNo. The resend button submits NP0008 with a raised sequence number and
 * restarts countdownHandler. Confirm passes the typed code, msgIndex, smsFlowNo and acctNo to
 * EAccountAddSuccessAct. The callbacks and click handlers share these fields, so resend and
 * confirm carry values from NP0010 only after its reply has arrived.
 */
package com.symetor.account.eaccount.open;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountAddAct extends CcbBaseAct {
    /**
     * Sequence number of the SMS code now expected. The NP0010 reply sets it, each resend raises
     * it by one, and showSequenceHint and NP0008 both read it.
     */
    int msgIndexNo = 0;
    private RequestInfo depositRequest = new RequestInfo();
    private RequestInfo queryRequest = new RequestInfo();
    /**
     * Number of resends so far. Presses one to four raise it from 0 to 4. The fifth press sees 4 >
     * 3 and shows the logout dialog instead of sending.
     */
    int retryCount = 0;
    /**
     * Parallel to accountList: entry i is the formatted number shown for the account object at
     * index i. Both lists are handed to transferHelper together.
     */
    private List<String> acctNoList = null;
    private List<Object> accountList = null;
    private Button resendButton;
    private EditText checkCodeEdit;
    private TextView checkCodeInfo;
    private Button selectAccountButton;
    private TransferSelector transferHelper;
    private TextView accountText;
    private JSONObject selectedAccount;
    private String acctNoFormat;
    private String recCount;
    private String acctNo;
    private String msgIndex;
    private String timeStr;
    private String num;
    private String tip;
    private String needFlag;
    /**
     * Flow number from the NP0010 reply. NP0008 sends it back, and confirm forwards it.
     */
    private String smsFlowNo;
    /**
     * Handles the NA0035 account query and leads on to NP0010 when at least one account is
     * returned.
     */
    private EbsBaseHandler queryCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject resultObj)
                throws JSONException {
            // Any "errCode" text anywhere in the serialized reply counts as an error, whatever
            // field holds it.
            if (resultObj.toString().contains("errCode")) {
                handleDefaultErr(resultObj);
                doAfter200(false);
            } else {
                JSONObject result = resultObj.getJSONArray("response").getJSONObject(0).getJSONObject("result");
                recCount = result.getString("recCount");
                // A count of "0" shows a dialog and ends the chain here, so NP0010 is never
                // requested.
                if ("0".equals(recCount)) {
                    String exit = getResources().getString(R.string.acc_accAddNoAcc);
                    RequestHelper.showMessageDialog("", exit);
                    doAfter200(false);
                    return;
                }
                JSONArray subAccList = result.getJSONArray("subAccList");
                acctNoList = new ArrayList<>();
                accountList = new ArrayList<>();
                int length = subAccList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject accountInfo = (JSONObject) subAccList.get(i);
                    acctNoFormat = accountInfo.getString("acctNoFormat");
                    // Overwritten on every pass, so for a non-empty list the loop leaves the last
                    // account as the default shown on the label.
                    selectedAccount = accountInfo;
                    acctNoList.add(acctNoFormat);
                    accountList.add(accountInfo);
                }

                transferHelper.setData(acctNoList, accountList);

                if (selectedAccount == null) {
                    if (accountList.size() >= 0) {
                        selectedAccount = (JSONObject) accountList.get(0);
                    }
                }
                accountText.setText(selectedAccount.getString("acctNoFormat"));
                acctNo = selectedAccount.getString("acctNo");

                // Runs only after acctNo has been taken from the default account, so the deposit
                // step starts with an account already chosen.
                queryAddAccountDeposit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        CcbApplication.jsonResults().addActivity("新增e账户", this);
        setContentView(R.layout.act_eaccount_add);
        mContext = this;
        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks. Without this the handler keeps rescheduling itself once
        // per second and updates resendButton after the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initTitle() {
        super.useDefaultTitle("新增e账户", false, true);
    }

    private void initViews() {
        accountText = (TextView) findViewById(R.id.tv_eacc_account);
        checkCodeInfo = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        TextAlignHelper.apply(this);

        ViewUtil.setupHint(findViewById(R.id.ll_hint), checkCodeInfo);

        SecureKeyboard.attach(checkCodeEdit, null, null);

        transferHelper = new TransferSelector(false);
        // A selection updates the label and re-reads acctNo from value.toString() parsed as JSON.
        // A parse failure is only logged, and acctNo keeps its earlier value.
        transferHelper.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String name, Object value) {
                accountText.setText(name);
                try {
                    JSONObject json = new JSONObject(value.toString());
                    acctNo = json.getString("acctNo");
                } catch (JSONException e) {
                    Logger.debug(e.toString());
                }
            }
        });
        selectAccountButton = (Button) findViewById(R.id.btn_account);
        selectAccountButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                transferHelper.show(mContext, accountText);
            }
        });
        resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
        resendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the field so that a code meant for the earlier sequence number is not
                // confirmed by mistake.
                checkCodeEdit.setText("");
                String timeStr = EAccountAddAct.this.timeStr;
                if (timeStr != null
                        && !"".equals(timeStr)) {
                    // Starts one below the full time. With timeStr "60" the button first shows 59,
                    // while the first countdown after NP0010 shows 60.
                    int seconds = Integer.parseInt(timeStr);
                    countdownHandler.sendEmptyMessage(seconds - 1);
                }

                if (retryCount > 3) {
                    RequestHelper.showLogoutDialog(EAccountAddAct.this);
                } else {
                    retryCount++;
                    // The string copy is updated before the request so that confirm forwards the
                    // index of the most recently requested code.
                    msgIndexNo += 1;
                    msgIndex = msgIndexNo + "";
                    sendCheckCode(msgIndexNo);
                }
            }
        });

        Button nextButton = (Button) findViewById(R.id.btn_confirm);
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String code = checkCodeEdit.getText().toString().trim();
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        EAccountAddSuccessAct.class);
                intent.putExtra("code", code);
                // msgIndex starts with the value from the NP0010 reply; each resend sets it to the
                // raised msgIndexNo.
                intent.putExtra("msgIndex", msgIndex);
                intent.putExtra("smsFlowNo", smsFlowNo);
                intent.putExtra("acctNo", acctNo);
                startActivity(intent);
            }
        });
    }

    /**
     * Reuses the single checkCodeRequest object, replacing its body on each resend. The parameter
     * supplies the msgIndex sent to the server.
     */
    private void sendCheckCode(int msgIndexNo) {
        checkCodeRequest.handler = checkCodeCallback;
        checkCodeRequest.showDialog = false;
        checkCodeRequest.parserClass = CommonOperation.class.getName();
        Map body = new HashMap<String, Object>();
        body.put("txCode", "NP0008");
        body.put("smsFlowNo", smsFlowNo);
        body.put("branchCode", ((CcbApplication) getApplication()).getBranchCode());
        body.put("msgIndex", msgIndexNo + "");
        checkCodeRequest.body = body;
        RequestQueue.getInstance().submit((Object) checkCodeRequest);
    }

    private RequestInfo checkCodeRequest = new RequestInfo();

    private EbsBaseHandler checkCodeCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject resultObj)
                throws JSONException {
            if (resultObj.toString().contains("errCode")) {
                handleDefaultErr(resultObj);
            } else {
                JSONArray array = resultObj.getJSONArray("response");
                JSONObject json = (JSONObject) array.get(0);
                JSONObject result = json.getJSONObject("result");

                String retValue = result.getString("retValue");
                // Reads the field msgIndexNo at reply time, not the value that was sent. If a
                // later resend has already raised it, the hint shows the later number.
                if (retValue != null && "0".equals(retValue)) {
                    showSequenceHint(msgIndexNo);
                }
            }
        }
    };

    /**
     * Pads the number to two digits when it is 9 or less: 7 becomes "07", and 12 stays "12".
     */
    private void showSequenceHint(int msgIndexNo) {
        String sequence = "";
        if (msgIndexNo <= 9) {
            sequence = "0";
        }
        sequence += msgIndexNo;
        checkCodeEdit.setHint("请输入序号为" + sequence + "的验证码");
    }

    /**
     * First request in the chain. Its reply is handled by queryCallback, which then triggers
     * queryAddAccountDeposit.
     */
    public void queryAccount() {
        queryRequest.handler = queryCallback;
        queryRequest.parserClass = CommonOperation.class.getName();
        Map body = new HashMap<String, Object>();
        body.put("txCode", "NA0035");
        body.put("id", "idNA0035");
        body.put("flag", "1");
        queryRequest.body = body;
        RequestQueue.getInstance().submit((Object) queryRequest);
    }

    public void queryAddAccountDeposit() {
        depositRequest.handler = depositCallback;
        depositRequest.parserClass = CommonOperation.class.getName();
        Map body = new HashMap<String, Object>();
        body.put("txCode", "NP0010");
        body.put("id", "idNP0010");
        body.put("modelId", "addAccountDeposit");
        depositRequest.body = body;
        RequestQueue.getInstance().submit((Object) depositRequest);
    }

    /**
     * Entry point for the network work on this screen. It starts only the account query, and every
     * later request follows from the replies.
     */
    @Override
    public void onStartConn() {
        queryAccount();
    }

    private EbsBaseHandler depositCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject resultObj)
                throws JSONException {
            // doAfter200 runs on both branches and receives the outcome.
            boolean success = !resultObj.toString().contains("errCode");
            if (!success) {
                handleDefaultErr(resultObj);
            } else {
                handleDepositResult(resultObj);
            }
            doAfter200(success);
        }

    };

    private void handleDepositResult(JSONObject data) throws JSONException {

        Logger.info("handleNP0010＝＝开始");
        JSONArray responseJson = data.getJSONArray("response");

        // Picks the NP0010 entry out of the response array. If none is found, no field or view
        // changes, and no countdown starts.
        JSONObject response = CommonUtils.findTransactionJson("NP0010", null, responseJson);
        if (response != null) {

            JSONObject result = response.getJSONObject("result");
            msgIndex = result.getString("msgIndex");
            // The numeric copy becomes the base that each resend raises by one.
            msgIndexNo = Integer.parseInt(msgIndex);
            showSequenceHint(msgIndexNo);
            timeStr = result.getString("timeStr");
            if (timeStr != null && !"".equals(timeStr)) {
                int seconds = Integer.parseInt(timeStr);
                // A full count, unlike the resend path: "60" shows 60 first.
                countdownHandler.sendEmptyMessage(seconds);
            }
            num = result.getString("num");
            tip = result.getString("tip");
            needFlag = result.getString("needFlag");
            smsFlowNo = result.getString("smsFlowNo");
            if (tip != null) {
                checkCodeInfo.setText(tip);
            }
        }
    }

    // Counts down once per second; the message value is the remaining seconds
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The value is the seconds left. At 0 or above the button is disabled and labelled
            // with the count, and value − 1 is queued for one second later. Starting from 3, it
            // shows 3, 2, 1 and 0, then re-enables the button on the −1 message.
            int what = msg.what;
            if (what >= 0) {
                resendButton.setClickable(false);
                resendButton.setText("重新获取" + "(" + what + ")");
                resendButton
                        .setBackgroundResource(R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(what - 1, 1000);
            } else {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton
                        .setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

}
