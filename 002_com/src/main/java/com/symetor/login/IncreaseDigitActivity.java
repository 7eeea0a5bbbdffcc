/*
 * Lets the user enter an 18-character ID number to replace the shorter number received as CARD_ID.
 * A tap on confirm checks that the new number reduces to the old one, then sends an NP1003 request
 * whose OneClick flag comes from the agree toggle. Error replies go to handleErrorJson, which
 * shows errCode and errMessage in a warning dialog, and other replies go to handleResponse, which
 * picks a message from step1 and step2. Both success messages log the user out and return to
 * LoginActivity on OK. Cancel, back and the flagged error dialog finish the screen and call
 * IdVerifier.getInstance().notifyCallback().
 */
package com.symetor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.login.verify.IdVerifier;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseDigitActivity extends CcbCommBaseAct {

    private ImageView backImage;
    private Button confirmButton;
    private Button agreeButton;
    private Button cancelButton;
    private MbsEditText idInput;
    private Context context;
    private TextView cardIdText;
    private String cardId;
    private String newCardId;
    private String shortCardId;
    /**
     * Replies whose text contains "errCode" anywhere take the custom error path below, which is
     * given the handler's currHandleCmd as the current request.
     */
    EbsBaseHandler responseHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject response) throws JSONException {
            if (response.toString().contains("errCode")) {
                this.handleErrorJson(response, this.currHandleCmd);
            } else {
                IncreaseDigitActivity.this.handleResponse(response);
            }
        }

        public void handleErrorJson(JSONObject response, RequestInfo currentReqInfo) throws JSONException {
            StringBuilder builder = new StringBuilder();
            boolean isTipsRed = false;
            JSONArray array = response.getJSONArray("response");
            int len = array.length();
            JSONObject node = null;
            JSONObject nodeResult;
            String errMessage;
            String errCode;
            // Takes the first node whose status is "00" as the error node; when no node matches,
            // an IllegalStateException is thrown instead of a dialog being shown.
            for (int i = 0; i < len; ++i) {
                nodeResult = array.getJSONObject(i);
                String status = nodeResult.getString("status");
                if ("00".equals(status)) {
                    node = nodeResult;
                    break;
                }
            }

            if (node == null) {
                throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
            } else {
                nodeResult = node.getJSONObject("result");
                errCode = nodeResult.getString("errCode");
                errMessage = nodeResult.getString("errMessage");
                if (errCode != null) {
                    // The message is errCode, a newline, then errMessage. Only the code
                    // "YCEP1MBS0829" sets isTipsRed, which becomes closeOnConfirm, so its OK
                    // button also closes this screen and notifies IdVerifier.
                    builder.append(errCode);
                    if ("YCEP1MBS0829".equals(errCode)) {
                        isTipsRed = true;
                    }
                }

                if (errMessage != null) {
                    builder.append("\n" + errMessage);

                }
                // 处理基于错误码的，特殊的错误弹框
                if (currentReqInfo.showDialog) {
                    IncreaseDigitActivity.this.showWarningDialog(IncreaseDigitActivity.this.context, builder.toString(), isTipsRed);
                }

            }
        }
    };

    /**
     * Acts only when the first node's status is "01"; any other status is silently ignored.
     */
    void handleResponse(JSONObject returnObject) throws JSONException {
        JSONArray arrayResponse = returnObject.getJSONArray("response");
        JSONObject node = arrayResponse.getJSONObject(0);
        String errCode = node.getString("status");
        if ("01".equals(errCode)) {
            JSONObject result = node.getJSONObject("result");
            String step1 = result.optString("step1");
            String step2 = result.optString("step2");
            // A step1 other than "1", including a missing one (optString gives ""), shows a plain
            // failure message. Otherwise step2 "1" means submitted and anything else means done,
            // and both of these dialogs return to login on OK.
            if (!"1".equals(step1)) {
                RequestHelper.showMessageDialog(this, null, "尊敬的客户：\n您的升位提交失败。");
            } else if ("1".equals(step2)) {
                String resultMsg = "尊敬的客户：\n您的升位申请已提交。";
                this.showMessageDialog(null, resultMsg, this.getResources().getDrawable(R.drawable.warning), true);
            } else {
                String resultMsg = "尊敬的客户：\n您的电子渠道证件号升位已成功。";
                this.showMessageDialog(null, resultMsg, this.getResources().getDrawable(R.drawable.warning), true);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ccb_activity_input_new_id);
        // Reads extras without a null check, so the screen must be started with an extras bundle
        // holding CARD_ID and NEW_CARD_ID.
        cardId = this.getIntent().getExtras().getString("CARD_ID");
        newCardId = this.getIntent().getExtras().getString("NEW_CARD_ID");
        context = this;
        initViews();
    }

    /**
     * A single "确定" button; with closeOnConfirm it finishes this screen and then notifies
     * IdVerifier so the waiting flow can continue.
     */
    public void showWarningDialog(Context context, String warningMsg, boolean closeOnConfirm) {
        DialogUtil.showDialog(context, false, null,
                context.getResources().getDrawable(R.drawable.warning),
                warningMsg, null, null, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (closeOnConfirm) {
                            IncreaseDigitActivity.this.finish();
                            IdVerifier.getInstance().notifyCallback();
                        }
                    }
                });
    }




    /**
     * 返回登录界面
     */
    private void returnToLogin() {
        CcbApplication.jsonResults().logout();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    private void initViews() {
        cardIdText = (TextView) this.findViewById(R.id.ccb_card_id_tv);
        cardIdText.setText(this.cardId);
        idInput = (MbsEditText) this.findViewById(R.id.id_input);
        agreeButton = (Button) this.findViewById(R.id.agree_button);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v0) {
                // The button's tag string holds the toggle state and swaps between "off" and "on"
                // along with the drawable; a tag with any other value makes a tap do nothing.
                String tag = (String) IncreaseDigitActivity.this.agreeButton.getTag();
                if (tag.equals("off")) {
                    Logger.error("select_agree btn_off");
                    IncreaseDigitActivity.this.agreeButton.setBackgroundResource(com.brinolin.main.R.drawable.ysh_wuhan_check_btn_on);
                    IncreaseDigitActivity.this.agreeButton.setTag("on");
                } else if (tag.equals("on")) {
                    Logger.error("select_agree btn_on");
                    IncreaseDigitActivity.this.agreeButton.setBackgroundResource(com.brinolin.main.R.drawable.ysh_wuhan_check_btn_off);
                    IncreaseDigitActivity.this.agreeButton.setTag("off");
                }
            }
        });
        ButtonValidationBinder btnValidationBinder = new ButtonValidationBinder();
        btnValidationBinder.setButtonEnabled(confirmButton, false);
        btnValidationBinder.bindEditTextLength(idInput, confirmButton, 18);
        // Prefills the field unless the passed value is the literal text "null".
        if (!newCardId.equals("null")) {
            idInput.setText(newCardId);
        }
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 15dp.
        idInput.setTextSize(1, 15.0F);
        confirmButton = (Button) this.findViewById(R.id.add_acc_confirm_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v0) {
                // newCardId is overwritten with the field text here, and requestUpgrade later
                // sends this value as Crdt_No.
                newCardId = idInput.getText().toString();
                if (newCardId != null && newCardId.length() == 18) {
                    // Keeps characters 0–5 and 8–16, dropping positions 6, 7 and 17; e.g.
                    // "123456789012345678" becomes "123456901234567", which must equal cardId
                    // exactly.
                    shortCardId = newCardId.substring(0, 6) + newCardId.substring(8, 17);
                    if (!shortCardId.equals(cardId)) {
                        showMessageDialog(null, "您输入的18位证件号码与原证件号码不一致，请重新输入。", getResources().getDrawable(R.drawable.warning), false);
                    } else {
                        // An agree tag of "on" sends OneClick "1" and "off" sends "0"; any other
                        // tag sends no request.
                        String tag = (String) agreeButton.getTag();
                        if (tag.equals("off")) {
                            requestUpgrade(false);
                        } else if (tag.equals("on")) {
                            requestUpgrade(true);
                        }
                    }
                } else {
                    showMessageDialog(null, "您输入的身份证不是18位。", getResources().getDrawable(R.drawable.warning), false);
                }

            }
        });
        // One listener serves both the cancel button and the back image, so both leave the same
        // way and both notify IdVerifier.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                IdVerifier.getInstance().notifyCallback();
            }
        };
        cancelButton = (Button) this.findViewById(R.id.increase_digit_cancel_button);
        backImage = (ImageView) this.findViewById(R.id.back_image);
        cancelButton.setOnClickListener(closeListener);
        backImage.setOnClickListener(closeListener);
    }


    /**
     * 升位请求接口
     *
     * @param oneClick 是否勾选同意
     */
    void requestUpgrade(Boolean oneClick) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("txCode", "NP1003");
        param.put("Id_Crdt_No", this.cardId);
        param.put("Crdt_No", this.newCardId);
        if (oneClick) {
            param.put("OneClick", "1");
        } else {
            param.put("OneClick", "0");
        }
        param.put("DataDic", "1");
        String appKey = StringTable.getAppKey();
        String url = appKey + StringTable.decode(StringTable.encodedTable2);
        RequestInfo request = new RequestInfo();
        request.url = url;
        request.context = context;
        request.showDialog = true;
        request.handler = responseHandler;
        request.parserClass = CommonOperation.class.getName();
        request.body = param;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * 展示信息对话框
     *
     * @param title     标题
     * @param msg       信息内容
     * @param drawable  标题图标
     * @param toLogin   是否跳转至登录界面
     */
    private void showMessageDialog(String title, String msg, Drawable drawable, final boolean toLogin) {
        DialogUtil.showDialog(context, false, title,
                drawable,
                msg, null, null, this.getResources().getString(R.string.dialog_ok_button),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        if (toLogin) {
                            IncreaseDigitActivity.this.finish();
                            IncreaseDigitActivity.this.returnToLogin();
                        }
                    }
                });
    }
}
