/*
 * Screen for entering an SMS verification code. On creation it reads the title, transaction code
 * and SMS transaction code from the intent and sends the first code request at once. Each request
 * starts a one-second countdown that keeps the resend button disabled. After the allowed number of
 * sends it shows a logout dialog instead of requesting again. Both buttons report the typed code
 * to the listener held by MbsTransferEditDialogHelper and then close. The back key is swallowed.
 */
package com.symetor.ibank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主 类：用于校验手机验证码
 */
public class EbsSmsCodeDialog extends CcbCommBaseAct {

    private TextView tv_dlg_title = null;
    private Button leftButton = null;
    private Button rightButton = null;
    private String title = "";
    private String txCode="";// 哪个交易码
    private String smsTxCode="";// 获取手机验证码的交易码

    private EditText et_checkcode = null;
    private TextView tv_checkcode_info = null;
    private Button btn_checkcode = null;
    private int repTime = 60;
    private int msgcount;
    private int defaultMsgcount = 3;
    private Handler handlerNextCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbs_my_commondialog);

        Intent it = getIntent();
        // If the intent exists but lacks an extra, getStringExtra yields null rather than "", so
        // these fields can be null.
        title = it == null ? "" : it.getStringExtra("title");
        txCode=it == null ? "" : it.getStringExtra("txCode");
        smsTxCode=it == null ? "" : it.getStringExtra("smsTxCode");
        init();
    }

    private void init() {
        // The root view is sized to wrap its content in width and to the full display height.
        FrameLayout.LayoutParams parames = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, getWindowManager()
                .getDefaultDisplay().getHeight());

        findViewById(R.id.rootview).setLayoutParams(parames);

        leftButton = (Button) findViewById(R.id.dlg_left_btn);
        rightButton = (Button) findViewById(R.id.dlb_right_btn);
        tv_dlg_title = (TextView) findViewById(R.id.tv_dlg_title);
        tv_dlg_title.setText(title);

        et_checkcode = (EditText) findViewById(R.id.et_checkcode);
        tv_checkcode_info = (TextView) findViewById(R.id.tv_checkcode_info);
        btn_checkcode = (Button) findViewById(R.id.btn_checkcode);

        // 初始化时，自动执行获取验证码
        initNextCodeHandler();

        // The countdown handler must exist before performClick, because the click listener posts
        // to it immediately. performClick then sends the first code request without any user
        // action.
        btn_checkcode.setOnClickListener(checkCodeClickListener);
        btn_checkcode.performClick();

        // 输入验证码
        SecureKeyboard.attach(et_checkcode, null, null);

        // The listener is fetched once at creation; if it is null, both buttons just close the
        // screen.
        final MbsTransferEditDialogHelper.TransferEditDialogLisenter lisenter = MbsTransferEditDialogHelper
                .getInstance().getDialogLisenter();

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenter != null) {
                    lisenter.onCancleResult(et_checkcode.getText().toString());// 取消
                }
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisenter != null) {
                    lisenter.onConfirmResult(et_checkcode.getText().toString());// 确定
                }
                finish();
            }
        });

    }

    /**
     * Not calling super means the back key only logs. The screen can be left only through the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
        Logger.debug("------------------>>>返回键");
        return;
    }

    @Override
    protected void onDestroy() {
        if (handlerNextCode != null) {
            // Passing null removes every pending message for this handler, which ends the
            // self-reposting countdown chain.
            handlerNextCode.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    // 发送手机短信验证码
    private View.OnClickListener checkCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            et_checkcode.setText(null);
            // Posting repTime - 1 shows "(59)" immediately and counts down once per second. The
            // button becomes clickable again when the value reaches 0.
            handlerNextCode.sendEmptyMessage(repTime - 1);

            // msgcount starts at 0, so the first three clicks (counts 0, 1, 2) send a request and
            // the fourth, at count 3, shows the logout dialog. The count still rises after that.
            if (-1 != msgcount && msgcount >= defaultMsgcount) {
                RequestHelper.showLogoutDialog(EbsSmsCodeDialog.this);
            } else {
                // 区分SJ5005还是SJ5007
                if("SJ5005".equals(smsTxCode)){
                    requestSJ5005();
                }else{
                    requestSJ5007();
                }
            }
            msgcount++;
        }
    };

    private EbsBaseHandler checkCodeHandler = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if (json.has("mobile")) {
                tv_checkcode_info.setText("已向您"
                        + AppHelper.maskMiddleDigits(json.optString("mobile"))
                        + "的手机号发送验证码");
            } else {
                tv_checkcode_info.setText("已向您"
                        + AppHelper.maskMiddleDigits(CcbApplication.getInstance().getMobile())
                        + "的手机号发送验证码");
            }
        }
    };

    /**
     * Only registers a pending transfer with AnnuitySmsHelper. The SJ5005 parameters are built and
     * sent only when doTransfer is invoked, with SIGNDATA left empty.
     */
    private void requestSJ5005() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                final Map mapParams = new HashMap<>();
                mapParams.put("TXCODE", "SJ5005");
                mapParams.put("V_TXCODE", txCode);
                mapParams.put("USERID", CcbApplication.getInstance().getLoginUserId()); // 客户号
                mapParams.put("BRANCHID", CcbApplication.getInstance().getBranchId()); // 分行代码
                mapParams.put("SIGNDATA", "");

                AnnuitySmsHelper.sendDelayedRequest(mContext, mapParams, 0,
                        checkCodeHandler, false, AnnuityUrls.url);
            }
        });
    }

    /**
     * Same flow as requestSJ5005 with TXCODE SJ5007, adding Svc_ID "1" and the customer ID from
     * the application.
     */
    private void requestSJ5007() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                Map mapParams = new HashMap<>();
                mapParams.put("TXCODE", "SJ5007");
                mapParams.put("V_TXCODE", txCode);
                mapParams.put("USERID", CcbApplication.getInstance().getLoginUserId()); // 客户号
                mapParams.put("BRANCHID", CcbApplication.getInstance().getBranchId()); // 分行代码
                mapParams.put("SIGNDATA", "");
                mapParams.put("Svc_ID", "1");
                mapParams.put("Cst_ID", CcbApplication.getInstance().getCustomerId());

                AnnuitySmsHelper.sendDelayedRequest(mContext, mapParams, 0,
                        checkCodeHandler, false, AnnuityUrls.url);
            }
        });
    }

    private void initNextCodeHandler() {
        // The null check keeps one handler for the screen's lifetime. The no-argument Handler
        // binds to the looper of the thread that creates it, here the one running onCreate.
        if (handlerNextCode == null) {
            handlerNextCode = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int what = msg.what;
                    // msg.what holds the seconds remaining. Each positive value disables the
                    // button, shows the count and posts what - 1 one second later.
                    if (what > 0) {
                        btn_checkcode.setClickable(false);
                        btn_checkcode.setText("重新获取" + "(" + what + ")");
                        btn_checkcode.setBackgroundResource(com.symetor.common.R.drawable.mbs_btn_bg_gray_normal);
                        // Messages still queued are removed when the screen is destroyed.
                        handlerNextCode.sendEmptyMessageDelayed(what - 1, 1000);
                    } else {
                        btn_checkcode.setClickable(true);
                        btn_checkcode.setText("重新获取");
                        btn_checkcode.setBackgroundResource(R.drawable.mbs_input_small_button_style);
                    }
                }
            };
        }
    }
}
