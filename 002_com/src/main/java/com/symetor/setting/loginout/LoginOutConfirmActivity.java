/*
 * Shows the accounts and the mobile number involved in the unbinding and, on confirmation, sends
 * an NG0017 request. The account list arrives as JSON array text in the "accList" extra, and the
 * other fields arrive as the serialized map under "intentbundle"/"intentdata";
 * LoginOutInputActivity puts both there. initViews builds one masked row per account, masks the
 * phone number, and makes the confirm button send that same map with txCode and id added. A "01"
 * status opens LoginOutSucessActivity and passes it the returned clearFlag.
 */
package com.symetor.setting.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.LoginOutSucessActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请确认解约信息
 */
public class LoginOutConfirmActivity extends CcbBaseAct {

    /**
     * The intent that started this screen, kept so initViews can read the serialized map from it.
     */
    private Intent intent = null;
    private TextView mobileText = null;
    private LinearLayout accountListLayout = null;
    private EbsBaseHandler confirmCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginout_confirm);
        intent = getIntent();

        setupTitle();
        initViews();
    }

    private void setupTitle() {
        // 沿用标题
        super.useDefaultTitle(RequestHelper.getString2(R.string.title_setLogout), false, false);
    }

    /**
     * 初始化试图
     */
    private void initViews() {
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        accountListLayout = (LinearLayout) findViewById(R.id.ll_account_list);
        try {
            // Each array element must be an object with an "accNo" string; a parse error or a
            // missing key is logged at debug level and stops the loop, leaving the rows already
            // added on screen.
            JSONArray accountList = new JSONArray(getIntent().getStringExtra("accList"));
            for (int i = 0; i < accountList.length(); i++) {
                TextView accountText = new TextView(this);
                accountText.setTextColor(getResources().getColor(R.color.ccb_text_color));
                accountText.setGravity(Gravity.CENTER_VERTICAL);
                accountText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.ccb_padding_small), 0, 0);
                // Every row gets small top padding and only the last one also gets bottom padding;
                // with three accounts, rows 0 and 1 have top padding only and row 2 has both.
                if (i == (accountList.length() - 1)) {
                    accountText.setPadding(0, getResources().getDimensionPixelSize(R.dimen.ccb_padding_small), 0, getResources().getDimensionPixelSize(R.dimen.ccb_padding_small));
                }
                // COMPLEX_UNIT_PX matches getDimension, which already returns pixels; passing the
                // value as sp would scale it a second time.
                accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
                accountText.setText(AppHelper.maskMiddleDigits(accountList.getJSONObject(i).getString("accNo")));
                accountListLayout.addView(accountText);
            }
        } catch (JSONException e) {
            Logger.debug(e.toString());
        }

        confirmCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                try {
                    // Every failure here, including missing keys, is caught, logged and reported
                    // to the user in a message dialog.
                    JSONObject responeJsonObject = jsonObject.getJSONArray("response").getJSONObject(0);
                    JSONObject resultJsonObject = responeJsonObject.getJSONObject("result");

                    // 获取externalCode的值
                    String externalCode = responeJsonObject.getString("status");

                    // A status other than "01" shows the server's error text and keeps this screen
                    // open for another try.
                    if (!"01".equals(externalCode)) {// 失败原因
                        RequestHelper.showErrorDialog(resultJsonObject);
                    } else {
                        Intent intent = new Intent();
                        // clearFlag is forwarded as a string extra; if the key is missing,
                        // getString throws inside the try and the user sees the generic message
                        // dialog instead of the success screen.
                        intent.putExtra("clearFlag", resultJsonObject.getString("clearFlag"));
                        intent.setClass(LoginOutConfirmActivity.this, LoginOutSucessActivity.class);
                        LoginOutConfirmActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                    RequestHelper.showMessageDialog(null, "系统异常，请稍后再试");
                }
            }
        };
        // 获取第一个页面的参数
        HashMap<String, String> dataMap = (HashMap<String, String>) intent.getBundleExtra("intentbundle").getSerializable("intentdata");

        // 手机号码
        if (dataMap.get("inMobileNo") != null && !"".equals(dataMap.get("inMobileNo"))) {
            // The phone text is replaced only when the map holds a non-empty number; otherwise the
            // layout's own text stays.
            mobileText.setText(AppHelper.maskMiddleDigits(dataMap.get("inMobileNo")));
        }

        findViewById(R.id.add_acc_confirm_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two keys are written into the map received from the previous screen, so the
                // map given to sendRequest also carries every field stored there, including
                // secCode, accPwd, cvv2 and vDate; a repeated click just overwrites the same two
                // keys.
                dataMap.put("txCode", "NG0017");
                dataMap.put("id", "01");
                RequestHelper.sendRequest(LoginOutConfirmActivity.this, confirmCallback, dataMap);

            }
        });
    }

}
