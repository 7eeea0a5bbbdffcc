/*
 * Collects a mobile number and an account number, sends them as an NG0015 request, and on a "01"
 * status copies the returned fields into a map that it hands to LoginOutInputActivity inside a
 * bundle. onCreate registers this instance with the application, sets the layout and title, then
 * calls initViews. initViews hides two views, attaches the secure keyboard and the account
 * formatter, makes the hint labels move focus to their fields, and wires the confirm button. The
 * button handler and the response handler share the queryCallback and resultMap fields.
 */
package com.symetor.setting.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutActivity extends CcbBaseAct {

    private View loadingView = null;
    private RelativeLayout infoLayout = null;

    private EditText mobileEdit = null;
    private EditText accountEdit = null;
    private Button nextButton = null;

    /**
     * Handles the NG0015 reply. It is assigned at the end of initViews, after the button listener
     * is set; the listener reads the field only when clicked, so it is set by then.
     */
    private EbsBaseHandler queryCallback = null;

    /**
     * There is one map per activity instance, refilled on every successful query; its keys are
     * overwritten, so a later query replaces the earlier result before it is passed on.
     */
    private HashMap<String, String> resultMap = null;// 解约所需参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with the application's jsonResults object under the logout title
        // text, before the layout is inflated.
        CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.title_setLogout), this);// 保存页面变量
        setContentView(R.layout.activity_loginout_zero);
        setupTitle();

        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.title_setLogout), false, false);
    }

    private void initViews() {
        loadingView = super.findViewById(R.id.tv_ebs_waiting);
        infoLayout = (RelativeLayout) findViewById(R.id.ll_loginout_sms);
        // The waiting view and the SMS info block both start hidden, so only the two inputs and
        // the button show at first.
        loadingView.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);

        resultMap = new HashMap<String, String>();

        mobileEdit = (EditText) findViewById(R.id.et_mobile_number);
        accountEdit = (EditText) findViewById(R.id.et_account_number);
        nextButton = (Button) findViewById(R.id.btn_confirm);

        // 绑定安全键盘
        SecureKeyboard.attach(accountEdit, null, null);
        SecureKeyboard.attach(mobileEdit, null, null);

        // 安全控件  添加空格
        CardNumberFormatter formatter = new CardNumberFormatter();
        // The account field shows grouping spaces while typing, which is why the click handler
        // removes spaces before building the request.
        formatter.addFormatter(accountEdit);

        TextView mobileHintText = (TextView) findViewById(R.id.tv_mobile_hint);
        // Tapping either hint label moves focus into the matching input through
        // AppHelper.enableFocus.
        mobileHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(mobileEdit);
            }
        });
        TextView accountHintText = (TextView) findViewById(R.id.tv_account_hint);
        accountHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus(accountEdit);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("txCode", "NG0015");
                paramsMap.put("id", "01");
                // trim drops outer whitespace and replaceAll removes the inner grouping spaces,
                // e.g. "6222 0000 1111" becomes "622200001111"; the mobile number on the next line
                // is sent exactly as typed.
                paramsMap.put("accNo", accountEdit.getText().toString().trim().replaceAll(" ", ""));
                paramsMap.put("inMobileNo", mobileEdit.getText().toString());
                RequestHelper.sendRequest(LoginOutActivity.this, queryCallback, paramsMap);
            }
        });

        // 查询
        queryCallback = new EbsBaseHandler() {
            // 请求成功后的回调函数
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                // 获取JSONObject类型的反馈体内容
                JSONObject responeJsonObject = jsonObject.getJSONArray("response").getJSONObject(0);
                // The status comes from the first element of "response" and the details from its
                // "result" object; a missing key makes these getters throw JSONException, which
                // leaves handleRightJson before any navigation.
                JSONObject resultJsonObject = responeJsonObject.getJSONObject("result");

                // 解析反馈体的语句
                // 获取externalCode的值
                String externalCode = responeJsonObject.getString("status");

                // Any status other than "01" shows the server's error from the result object and
                // stays on this screen.
                if (!"01".equals(externalCode)) {// 00表示交易失败，01表示交易成功
                    RequestHelper.showErrorDialog(resultJsonObject);
                } else {
                    Intent intent = new Intent();
                    // Thirteen fields are copied as strings. The next screen reads secCodeNo,
                    // secCodeTip, secCodeTimeInterval, isCreditCard, userId, secFlow and branchId
                    // from this map, and sends the identity fields again with its own request.
                    resultMap.put("inMobileNo", resultJsonObject.getString("inMobileNo"));// 手机号码
                    resultMap.put("accNo", resultJsonObject.getString("accNo"));// 银行账号
                    resultMap.put("userId", resultJsonObject.getString("userId"));// 用户id
                    resultMap.put("userName", resultJsonObject.getString("userName"));// 用户姓名
                    resultMap.put("idType", resultJsonObject.getString("idType"));// 证件类型
                    resultMap.put("idNumber", resultJsonObject.getString("idNumber"));// 证件号码
                    resultMap.put("branchId", resultJsonObject.getString("branchId"));// 分行代码
                    resultMap.put("isCreditCard", resultJsonObject.getString("isCreditCard"));// 是否是信用卡
                    resultMap.put("secCodeNo", resultJsonObject.getString("secCodeNo"));// 序号
                    resultMap.put("secCodeTip", resultJsonObject.getString("secCodeTip"));// 交易描述
                    resultMap.put("secCodeMaxNum", resultJsonObject.getString("secCodeMaxNum"));// 发送最大次数
                    resultMap.put("secCodeTimeInterval", resultJsonObject.getString("secCodeTimeInterval"));// 验证码倒计时时间
                    resultMap.put("secFlow", resultJsonObject.getString("secFlow"));// 安全等流水
                    Bundle bundle = new Bundle();
                    // HashMap is Serializable, so the whole map travels under "intentdata" inside
                    // a bundle stored as "intentbundle"; LoginOutInputActivity looks up both keys
                    // by these exact names.
                    bundle.putSerializable("intentdata", resultMap);
                    intent.putExtra("intentbundle", bundle);

                    intent.setClass(LoginOutActivity.this, LoginOutInputActivity.class);
                    // This screen is not finished here, so going back from the next screen returns
                    // to it.
                    LoginOutActivity.this.startActivity(intent);
                }
            }
        };

    }

}
