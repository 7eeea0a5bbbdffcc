/*
 * Collects the last four account digits, a mobile number and, when the launching intent sets
 * showCode, a check code shown as an image, then sends them as an NLPS01 request and routes the
 * reply. initViews reads the intent, lays out the views and wires the watchers, so the submit
 * button is clickable only while the account field holds exactly four characters and the phone
 * field is non-empty. submit fills the shared request and queues it. The response handler sends
 * replies without "errCode" to handleResult, which picks the next screen or a dialog from
 * respType. showCode and systemTime, both read in initViews, decide whether a check code and the
 * "se" value are actually sent.
 */
package com.symetor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.openservice.OpenInputInfoActivity;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EAccountLoginSetPasswordMainActivity extends CcbCommBaseAct {
    private Context context;
    private View closeView;
    // 提交按钮
    private Button submitButton;
    // 账号后四位
    private EditText accNoLast4Edit;
    // 移动手机号
    private EditText mobileNoEdit;
    // 验证码
    private EditText checkCodeEdit;
    // 验证码框父布局
    private View checkCodeView;
    // 验证码图片父布局
    private View codeContainer;
    // 验证码图片
    private ImageView codeImage;
    // 验证码输入辅助标签
    private TextView helpText;
    // 是否显示验证
    private boolean showCode;
    // 流水号
    private String systemTime;
    /**
     * Every submit reuses this one request object, overwriting its url, context, dialog flag,
     * handler, parser and body before queuing it again.
     */
    private RequestInfo request = new RequestInfo();
    /**
     * The check is a substring test on the whole reply text, so "errCode" appearing anywhere, even
     * inside a value, sends the reply to the base error handling instead of handleResult.
     */
    private EbsBaseHandler responseHandler = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject response) throws JSONException {
            if (response.toString().contains("errCode")) {
                this.handleDefaultErr(response);
            } else {
                EAccountLoginSetPasswordMainActivity.this.handleResult(response);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_activity_e_account_login_set_password_main);
        // The system soft keyboard stays hidden, and input goes through the SecureKeyboard
        // attachments made in initViews.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // context must be set before initViews, because decoding the check code image there calls
        // this.context.getResources().
        context = this;
        initViews();
    }

    void initViews() {
        codeContainer = findViewById(R.id.code_container);
        checkCodeView = findViewById(R.id.check_code_layout);
        codeImage = (ImageView) findViewById(R.id.code_img);
        Intent intent = getIntent();
        // Defaults to false when the extra is missing, which hides both the image container and
        // the check code field.
        this.showCode = intent.getBooleanExtra("showCode", false);
        byte[] data;
        if (this.showCode) {
            data = intent.getByteArrayExtra("data");
            // A missing or empty "data" array leaves the image view without a picture, but the
            // check code views are still made visible below.
            if (data != null && data.length != 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                        data.length);
                BitmapDrawable bd = new BitmapDrawable(this.context.getResources(), bitmap);
                if (bd != null) {
                    this.codeImage.setImageDrawable(bd);
                }
            }
            this.codeContainer.setVisibility(View.VISIBLE);
            this.checkCodeView.setVisibility(View.VISIBLE);
        } else {
            this.codeContainer.setVisibility(View.GONE);
            this.checkCodeView.setVisibility(View.GONE);
        }
        // Read whether or not showCode is set, but submit only sends it as "se" when showCode is
        // true.
        this.systemTime = BtwapUtils.getStringExtra(this, "systemTime");
        this.submitButton = (Button) this.findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EAccountLoginSetPasswordMainActivity.this.submit(EAccountLoginSetPasswordMainActivity.this.context);
            }
        });
        // Starts unclickable with the grey background; only the two text watchers below can make
        // it clickable again.
        this.updateSubmitButton(false);
        this.closeView = this.findViewById(R.id.activity_header_title_close);
        HideKeyboardListener keyboardListener = new HideKeyboardListener(this);
        this.closeView.setOnClickListener(keyboardListener);
        this.accNoLast4Edit = (EditText) this.findViewById(R.id.acc_no_last4_edit);
        this.accNoLast4Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads mobileNoEdit at edit time, which works because that field is assigned
                // further down in initViews before any user typing can fire this; e.g. "123" gives
                // false, "1234" with phone "5" gives true.
                EAccountLoginSetPasswordMainActivity.this.updateSubmitButton(s.length() == 4
                        && EAccountLoginSetPasswordMainActivity.this.mobileNoEdit.getText().length() > 0);
            }
        });
        this.mobileNoEdit = (EditText) this.findViewById(R.id.mobile_no_edit);
        this.mobileNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only with a non-empty phone number and exactly four account
                // digits; clearing the phone field disables it again.
                EAccountLoginSetPasswordMainActivity.this.updateSubmitButton(s.length() > 0
                        && EAccountLoginSetPasswordMainActivity.this.accNoLast4Edit.getText().length() == 4);
            }
        });
        // Each help label hands focus to its matching field through AppHelper.enableFocus.
        this.findViewById(R.id.mobile_no_edit_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus((View) EAccountLoginSetPasswordMainActivity.this.mobileNoEdit);
            }
        });
        this.findViewById(R.id.acc_no_last4_edit_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus((View) EAccountLoginSetPasswordMainActivity.this.accNoLast4Edit);
            }
        });
        this.helpText = (TextView) this.findViewById(R.id.check_code_help);
        this.checkCodeEdit = (EditText) this.findViewById(R.id.check_code_edit);
        // The check code field gets SecureKeyboard with no InputControl, while the account field
        // below gets one built with the CharLayer.DIG layer.
        SecureKeyboard.attach(this.checkCodeEdit, null, null);
        this.helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.enableFocus((View) EAccountLoginSetPasswordMainActivity.this.checkCodeEdit);
            }
        });
        InputControl control = new InputControl(-1, false, true, true, true, false, CharLayer.DIG);
        SecureKeyboard.attach(this.accNoLast4Edit, null, control);
        TextAlignHelper.apply(this);
    }
    /**
     * Toggles background and clickability together rather than calling setEnabled, so the button
     * stays enabled as a view but ignores taps while grey.
     */
    private void updateSubmitButton(boolean enabled) {
        if (enabled) {
            this.submitButton.setBackgroundResource(R.drawable.btn_bg);
            this.submitButton.setClickable(true);
        } else {
            this.submitButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
            this.submitButton.setClickable(false);
        }
    }

    /**
     * Reads all three fields at tap time; the URL is the app key followed by a decoded StringTable
     * entry, and the reply arrives later on responseHandler.
     */
    public void submit(Context context) {
        String mobileNo = mobileNoEdit.getText().toString();
        String accNoLast4 = accNoLast4Edit.getText().toString();
        String checkCode = checkCodeEdit.getText().toString();
        String appKey = StringTable.getAppKey();
        // 后台路径
        String url = appKey + StringTable.decode(StringTable.encodedTable3);
        request.url = url;
        request.context = context;
        request.showDialog = true;
        request.handler = responseHandler;
        request.parserClass = CommonOperation.class.getName();
        // 设置请求参数
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NLPS01");
        body.put("mobleNo", mobileNo);
        body.put("accNoLast4", accNoLast4);
        // The body always carries the same five keys; without showCode, checkCode and se are sent
        // as empty strings rather than left out.
        if (this.showCode) {
            body.put("checkCode", checkCode);
            body.put("se", systemTime);
        } else {
            body.put("checkCode", "");
            body.put("se", "");
        }
        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    /**
     * Uses only the first element of the "response" array; getString throws JSONException if
     * respType or respMsg is absent, so the reply must carry both.
     */
    void handleResult(JSONObject response) throws JSONException {
        JSONObject node = (JSONObject) response.getJSONArray("response").get(0);
        JSONObject result = node.getJSONObject("result");
        String respType = result.getString("respType");
        String respMsg = result.getString("respMsg");
        // "0" opens the confirm screen with the full result JSON and the entered phone number. "1"
        // offers cancel or reset, and reset opens OpenInputInfoActivity. "2" offers cancel or
        // confirm, and confirm closes this screen. Any other respType shows nothing.
        if ("0".equals(respType)) {
            Intent intent = new Intent(context, EAccountLoginSetPasswordConfirmActivity.class);
            intent.putExtra("intentData", result.toString());
            intent.putExtra("mobileNo", this.mobileNoEdit.getText().toString());
            startActivity(intent);
            this.overridePendingTransition(R.anim.activity_in_anim,
                    R.anim.activity_out_anim);
        } else if ("1".equals(respType)) {
            DialogUtil.showDialog(context, false, null, null,
                    respMsg, getResources().getString(R.string.enren_button_cancel),
                    new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.enren_reset), new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            Intent i = new Intent();
                            i.setClass(EAccountLoginSetPasswordMainActivity.this,
                                    OpenInputInfoActivity.class);
                            EAccountLoginSetPasswordMainActivity.this.startActivity(i);
                            EAccountLoginSetPasswordMainActivity.this.overridePendingTransition(R.anim.activity_in_anim,
                                    R.anim.activity_out_anim);
                        }
                    });
        } else if ("2".equals(respType)) {
            DialogUtil.showDialog(context, false, null, null,
                    respMsg, getResources().getString(R.string.enren_button_cancel),
                    new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.enren_comfirm), new DialogUtil.DialogButtonListener() {
                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            dialog.dismiss();
                            EAccountLoginSetPasswordMainActivity.this.finish();
                        }
                    });
        }
    }


}
