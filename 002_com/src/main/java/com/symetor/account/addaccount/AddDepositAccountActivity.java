/*
 * Collects a deposit account number, an optional alias, the account password and an SMS code, then
 * passes them all to AddDepositAccountSuccessActivity, which makes the actual submission.
 * onStartConn sends NA0014, and its reply decides whether the card-picker button is shown. The
 * first get-code press sends NP0010, whose reply stores smsFlowNo, the message index and the
 * countdown length; later presses send NP0008 with the next index and that stored smsFlowNo.
 * countdownHandler runs the button countdown by posting messages to itself. sendCount, timeStr,
 * smsFlowNo and firstSend are shared between the click handler and the reply handlers.
 */
package com.symetor.account.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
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
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常活期/定期储蓄账户添加界面
 */

public class AddDepositAccountActivity extends CcbBaseAct {
    //账户
    private EditText accountEdit;
    //别名
    private EditText nameEdit;
    //账户密码
    private CcbSafePasswordEditText passwordEdit;
    //获取动态密码提示文字
    private TextView checkCodeInfo;
    //选择储蓄卡
    private Button selectCardButton;
    //动态密码
    private EditText checkCodeEdit;
    //获取动态密码
    private Button getCodeButton;
    //序号
    private String msgIndex;
    /**
     * Countdown length in seconds, as a decimal string from the NP0010 reply; Integer.parseInt
     * reads it both in handleSmsResult and on each resend press, so a non-numeric value throws
     * there.
     */
    private String timeStr;
    private String accountNum;
    private String hintInfo;
    private String needFlag;
    /**
     * Flow number from the NP0010 reply; sent with every NP0008 resend and forwarded to the
     * success screen.
     */
    private String smsFlowNo;
    /**
     * Sign status from the NA0014 reply, where "0" hides the card-picker button.
     */
    private String isSignStatus;

    /**
     * Last accNo picked through onResult, also written into the account field.
     */
    private String accountName;
    /**
     * Read from the launching intent and forwarded to the success screen as id1.
     */
    private String extraId;

    /**
     * Sequence number of the current SMS: seeded from the NP0010 msgIndex, raised by one before
     * each NP0008 resend, and shown in the code field's hint.
     */
    int sendCount = 0; //短信发送次数
    //查询签约状态
    private RequestInfo smsRequest = new RequestInfo();
    private EbsBaseHandler smsCallback = new EbsBaseHandler(smsRequest) {
        @Override
        protected void handleRightJson(JSONObject rightJson) throws JSONException {
            // Matches the text errCode anywhere in the serialized reply, so a value containing it
            // also takes the error path.
            boolean isErrCode = rightJson.toString().contains("errCode");
            if (isErrCode) {
                handleDefaultErr(rightJson);
            } else {
                handleSignStatus(rightJson);
            }
            // Passes true only when no errCode text was found, on both branches.
            doAfter200(!isErrCode);
        }
    };

    //获取动态密码
    private RequestInfo checkRequest = new RequestInfo();
    /**
     * Handles the NP0010 reply; unlike smsCallback it never calls doAfter200.
     */
    private EbsBaseHandler checkCallback = new EbsBaseHandler(checkRequest) {
        @Override
        protected void handleRightJson(JSONObject rightJson) throws JSONException {
            boolean isErrCode = rightJson.toString().contains("errCode");
            if (isErrCode) {
                handleDefaultErr(rightJson);
            } else {
                handleSmsResult(rightJson);
            }
        }
    };

    /**
     * Counts resend presses only, not the first send. Presses two to five send and leave failCount
     * at 1 to 4; on the sixth, 4 > 3 shows the logout dialog instead.
     */
    int failCount = 0;//点击获取动态密码的次数统计
    //若当前未获取过动态密码，点击获取时直接发送短信，不进行倒计时
    private boolean firstSend = true;
    //倒计时以及重新获取动态密码
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Each value of zero or more is shown, keeps the
            // button unclickable and posts value minus one a second later. A start of 60 shows 60
            // down to 0, and at -1, about 61 seconds later, the button is enabled again.
            int time = msg.what;
            if (time >= 0) {
                getCodeButton.setClickable(false);
                getCodeButton.setText("重新获取(" + time + ")");
                getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                // Reposting through the same handler keeps one chain running, because the button
                // cannot be pressed to start another until the chain ends.
                countdownHandler.sendEmptyMessageDelayed(time - 1, 1000L);
            } else {
                getCodeButton.setClickable(true);
                getCodeButton.setText("重新获取");
                getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending countdown message so the chain stops and no longer touches the button
        // once the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //重新发送短信
    private RequestInfo queryRequest = new RequestInfo();
    private EbsBaseHandler queryCallback = new EbsBaseHandler(queryRequest) {
        @Override
        protected void handleRightJson(JSONObject rightJson) throws JSONException {
            if (rightJson.toString().contains("errCode")) {
                handleDefaultErr(rightJson);
            } else {
                // Reads result.retValue from the first response entry. Only "0" moves the hint to
                // the new sendCount; otherwise the hint keeps the previous index.
                JSONArray array = rightJson.getJSONArray("response");
                JSONObject resultJsonObj = (JSONObject) array.get(0);
                JSONObject result = resultJsonObj.getJSONObject("result");
                String retValue = result.getString("retValue");
                if (retValue != null && "0".equals(retValue)) {
                    //动态密码输入等信息
                    showSeqHint(sendCount);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent();
        super.onCreate(savedInstanceState);
        Bundle pvgroupCardBundle = getIntent().getExtras();
        if (pvgroupCardBundle != null) {
            // The extras key is the empty string; a missing value leaves extraId null, and null is
            // what goes out as id1.
            extraId = pvgroupCardBundle.getString("");
        }
        CcbApplication.jsonResults().registerActivity("",this);
        setContentView(R.layout.account_addaccount);
        mContext = this;
        super.useDefaultTitle("新增储蓄账户",false,true);
        initViews();
    }

    private void initViews() {
        accountEdit = (EditText) findViewById(R.id.account_num_edittext);
        //别名
        nameEdit = (EditText) findViewById(R.id.payee_name);
        // Caps the alias at 20 units, where each character in the filter's pattern range counts as
        // two.
        InputFilter[] filters = {new LengthLimitFilter(20)};
        nameEdit.setFilters(filters);
        checkCodeInfo = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
        passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.check_psw);
        passwordEdit.setHint("请输入账户密码");
        TextAlignHelper.applyAlignment(this);
        ViewUtil.bindHintView(findViewById(R.id.payee_lin), checkCodeInfo);
        ViewUtil.bindClearButton(findViewById(R.id.clear_account_num_btn), accountEdit);
        SecureKeyboard.attach(accountEdit, null, null, "");
        SecureKeyboard.attach(checkCodeEdit, null, null);
        SecureKeyboard.attach(passwordEdit, null, null, "");

        //获取动态密码
        getCodeButton = (Button) findViewById(R.id.btn_getcheckcode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier code on every press.
                checkCodeEdit.setText("");
                // On resends the countdown restarts at once from timeStr minus one, before the
                // failCount check, so it also runs when the logout dialog appears. The first press
                // starts no countdown here; the NP0010 reply starts it at the full value.
                if (timeStr != null && !"".equals(timeStr)) {
                    if (!firstSend) {
                        int sec = Integer.parseInt(timeStr);
                        countdownHandler.sendEmptyMessage(sec - 1);
                    }
                }
                if (failCount > 3) {
                    RequestHelper.showLogoutDialog(AddDepositAccountActivity.this);
                } else {
                    // The flag flips before the reply arrives, so every later press takes the
                    // NP0008 branch, even if NP0010 returned nothing usable.
                    if (firstSend) {
                        firstSend = false;
                        checkRequest.handler = checkCallback;
                        checkRequest.parserClass = CommonOperation.class.getName();
                        List body = new ArrayList();
                        Map body_params = new HashMap();
                        body_params.put("txCode", "NP0010");
                        body_params.put("", "");
                        body_params.put("modelId", "addAccountDeposit");
                        body.add(body_params);
                        checkRequest.body = body;
                        RequestQueue.getInstance().submit((Object) checkRequest);
                    } else {
                        failCount++;
                        // Increment before sending, so a first index of 1 makes the first resend
                        // carry 2.
                        sendCount += 1;
                        requestSmsCode(sendCount);
                    }
                }
            }
        });

        selectCardButton = (Button) findViewById(R.id.btn_select_card);
        selectCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, SelectCardAccountActivity.class);
                intent.putExtra("accType", "1");
                startActivity(intent);
            }
        });

        //确定
        final Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountEdit.getText().toString().trim();
                String accountAlias = nameEdit.getText().toString().trim();
                // The password is read through getVisibilitext on the secure field rather than
                // getText.
                String password = passwordEdit.getVisibilitext().toString().trim();
                String valCode = checkCodeEdit.getText().toString().trim();

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), AddDepositAccountSuccessActivity.class);
                intent.putExtra("account", account);
                // An empty alias is sent as an explicit empty string.
                if(accountAlias != null && !"".equals(accountAlias)) {
                    intent.putExtra("name", accountAlias);
                } else {
                    intent.putExtra("name", "");
                }
                intent.putExtra("password", password);
                intent.putExtra("code", valCode);
                intent.putExtra("msgIndex", msgIndex);
                intent.putExtra("smsFlowNo", smsFlowNo);
                intent.putExtra("id1", extraId);
                intent.putExtra("id2",getId());
                startActivity(intent);
            }
        });

        //初始化button的状态
        ButtonValidationBinder binder = new ButtonValidationBinder();
        // The next button starts disabled and is bound to the account, password and code fields;
        // the alias is left out of the binding.
        binder.setButtonEnabled(btnNext,false);
        binder.bindEditText(accountEdit,btnNext);
        binder.bindEditText(passwordEdit,btnNext);
        binder.bindEditText(checkCodeEdit,btnNext);
    }

    /**
     * The parameter shadows the msgIndex field and is sent as a decimal string, so sendCount 3
     * becomes "3". The msgIndex field itself is not updated here.
     */
    private void requestSmsCode(int msgIndex) {
        //发送短信准备请求接口
        queryRequest.handler = queryCallback;
        queryRequest.showDialog = false;
        queryRequest.parserClass = CommonOperation.class.getName();
        Map body_params = new HashMap();
        body_params.put("txCode", "NP0008");
        body_params.put("smsFlowNo", smsFlowNo);
        body_params.put("branchCode", ((CcbApplication) getApplication()).getBranchCode());
        body_params.put("msgIndex", "" + msgIndex);
        queryRequest.body = body_params;
        RequestQueue.getInstance().submit((Object) queryRequest);
    }

    /**
     * 展示序号
     *
     * @param sendTime 短信发送次数
     */
    private void showSeqHint(int sendTime) {
        // Pads to two digits: 3 gives "03", 10 gives "10".
        String time = sendTime > 9 ? "" : "0";
        time += sendTime;
        checkCodeEdit.setHint("请输入序号为" + time + "的验证码");
    }
    @Override
    public void onStartConn() {
        // Queries sign status; the reply goes through smsCallback to handleSignStatus.
        smsRequest.handler = smsCallback;
        smsRequest.parserClass = CommonOperation.class.getName();
        List body = new ArrayList();
        Map body_params = new HashMap();
        body_params.put("txCode", "NA0014");
        body_params.put("", "");
        body.add(body_params);
        smsRequest.body = body;
        RequestQueue.getInstance().submit((Object) smsRequest);
    }


    /**
     * 处理短信信息结果
     */
    private void handleSmsResult(JSONObject json) throws JSONException {
        Logger.info("");
        JSONArray jsonArray = json.getJSONArray("response");
        // Picks the NP0010 entry from the response array. When none is found, no field or view
        // changes.
        JSONObject alertJson = CommonUtils.findTransactionJson("NP0010", null, jsonArray);
        if (alertJson != null) {
            JSONObject result = alertJson.getJSONObject("result");
            msgIndex = result.getString("msgIndex");
            // Throws NumberFormatException on a non-numeric index, before the countdown and flow
            // number are stored.
            sendCount = Integer.parseInt(msgIndex);
            //动态密码输入等信息
            showSeqHint(sendCount);
            timeStr = result.getString("timeStr");
            if (timeStr != null && !"".equals(timeStr)) {
                int sec = Integer.parseInt(timeStr);
                // Starts the countdown at the full value; resends later start one lower.
                countdownHandler.sendEmptyMessage(sec);
            }
            accountNum = result.getString("num");
            hintInfo = result.getString("tip");
            needFlag = result.getString("needFlag");
            smsFlowNo = result.getString("smsFlowNo");
            if (hintInfo != null) {
                checkCodeInfo.setText(hintInfo);
            }
        }
    }

    /**
     * 处理签约状态结果
     */
    private void handleSignStatus(JSONObject json) throws JSONException {
        Logger.info("");
        JSONArray jsonArray = json.getJSONArray("response");
        // A reply without an NA0014 entry, or without isSignStatus, leaves the button and hint as
        // laid out.
        JSONObject alertJson = CommonUtils.findTransactionJson("NA0014", null, jsonArray);
        if (alertJson != null) {

            JSONObject result = alertJson.getJSONObject("result");
            isSignStatus = result.getString("isSignStatus");
            if (isSignStatus != null) {
                // Any value other than "0" shows the picker.
                if ("0".equals(isSignStatus)) {//如果未签约，则不显示选择按钮
                    selectCardButton.setVisibility(View.GONE);
                    accountEdit.setHint("请输入本人名下的储蓄账号");
                } else {
                    selectCardButton.setVisibility(View.VISIBLE);
                    accountEdit.setHint("请输入或选择本人名下的储蓄账号");
                }
            }
        }
    }

    @Override
    public void onResult(Object resultObj) {
        if (resultObj != null) {
            Intent data = (Intent) resultObj;
            String json = data.getStringExtra("json");
            // Only results that carry a json extra are treated as a card choice; its accNo fills
            // the account field.
            if (json != null) {   //选择卡账号
                try {
                    JSONObject cardJsonObj = new JSONObject(json);
                    accountName = cardJsonObj.getString("accNo");
                    accountEdit.setText(accountName);
                    // Closes the secure keyboard left open on the field that was just filled.
                    SecureKeyboard.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(e.toString());
                }
            }
            // A null result skips both the card handling and the base class call.
            super.onResult(resultObj);
        }
    }

    //用于控制别名输入时最大长度输入20通用过滤器
    private class LengthLimitFilter implements InputFilter {
        /**
         * Characters matching this range count double toward maxLength.
         */
        String pattern = "[\u4e00-\u9fa5]";
        int maxLength;

        public LengthLimitFilter(int max) {
            maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // Rebuilds the text that will remain after the edit by removing the dstart to dend
            // range being replaced.
            String destStr = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
            int destCount = destStr.length() + countChars(destStr);
            String sourceStr = source.toString();
            // Weighted length of the inserted text: plain length plus one extra per matched
            // character.
            int sourceCount = sourceStr.length() + countChars(sourceStr);
            final int result = destCount + sourceCount;
            // Rejects the whole insertion rather than truncating it. With 9 matched characters
            // already present (18) one more fits (20), and the next would make 22 and is dropped;
            // returning source accepts it unchanged.
            return result > maxLength ? "" : source;
        }

        private int countChars(String string) {
            int chCount = 0;
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(string);
            // The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    chCount++;
                }
            }
            return chCount;
        }
    }
}
