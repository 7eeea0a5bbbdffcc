/*
 * Confirmation step of consumption-order maintenance: it shows the masked card number, the
 * contract entry and a hint naming the masked mobile number. The confirm button is clickable only
 * while the code field holds exactly six characters. Confirming builds an SJD975 request with
 * FUN_CODE "1", the card number and the order number. On success it opens the success activity
 * with the same request map. A self-rescheduling Handler counts the resend button down from 60 and
 * makes it clickable again after the count passes zero.
 */
package com.symetor.loan.mylimit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费订单维护（确认）
 */
public class LoanConsumptionOrderMaintenanceConfirmActivity extends CcbBaseAct {
    /**
     * Set before bindViews, which looks views up through it; cleared on destroy only if it still
     * refers to this activity.
     */
    private static LoanConsumptionOrderMaintenanceConfirmActivity instance;

    private Button confirmButton;
    private Button resendButton;
    private TextView maskedCardView;
    private TextView contractInfoView;
    private CcbEditText checkCodeInput;
    private TextView checkCodeHintView;

    /**
     * Read from CRD_NO in the incoming map; stays null if there is no map.
     */
    private String cardNumber;
    /**
     * Read from Con_Order; sent as CNSPN_SQ and used to look up the contract text.
     */
    private String contractOrderNo;

    /**
     * Forwarded unchanged to the success page. It becomes null if the bundle exists but holds no
     * data_to_send.
     */
    private ParceableMap requestData = new ParceableMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindViews, which displays cardNumber and contractOrderNo.
        readIntentData();
        setContentView(R.layout.lsh_main_consum_inten);
        instance = this;
        setupTitle();
        bindViews();
        RequestHelper.addPendingTag(this.getId());
    }

    @Override
    protected void onDestroy() {
        // Removes the queued countdown messages so the one-second chain stops and never touches
        // views after destroy.
        countdownHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void setupTitle() {
        String title = RequestHelper.getString2(R.string.loan_consum2);
        super.useDefaultTitle(title, false, true);
    }

    private void bindViews() {

        confirmButton = (Button) instance.findViewById(R.id.btn_rd_commit);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" is passed through as FUN_CODE of the SJD975 request.
                sendConfirmRequest("1");
            }
        });
        // Starts unclickable; only the text watcher below makes it clickable again.
        setConfirmEnabled(false);

        checkCodeInput = (CcbEditText) instance.findViewById(com.symetor.android.mif.R.id.et_checkcode);
        checkCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only exactly six characters enable confirm; it starts disabled.
                if (editable.length() == 6) {
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }
            }
        });

        resendButton = (Button) instance.findViewById(R.id.btn_get_checkcode);
        // Starts the 60-second countdown as soon as the page opens, so resend is blocked for the
        // first minute.
        countdownHandler.sendEmptyMessage(60);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 清空上次输入的验证码
                checkCodeInput.setText("");
                // The button is unclickable during a countdown, so this can only restart the count
                // after the previous one has finished.
                countdownHandler.sendEmptyMessage(60);
            }
        });
        checkCodeHintView = (TextView) instance.findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
        checkCodeHintView.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNumber()) + "的手机号发送验证码");

        maskedCardView = (TextView) instance.findViewById(R.id.tv_card_id);
        maskedCardView.setText(LoanDisplayHelper.maskAccount(cardNumber));

        contractInfoView = (TextView) instance.findViewById(R.id.tv_rd_zxht);
        contractInfoView.setText((CharSequence) LoanDisplayHelper.getRepaymentSourceMap().getKey(contractOrderNo));
    }

    private void readIntentData() {
        Bundle bundle = getIntent().getBundleExtra("extra");

        if (bundle != null) {
            requestData = bundle.getParcelable("data_to_send");
            // Without a map, cardNumber and contractOrderNo stay null and only an error is logged.
            if (requestData != null) {
                cardNumber = requestData.getValue("CRD_NO");
                contractOrderNo = requestData.getValue("Con_Order");
                Logger.info("传递过来的数据" + requestData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }

        } else {
            Logger.error("未传递过来的数据2");
        }
    }

    private void sendConfirmRequest(String funCode) {
        final String code = funCode;
        // The request is built and sent inside doTransfer, which is handed to
        // AnnuitySmsHelper.setPendingTransfer, not sent directly.
        AnnuityLoginListener callable = new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("TXCODE", "SJD975");
                param.put("FUN_CODE", code);
                param.put("CRD_NO", cardNumber);
                param.put("CNSPN_SQ", contractOrderNo);
                AnnuitySmsHelper.sendRequest(LoanConsumptionOrderMaintenanceConfirmActivity.this, confirmCallback, param, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(callable);
    }

    /*
    * 设置确认按钮是否可用
    * @param enabled
    */
    private void setConfirmEnabled(boolean enabled) {
        // Only the background and clickability change. The button's enabled state is never
        // touched, so clicks are blocked through setClickable alone.
        if (enabled) {
            confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
            confirmButton.setClickable(enabled);
        } else {
            confirmButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
            confirmButton.setClickable(enabled);
        }

    }

    private EbsBaseHandler confirmCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            if (json != null) {
                boolean isSuccess = json.getBoolean("SUCCESS");
                if (!isSuccess) {
                    // 错误处理
                    handleDefaultErr(json);
                } else {
                    //提交成功，跳转到成功页面
                    Bundle bundle = new Bundle();
                    // The same map this page received is passed on under the same keys, "extra"
                    // and "data_to_send".
                    bundle.putParcelable("data_to_send", requestData);
                    Intent intent = new Intent(LoanConsumptionOrderMaintenanceConfirmActivity.this.mContext,
                            LoanConsumptionOrderMaintenanceSuccessActivity.class);
                    intent.putExtra("extra", bundle);
                    Logger.info("传递数据:\n" + requestData.toString());
                    LoanConsumptionOrderMaintenanceConfirmActivity.this.startActivity(intent);
                }
                // Runs for both outcomes, after the error handling or after the success activity
                // has been started.
                doAfter200(isSuccess);
            }
        }
    };

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the remaining seconds. From 60 the label shows (60), then 59 a
            // second later, down to (0). The next message is -1, which restores the button, so it
            // becomes clickable about 61 seconds after the start.
            int duration = msg.what;

            if (duration < 0) {
                resendButton.setClickable(true);
                resendButton.setText("重新获取");
                resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            } else {
                resendButton.setClickable(false);
                resendButton.setText("重新获取" + "(" + duration + ")");
                resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                // Each message schedules the next with one less second, which makes the chain
                // self-sustaining until it reaches -1 or onDestroy removes it.
                countdownHandler.sendEmptyMessageDelayed(duration - 1, 1000);
            }
        }
    };
}
