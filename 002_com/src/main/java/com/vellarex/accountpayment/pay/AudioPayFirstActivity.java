/*
 * Reads card data from an audio signal through VoicePayer, then either checks the payment and
 * opens AudioPayThreeActivity, or requests a token (and for "0" an SMS record) and opens
 * Audio_UpdatePinActivity to set or change the audio card PIN. Recording starts from initViews,
 * its results arrive in onRecognized, and savePaymentParams picks the branch from operationType.
 * The fields audioParams, ne0001Model and ne0002Model are filled on worker threads and later read
 * on the result callbacks, which forward them as intent extras. Each path leaves this screen
 * through onBackPressed before starting the next one, and every failure path stops the recorder.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.Audio_UpdatePinActivity;
import com.symetor.setting.RequestHelper;
import com.garrorel.libvoicepay.RecognitionCallback;
import com.garrorel.libvoicepay.VoicePayer;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.bean.AudioCarBean;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 读取音频卡信息，之后进入设置/修改密码或支付流程
 *
 * */
public class AudioPayFirstActivity extends BasePayActivity implements RecognitionCallback {
    /**
     * Created in initViews with this activity as its callback; stopped in onDestroy, once card
     * data is read, and on each request failure.
     */
    private VoicePayer voicePayer = null;
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes, passed to startRecording on the first start and on
     * every retry.
     */
    private int timeout = 5 * 60 * 1000;
    private LinearLayout contentLayout;
    private TextView statusText;
    private Button retryButton = null;
    private AudioCarBean audioParams;
    private PaymentInfo paymentInfo;
    /**
     * Shown when recording cannot start; showErrorMessage overwrites it, so after an error such as
     * -3 a later failed start shows "-3\n超时错误" instead of this resource text.
     */
    private String dialogMessage = CcbApplication.jsonResults().context.getResources().getString(R.string.tv_audio_err);
    private String dialogTitle = CcbApplication.jsonResults().context.getResources().getString(R.string.str_Be_reminded);
    private String confirmText = CcbApplication.jsonResults().context.getResources().getString(android.R.string.ok);
    /**
     * Empty or null selects the payment flow, "0" the set-PIN flow, and any other non-empty value
     * the change-PIN flow; initViews replaces this default with the intent extra.
     */
    private String operationType = "";
    private EbsBaseHandler tokenCallback = null;
    private EbsBaseHandler smsCallback = null;
    private String title;
    /**
     * Both are filled by the worker threads or the response handlers below and passed on to
     * Audio_UpdatePinActivity as extras.
     */
    private NetBankResult.NE0001Model ne0001Model = null;
    private NetBankResult.NE0002Model ne0002Model = null;
    /**
     * Cleared in onDestroy so that recognizer or request callbacks arriving after destruction skip
     * their dialogs.
     */
    private boolean activityAlive = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_first);
        // Any exception from initViews is printed and dropped, so the layout stays on screen but
        // recording may never have started.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        operationType = getIntent().getStringExtra("operationType");
        if (!TextUtils.isEmpty(operationType)) {
            ((LinearLayout) findViewById(R.id.ll_audio_info)).setVisibility(View.GONE);
            if ("0".equals(operationType)) {
                title = "设置音频卡密码";
                initTitleBar(title, null);
            } else {
                title = "修改音频卡密码";
                initTitleBar(title, null);
            }
        } else {
            // Payment mode needs this extra; if it is missing, getTitle throws and onCreate
            // swallows the exception before recording starts.
            paymentInfo = getIntent().getParcelableExtra("key_payment_info");
            initTitleBar(paymentInfo.getTitle(), null);

            TextView desp = (TextView) findViewById(R.id.desp);
            // The payment description fills the format placeholder in the string resource, and the
            // result is rendered as HTML.
            desp.setText(Html.fromHtml(String.format(getString(R.string.dont_show_this_option_tips), paymentInfo.getDescription())));
        }

        // Expects the first element of the "response" array to hold "status" and "result"; status
        // "01" stores the token time and chains into fetchSmsModel, any other status shows the
        // server's error.
        tokenCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response != null) {
                    JSONObject responseJsonObject = response.getJSONArray("response").getJSONObject(0);
                    JSONObject resultObject = responseJsonObject.getJSONObject("result");
                    if ("01".equals(responseJsonObject.getString("status"))) {
                        ne0001Model = new NetBankResult.NE0001Model();
                        ne0001Model.data = resultObject.getString("SAS_Tokn_Cur_Ctfn_Tm");

                        Logger.debug("mNE0001Model:" + ne0001Model);

                        fetchSmsModel();
                    } else {
                        RequestHelper.showErrorDialog(resultObject);
                    }
                }
            }
        };

        // On status "01" it leaves this screen and opens the PIN screen with both models, the
        // audio data, the mode and the title; missing fields become empty strings through
        // optString.
        smsCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject response) throws JSONException {
                if (response != null) {
                    JSONObject responseJsonObject = response.getJSONArray("response").getJSONObject(0);
                    JSONObject resultObject = responseJsonObject.getJSONObject("result");
                    if ("01".equals(responseJsonObject.getString("status"))) {
                        onBackPressed();
                        Intent intent = new Intent(AudioPayFirstActivity.this.mContext, Audio_UpdatePinActivity.class);
                        ne0002Model = new NetBankResult.NE0002Model();
                        ne0002Model.smsFlowNo = resultObject.optString("smsFlowNo");
                        ne0002Model.valFlag = resultObject.optString("valFlag");
                        ne0002Model.maxTime = resultObject.optString("maxTime");
                        ne0002Model.resentCount = resultObject.optString("resentcount");
                        ne0002Model.msgIndex = resultObject.optString("msgindex");
                        ne0002Model.smsTitle = resultObject.optString("smsTitle");
                        ne0002Model.customerId = resultObject.optString("cstmerId");
                        Logger.debug("NE0002Model:" + ne0002Model);

                        intent.putExtra("NE0002Model", ne0002Model);
                        intent.putExtra("NE0001Model", ne0001Model);
                        intent.putExtra("KEY_PARAMS_AUDIO", audioParams);
                        intent.putExtra("operationType", operationType);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    } else {
                        RequestHelper.showErrorDialog(resultObject);
                    }
                }
            }
        };

        statusText = (TextView) findViewById(R.id.status_text);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        retryButton = (Button) findViewById(R.id.retry_btn);
        retryButton.setVisibility(View.GONE);
        // Passing this as the RecognitionCallback routes results to onProgress and onRecognized.
        voicePayer = new VoicePayer(CcbApplication.jsonResults().context, this);
        startGarroRel();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.retry_btn) {
            startGarroRel();
        }

    }

    @Override
    public void onDestroy() {
        activityAlive = false;
        if (voicePayer != null) {
            voicePayer.stop();
        }
        super.onDestroy();
    }

    public void startGarroRel() {
        // A false return means recording did not start: the dialog's confirm leaves the screen. A
        // true return shows the content area while listening.
        boolean audioOK = voicePayer.startRecording(timeout);
        if (!audioOK) {
            DialogUtil.showDialog(CcbApplication.jsonResults().context, true,
                    dialogTitle, null, dialogMessage, null, null, confirmText,
                    new DialogUtil.DialogButtonListener() {

                        @Override
                        public void onDialogButtonClicked(Dialog dialog) {
                            // The checks make a second click on an already closed dialog do
                            // nothing, so onBackPressed runs at most once from it.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                                onBackPressed();
                                contentLayout.setVisibility(View.GONE);
                            }
                        }
                    });

        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(long time) {
    }

    @Override
    public void onRecognized(int errCode, String cardNum, String cvn2,
                             String dexp, String vi, String audioMsg) {
        // Any nonzero code goes to showErrorMessage, including 1, which there means decoding is in
        // progress rather than a failure.
        if (errCode != 0) {
            showErrorMessage(errCode, audioMsg);
        } else {
            savePaymentParams(audioMsg, cardNum, dexp, cvn2, vi);
        }
    }

    private void showErrorMessage(int errCode, String audioMsg) {
        String errMsg = "";
        // Codes -1 to -5 get fixed messages; every other code, 1 included, falls to the default
        // text.
        switch (errCode) {
            case -1:
                errMsg = "麦克风打开失败";
                break;
            case -2:
                errMsg = "文件访问错误";
                break;
            case -3:
                errMsg = "超时错误";
                break;
            case -5:
                errMsg = "用户退出";
                break;
            case -4:
                errMsg = "未知错误";
                break;
            default:
                errMsg = "音频信息解析出错";
                break;
        }

        // For code 1 only the status text changes; the errMsg picked above is not used and no
        // dialog appears.
        if (errCode == 1) { // 解析进度，更新状态文字

            String progress = CcbApplication.jsonResults().context.getResources().getString(R.string.audio_progress_analysis);
            statusText.setText(progress);

        } else {    // pop up prompt dialog
            if (activityAlive) {
                // Stored in the field, so for -3 this becomes "-3\n超时错误", and the same text is
                // reused by startGarroRel's failure dialog.
                dialogMessage = errCode + "\n" + errMsg;
                DialogUtil.showDialog(CcbApplication.jsonResults().context, true,
                        dialogTitle, null, dialogMessage, null, null,
                        confirmText, new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                    onBackPressed();
                                }
                            }
                        });
            }
        }
    }

    private void savePaymentParams(final String audioMsg, final String cardNum, final String dexp, final String dcvn2, final String vi) {
        // Hides the listening area and stops the recorder before any network work, so the
        // microphone is released once the card data has arrived.
        contentLayout.setVisibility(View.GONE);
        voicePayer.stop();
        StringBuilder sb = new StringBuilder();
        // The card number, expiry and cvn2 are written as "***", while audioMsg and vi are logged
        // as received.
        sb.append("audioMsg:").append(audioMsg)
                .append("\n cardNum:").append("***")
                .append("\n dexp:").append("***")
                .append("\n dcvn2:").append("***")
                .append("\n vi").append(vi);
        Logger.debug(">>>>>>>>>>>>>>>>"+sb.toString());
        audioParams = new AudioCarBean();
        audioParams.setCardNum(cardNum);
        audioParams.setAudioMsg(audioMsg);
        audioParams.setCvn2(dcvn2);
        audioParams.setExpiryDate(dexp);
        audioParams.setVi(vi);

        // Empty operationType means payment mode, which validates the payment; otherwise the PIN
        // flow starts with the token request.
        if(TextUtils.isEmpty(operationType)){
            new CheckPaymentTask(AudioPayFirstActivity.this).execute();
        }else{
            fetchTokenInfo();
        }

    }

    /**
     * Requests NE0001 for the recognized card number on a worker thread and stores the token in
     * ne0001Model. On "0" it then fetches the SMS record; for a PIN change it opens the PIN screen
     * directly with no NE0002Model extra.
     */
    private void fetchTokenInfo() {
        new WorkerThread(AudioPayFirstActivity.this) {

            @Override
            protected Object runInBackground(Object... params) throws FrameworkException {
                final Context ctx = AudioPayFirstActivity.this.getBaseContext();
                String acctStr = audioParams.getCardNum();

                // extraResult is a static field that the request reads; it is set from this
                // device's info before every NE request here.
                NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(ctx);
                String token = NetbankInterface.requestNE0001(ctx, "", acctStr);

                ne0001Model = new NetBankResult.NE0001Model();
                ne0001Model.data = token;

                Logger.debug("mNE0001Model:" + ne0001Model);
                return null;
            }

            @Override
            protected void onResult(Object result) {
                if ("0".equals(operationType)) {
                    fetchSmsModel();
                } else {
                    Intent intent = new Intent(AudioPayFirstActivity.this.mContext, Audio_UpdatePinActivity.class);
                    intent.putExtra("NE0001Model", ne0001Model);
                    intent.putExtra("KEY_PARAMS_AUDIO", audioParams);
                    intent.putExtra("operationType", operationType);
                    intent.putExtra("title", title);
                    // This screen is left before the PIN screen starts, the same order used by
                    // every success path.
                    AudioPayFirstActivity.this.onBackPressed();
                    AudioPayFirstActivity.this.startActivity(intent);
                }
            }

            @Override
            protected void onCancel() {
                // A cancelled request also leaves the screen, so the user is never left on a
                // stopped recorder.
                AudioPayFirstActivity.this.onBackPressed();
            }

            // This worker reports failures through onProgress, so it shows the message, closes the
            // screen once it is confirmed and runs the shared failure handling.
            @Override
            protected void onProgress(String value) {
                AudioPayFirstActivity.this.showRequestError(value);
                AudioPayFirstActivity.this.handleRequestFailure();
            }
        }.execute2();
    }

    /**
     * 请求失败后停止录音，麦克风随之释放
     */
    private void handleRequestFailure() {
        // Also called from CheckPaymentTask's error paths indirectly through its own
        // voicePayer.stop calls; stopping twice is the normal case after savePaymentParams.
        voicePayer.stop();
    }

    private void showRequestError(String message) {
        // Skips the dialog once the activity has been destroyed, so nothing is shown against a
        // dead window.
        if (!activityAlive) {
            return;
        }
        DialogUtil.showDialog(CcbApplication.jsonResults().context, true,
                dialogTitle, null, message, null, null,
                confirmText, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        // Unlike the other dialogs here, the screen is left even when the dialog
                        // was no longer showing.
                        onBackPressed();
                    }
                });
    }

    /**
     * Requests NE0002 for the card number on a worker thread. It is reached from fetchTokenInfo
     * only in mode "0", so ne0001Model is already set when onResult forwards both models.
     */
    private void fetchSmsModel() {
        new WorkerThread(AudioPayFirstActivity.this) {
            @Override
            protected Object runInBackground(Object... params) throws FrameworkException {
                final Context ctx = AudioPayFirstActivity.this.getBaseContext();
                String acctStr = audioParams.getCardNum();

                NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(ctx);
                ne0002Model = NetbankInterface.requestNE0002(ctx, acctStr);

                Logger.debug("NE0002Model:" + ne0002Model);

                return null;
            }

            @Override
            protected void onResult(Object result) {
                Intent intent = new Intent(AudioPayFirstActivity.this.mContext, Audio_UpdatePinActivity.class);
                intent.putExtra("NE0002Model", ne0002Model);
                intent.putExtra("NE0001Model", ne0001Model);
                intent.putExtra("KEY_PARAMS_AUDIO", audioParams);
                intent.putExtra("operationType", operationType);
                intent.putExtra("title", title);
                AudioPayFirstActivity.this.onBackPressed();
                AudioPayFirstActivity.this.startActivity(intent);
            }

            @Override
            protected void onCancel() {
                AudioPayFirstActivity.this.onBackPressed();
            }

            @Override
            protected void onProgress(String value) {
                AudioPayFirstActivity.this.showRequestError(value);
                AudioPayFirstActivity.this.handleRequestFailure();
            }
        }.execute2();
    }

    /**
     * Payment-mode check run after recognition: it requests AC0015 for the payment's branch id and
     * reports a null result or a failed result through publishProgress after stopping the
     * recorder.
     */
    public class CheckPaymentTask extends LoadingAsyncTask {

        public CheckPaymentTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {

            // paymentInfo is set only in payment mode, which is the only mode that starts this
            // task.
            NetBankResult.AC0015Model ac0015Model = NetbankInterface.requestAC0015(AudioPayFirstActivity.this.mContext, paymentInfo.getBranchid());

            if(ac0015Model == null){
                // A null model is treated as a network failure and gets the generic hint, while a
                // failed model shows its code and message, for example "E01\nmessage".
                publishProgress(AudioPayFirstActivity.this.getString(R.string.network_exception_hint));
                voicePayer.stop();
            }else if(!ac0015Model.success){
                publishProgress(ac0015Model.errorCode + "\n" + ac0015Model.errorMsg);
                voicePayer.stop();
            }

            return null;
        }

        @Override
        protected void onSuccess(Object result) {

            // Moves on only when the shared account result holds a token time; otherwise it
            // returns and stays on this screen.
            if(TextUtils.isEmpty(NetbankInterface.accountResult.sasTokenCurCertTime)){
                return;
            } else {
                // On success, the screen is left and the payment continues in
                // AudioPayThreeActivity with the audio data and the original payment info.
                AudioPayFirstActivity.this.onBackPressed();
                Intent intent = new Intent();
                intent.setClass(AudioPayFirstActivity.this.mContext, AudioPayThreeActivity.class);
                intent.putExtra("KEY_PARAMS_AUDIO", audioParams);
                intent.putExtra("key_payment_info", paymentInfo);
                AudioPayFirstActivity.this.startActivity(intent);

                // Called after startActivity so the slide animation applies to this transition.
                AudioPayFirstActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_stay);
            }
        }

        @Override
        protected void onFailure() {
            super.onFailure();
        }

        @Override
        protected void onDismiss() {
            // A dismissal also leaves the screen, so the result paths above and this callback both
            // end with onBackPressed.
            AudioPayFirstActivity.this.onBackPressed();
        }
    }
}
