/*
 * Runs one step of an account-opening flow: the user enters an account password and an SMS
 * verification code, and the screen submits them to the server and chooses the next screen from
 * the reply. A ResultMap passed in the "openMap" extra supplies accountParams. Every handler reads
 * that map, the password response adds fields to it, and the same map is sent on in a new
 * ResultMap. The countdownHandler locks the resend button while a countdown runs. Each resend
 * click raises the message index and the resend count, submits an SMS request and restarts the
 * countdown, until the count passes the limit read from the map. When eAccFlag is "0", the banner
 * is hidden and no password is required.
 */
package com.symetor.openservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.HideKeyboardListener;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInputAccountPwdActivity extends CcbCommBaseAct
{
    private ImageView backButton;
    private ImageView closeButton;
    private Context context;
    /**
     * Shared map taken from the incoming ResultMap. It is read by initViews and both click paths,
     * the password response writes new fields into it, and it is then forwarded to the next
     * activity.
     */
    private HashMap<String, Object> accountParams;
    private ResultMap serializableMap;
    /**
     * Set to this activity in onCreate, while context holds the application's mainContext. Toasts
     * and dialogs get both.
     */
    private Context appContext;
    private CcbSafePasswordEditText pwdInput;
    private EditText codeInput;
    private Button resendButton;
    private Button confirmButton;
    private TextView pwdLabel;
    /**
     * Both request objects are created once and refilled on every click, so every submission
     * reuses the same instance.
     */
    private RequestInfo pwdRequest = new RequestInfo();
    private RequestInfo smsRequest = new RequestInfo();
    private TextView tipText;
    private TextView codeLabel;
    /**
     * Number of resend clicks so far. It is compared against maxResendCount and sent as "num" with
     * each SMS request.
     */
    private int resendCount = 0;
    /**
     * Index shown in the code hint and sent as "msgIndex". It starts from the map's "msgindex",
     * and each resend click raises it by one.
     */
    private int msgIndex;
    /**
     * Starting value of the countdown. It falls back to 60 when the map's numbers can't be parsed.
     */
    private int countdownSeconds;
    private int maxResendCount;
    private RelativeLayout hiddenLayout = null;
    private View hiddenView = null;

    private final EbsBaseHandler smsResponseHandler = new EbsBaseHandler() {
        protected void handleRightJson(final JSONObject response) throws JSONException {
            // The code reaches into response[0].result.retValue and only logs it, so an SMS reply
            // never changes the screen.
            final JSONObject firstResponse = (JSONObject)response.getJSONArray("response").get(0);
            final JSONObject result = firstResponse.getJSONObject("result");
            final String retValue = result.getString("retValue");
            Logger.debug(retValue);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tac_open_input_account_pwd_layout);
        this.appContext = this;
        this.context = CcbApplication.getInstance().mainContext;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing "openMap" extra makes extras.get return null, and getValues then throws here.
        this.serializableMap = ((ResultMap)extras.get("openMap"));
        this.accountParams = this.serializableMap.getValues();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The countdown re-posts itself every second. Removing the pending messages stops it from
        // touching the views after the activity is destroyed.
        this.countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        // An eAccFlag of "0" hides the banner here and later skips both the password-length
        // binding and the password check in confirmClickListener. For any other value,
        // hiddenLayout and hiddenView stay null.
        String personelCustomer=(String)this.accountParams.get("eAccFlag");
        if ("0".equals(personelCustomer)){
            this.hiddenLayout = ((RelativeLayout) findViewById(R.id.hidden_banner));
            this.hiddenLayout.setVisibility(View.GONE);
            this.hiddenView = (findViewById(R.id.hidden_banner_bottom));
            this.hiddenView.setVisibility(View.GONE);
        }

        this.backButton = ((ImageView)findViewById(R.id.im_back));
        this.closeButton = ((ImageView)findViewById(R.id.im_close));
        this.resendButton = ((Button)findViewById(R.id.resend_btn));
        this.confirmButton = ((Button)findViewById(R.id.btn_input_account_confirm));
        this.tipText = ((TextView)findViewById(R.id.input_pwd_tip));
        this.pwdLabel = ((TextView)findViewById(R.id.account_pwd_prompt));
        this.pwdInput = ((CcbSafePasswordEditText)findViewById(R.id.account_pwd_input));

        InputControl pwdInputControl = new InputControl(6, true, false, false, true, false, CharLayer.SYM);
        SecureKeyboard.attach(this.pwdInput, null, pwdInputControl);
        EditTextHelper.bindInput(this.pwdInput, this.appContext);
        this.pwdLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppHelper.enableFocus(OpenInputAccountPwdActivity.this.pwdInput);
            }
        });

        this.codeLabel = ((TextView)findViewById(R.id.input_pwd_prompt));
        this.codeInput = ((EditText)findViewById(R.id.input_pwd_input));

        try {
            // The three values are parsed in order, and the first failure jumps to the catch. If
            // "maxtime" is bad, the two earlier values are kept. If "resentCount" is bad, msgIndex
            // and maxResendCount stay 0. In every failure case countdownSeconds becomes 60.
            this.maxResendCount = Integer.valueOf((String)this.accountParams.get("resentCount")).intValue();
            this.msgIndex = Integer.valueOf((String)this.accountParams.get("msgindex")).intValue();
            this.countdownSeconds = Integer.valueOf((String)this.accountParams.get("maxtime")).intValue();
        }
        catch (Exception e){
            Logger.error(e.toString());
            this.countdownSeconds = 60;
        }
        String str = (String) this.accountParams.get("secMsg");
        if (!(BtwapUtils.isEmpty(str)))
            this.tipText.setText(str);
        else {
            this.tipText.setVisibility(View.GONE);
        }
        // Indices below 10 use the action1 prefix and larger ones use the action prefix. Both
        // share the action2 suffix: a msgIndex of 7 gives action1 + "7" + action2, while 12 gives
        // action + "12" + action2.
        if (this.msgIndex < 10)
            this.codeInput.setHint(getResources().getString(R.string.open_input_pwd_hint_action1) + this.msgIndex + getResources().getString(R.string.open_input_pwd_hint_action2));
        else {
            this.codeInput.setHint(getResources().getString(R.string.open_input_pwd_hint_action) + this.msgIndex + getResources().getString(R.string.open_input_pwd_hint_action2));
        }
        SecureKeyboard.attach(this.codeInput, null, null);
        EditTextHelper.bindInput(this.codeInput, this.appContext);
        this.codeLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppHelper.enableFocus(OpenInputAccountPwdActivity.this.codeInput);
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                OpenInputAccountPwdActivity.this.finish();
                OpenInputAccountPwdActivity.this.overridePendingTransition(R.anim.holder, R.anim.push_right_out);
            }
        });
        // Back goes through HideKeyboardListener, while close finishes directly with the slide-out
        // animation.
        View.OnClickListener onBackListener = new HideKeyboardListener(this);
        this.backButton.setOnClickListener(onBackListener);
        this.confirmButton.setOnClickListener(this.confirmClickListener);
        this.resendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The code field is cleared so that a code typed for the previous message is not
                // submitted with the new index.
                OpenInputAccountPwdActivity.this.codeInput.setText("");
                OpenInputAccountPwdActivity.this.resendCount++;
                OpenInputAccountPwdActivity.this.msgIndex++;
                // The message index wraps around after two digits
                if (OpenInputAccountPwdActivity.this.msgIndex > 99) {
                    OpenInputAccountPwdActivity.this.msgIndex = 1;
                }

                // Uses the same below-10 and 10-or-more split as initViews, so the hint format
                // matches after the index changes or wraps.
                if (OpenInputAccountPwdActivity.this.msgIndex > 9)
                    OpenInputAccountPwdActivity.this.codeInput.setHint(OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_pwd_hint_action) + OpenInputAccountPwdActivity.this.msgIndex + OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_pwd_hint_action2));
                else {
                    OpenInputAccountPwdActivity.this.codeInput.setHint(OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_pwd_hint_action1) + OpenInputAccountPwdActivity.this.msgIndex + OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_pwd_hint_action2));
                }
                // The count is raised before this check. With maxResendCount 3, clicks one to
                // three send SMS requests, and the fourth shows the warning dialog instead, with
                // no request and no new countdown.
                if (OpenInputAccountPwdActivity.this.resendCount > OpenInputAccountPwdActivity.this.maxResendCount)
                    OpenInputAccountPwdActivity.this.showWarningDialog(OpenInputAccountPwdActivity.this.appContext, OpenInputAccountPwdActivity.this.context, OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_pwd_err_toast));
                else {
                    try {
                        String str=StringTable.getAppKey();
                        str+=StringTable.decode(StringTable.ebsUrl);
                        OpenInputAccountPwdActivity.this.smsRequest.url = str;
                        OpenInputAccountPwdActivity.this.smsRequest.showDialog = false;
                        OpenInputAccountPwdActivity.this.smsRequest.handler = OpenInputAccountPwdActivity.this.smsResponseHandler;
                        OpenInputAccountPwdActivity.this.smsRequest.parserClass = CommonOperation.class.getName();
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("txCode", "NP0008");
                        // A missing "secFlow", "maxtime" or "mobileNo" makes toString throw. The
                        // catch only logs it, so no request is sent, but the countdown below still
                        // restarts.
                        params.put("smsFlowNo", OpenInputAccountPwdActivity.this.accountParams.get("secFlow").toString());
                        params.put("msgIndex", OpenInputAccountPwdActivity.this.msgIndex + "");
                        params.put("branchCode", "*");
                        params.put("num", OpenInputAccountPwdActivity.this.resendCount + "");
                        params.put("timeStr", OpenInputAccountPwdActivity.this.accountParams.get("maxtime").toString());
                        params.put("mobileNo", OpenInputAccountPwdActivity.this.accountParams.get("mobileNo").toString());

                        OpenInputAccountPwdActivity.this.smsRequest.body = params;
                        RequestQueue.getInstance().submit(OpenInputAccountPwdActivity.this.smsRequest);
                    }
                    catch (Exception e){
                        Logger.error(e.toString());
                    }
                    // Restarts the countdown from the full length after each resend. The button
                    // was clickable, so the previous countdown had already reached -1.
                    OpenInputAccountPwdActivity.this.countdownHandler.sendEmptyMessage(OpenInputAccountPwdActivity.this.countdownSeconds);
                }
            }
        });
        // Starts the first countdown as soon as the screen opens, so the resend button is locked
        // at first.
        this.countdownHandler.sendEmptyMessage(this.countdownSeconds);
        ButtonValidationBinder validationBinder = new ButtonValidationBinder();
        // Confirm starts disabled, and the binder ties its enabled state to the code field. When
        // eAccFlag is not "0", the binder also ties it to a password length of 6.
        validationBinder.setButtonEnabled(this.confirmButton, false);
        validationBinder.bindEditText(this.codeInput, this.confirmButton);
        personelCustomer=(String)this.accountParams.get("eAccFlag");
        if (!("0".equals(personelCustomer))){
            validationBinder.bindEditTextLength(this.pwdInput, this.confirmButton, 6);
        }
    }

    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Typed as Object, but the values are Strings from toString. validateCode is put into
            // the body as is.
            Object validateCode = OpenInputAccountPwdActivity.this.codeInput.getText().toString();
            Object password = OpenInputAccountPwdActivity.this.pwdInput.getText().toString();
            String personelCustomer = (String) OpenInputAccountPwdActivity.this.accountParams.get("eAccFlag");
            // The length check applies only when eAccFlag is not "0". An empty or shorter-than-6
            // password shows a toast and returns before any request is built.
            if (!("0".equals(personelCustomer))) {
                if ((BtwapUtils.isEmpty((String) password)) || (((String) password).length() < 6)) {
                    CommToast.show(OpenInputAccountPwdActivity.this.appContext, OpenInputAccountPwdActivity.this.context, OpenInputAccountPwdActivity.this.getResources().getString(R.string.open_input_account_pwd_toast));
                    return;
                }
            }
            String str=StringTable.getAppKey();
            str+=StringTable.decode(StringTable.ebsUrl);
            // Unlike smsRequest, this request gets a context, and it leaves showDialog at its
            // default.
            OpenInputAccountPwdActivity.this.pwdRequest.context = OpenInputAccountPwdActivity.this.appContext;
            OpenInputAccountPwdActivity.this.pwdRequest.url = str;
            OpenInputAccountPwdActivity.this.pwdRequest.handler = OpenInputAccountPwdActivity.this.pwdResponseHandler;
            OpenInputAccountPwdActivity.this.pwdRequest.parserClass = CommonOperation.class.getName();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("txCode", "NK0003");
            params.put("accNo", (String) OpenInputAccountPwdActivity.this.accountParams.get("accNo"));
            params.put("userName", (String) OpenInputAccountPwdActivity.this.accountParams.get("userName"));
            params.put("checkCode", (String) OpenInputAccountPwdActivity.this.accountParams.get("checkCode"));
            params.put("systemTime", (String) OpenInputAccountPwdActivity.this.accountParams.get("systemTime"));
            params.put("mobileNo", (String) OpenInputAccountPwdActivity.this.accountParams.get("mobileNo"));
            // The password sent and later stored comes from getVisibilitext, not from getText.
            params.put("accPsw", OpenInputAccountPwdActivity.this.pwdInput.getVisibilitext().toString());
            params.put("tmpWapVer", (String) OpenInputAccountPwdActivity.this.accountParams.get("tmpWapVer"));
            // The map's "secFlag" and "secFlow" go out under the names valFlag and flowNo.
            params.put("valFlag", (String) OpenInputAccountPwdActivity.this.accountParams.get("secFlag"));
            params.put("flowNo", (String) OpenInputAccountPwdActivity.this.accountParams.get("secFlow"));
            params.put("valCode", validateCode);
            params.put("eAccFlag", (String) OpenInputAccountPwdActivity.this.accountParams.get("eAccFlag"));
            OpenInputAccountPwdActivity.this.pwdRequest.body = params;
            RequestQueue.getInstance().submit(OpenInputAccountPwdActivity.this.pwdRequest);
            // Stored in the shared map after submission, so the screens opened by
            // pwdResponseHandler receive the password as "accPsw".
            OpenInputAccountPwdActivity.this.accountParams.put("accPsw", OpenInputAccountPwdActivity.this.pwdInput.getVisibilitext().toString());
        }
    };

    private final EbsBaseHandler pwdResponseHandler = new EbsBaseHandler() {
        protected void handleRightJson(final JSONObject response) throws JSONException {
            // Any reply whose text contains "errCode", anywhere in it, goes to handleDefaultErr,
            // and nothing below runs.
            if (response.toString().contains("errCode"))
                handleDefaultErr(response);
            else {
                // The fields read with getString are required: a missing one throws JSONException
                // before the map is changed. The rest are read through AppHelper.getJsonString.
                final JSONObject firstResponse = (JSONObject)response.getJSONArray("response").get(0);
                final JSONObject result = firstResponse.getJSONObject("result");
                final String retValue = result.getString("retValue");
                final String idType = result.getString("idType");
                final String idNumber = result.getString("idNumber");
                final String encryptPwd = result.getString("encryptPwd");
                final String sex = result.getString("sex");
                final String accOpenBran = result.getString("accOpenBran");
                final String idTypeDesc = AppHelper.getJsonString(result, "idTypeDesc");
                final String isShow = AppHelper.getJsonString(result, "isShow");
                final String netCus = AppHelper.getJsonString(result, "netCus");
                final String netName = AppHelper.getJsonString(result, "netName");
                final String eCustNm = AppHelper.getJsonString(result, "eCustNm");
                final String platformFlag = AppHelper.getJsonString(result, "platformFlag");
                // All returned fields are copied into accountParams before retValue is checked.
                // Even a "3" reply leaves them in the map.
                OpenInputAccountPwdActivity.this.accountParams.put("netCus", netCus);
                OpenInputAccountPwdActivity.this.accountParams.put("netName", netName);
                OpenInputAccountPwdActivity.this.accountParams.put("eCustNm", eCustNm);
                OpenInputAccountPwdActivity.this.accountParams.put("platformFlag", platformFlag);
                OpenInputAccountPwdActivity.this.accountParams.put("accOpenBran", accOpenBran);
                OpenInputAccountPwdActivity.this.accountParams.put("encryptPwd", encryptPwd);
                OpenInputAccountPwdActivity.this.accountParams.put("idType", idType);
                OpenInputAccountPwdActivity.this.accountParams.put("idNumber", idNumber);
                OpenInputAccountPwdActivity.this.accountParams.put("sex", sex);
                OpenInputAccountPwdActivity.this.accountParams.put("idTypeDesc", idTypeDesc);
                OpenInputAccountPwdActivity.this.accountParams.put("isShow", isShow);
                // A retValue of "3" shows a toast and keeps the user on this screen. "0" opens
                // OpenConfirmActivity, "1" opens OpenInputCredentialsCodeActivity, and "2" opens
                // OpenInputValidateActivity.
                if ("3".equals(retValue)) {
                    CommToast.show(OpenInputAccountPwdActivity.this.appContext, OpenInputAccountPwdActivity.this.context, OpenInputAccountPwdActivity.this.getResources().getString(R.string.ta_res_zh_cn_8010005));
                    return;
                }else {
                    Intent intent = new Intent();
                    if ("0".equals(retValue))
                        intent.setClass(OpenInputAccountPwdActivity.this, OpenConfirmActivity.class);
                    else if ("1".equals(retValue))
                        intent.setClass(OpenInputAccountPwdActivity.this, OpenInputCredentialsCodeActivity.class);
                    else if ("2".equals(retValue)) {
                        intent.setClass(OpenInputAccountPwdActivity.this, OpenInputValidateActivity.class);
                    }
                    final ResultMap resultMap = new ResultMap();
                    // The next screen receives the same accountParams map, now holding the
                    // response fields and "accPsw", wrapped under the same "openMap" key this
                    // activity read.
                    resultMap.setValues(OpenInputAccountPwdActivity.this.accountParams);
                    final Bundle bundle = new Bundle();
                    bundle.putSerializable("openMap", resultMap);
                    intent.putExtras(bundle);
                    OpenInputAccountPwdActivity.this.startActivity(intent);
                    OpenInputAccountPwdActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        }
    };

    // Counts the resend button down once per second; message.what holds the remaining seconds
    private final Handler countdownHandler = new Handler() {
        // With countdownSeconds 60, messages arrive with what equal to 60, 59, …, 0, each showing
        // its number and queuing the next one a second later. The message with what -1 then makes
        // the button clickable again and restores its label and style.
        public void handleMessage(Message message) {
            int i =message.what;
            if (i >= 0){
               OpenInputAccountPwdActivity.this.resendButton.setClickable(false);
                OpenInputAccountPwdActivity.this.resendButton.setText(OpenInputAccountPwdActivity.this.getResources().getString(R.string.resend_when_countdown) + i + OpenInputAccountPwdActivity.this.getResources().getString(R.string.minute));
                OpenInputAccountPwdActivity.this.resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                // Each tick schedules the next one, so the countdown keeps running until a message
                // below 0 arrives or onDestroy removes the queue.
                OpenInputAccountPwdActivity.this.countdownHandler.sendEmptyMessageDelayed(i -1, 1000L);
            }
            else
            {
               OpenInputAccountPwdActivity.this.resendButton.setClickable(true);
                OpenInputAccountPwdActivity.this.resendButton.setText(OpenInputAccountPwdActivity.this.getResources().getString(R.string.resend));
               OpenInputAccountPwdActivity.this.resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    /**
     * Shown only once resendCount passes maxResendCount. The first button keeps the user on the
     * screen, and the second leaves it.
     */
    private void showWarningDialog(Context activityContext, Context mainContext, String contentMessage) {
        DialogUtil.showConfirmDialog(activityContext, mainContext, true, null, activityContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), contentMessage, activityContext.getResources().getString(R.string.ta_common_dialog_btn_ok), new DialogUtil.DialogButtonListener()
        {
            public void onDialogButtonClicked(Dialog dialog)
            {
                // Clears the app-wide keyboard flag and hides any soft input. The flag value 2 is
                // InputMethodManager.HIDE_NOT_ALWAYS.
                CcbApplication.getInstance().setKeyboardShowing(false);
                InputMethodManager inputManager = (InputMethodManager)OpenInputAccountPwdActivity.this.getSystemService(OpenInputAccountPwdActivity.this.INPUT_METHOD_SERVICE);
                // getCurrentFocus can be null when no view has focus, so the window token is read
                // only when a view is focused.
                if (OpenInputAccountPwdActivity.this.getCurrentFocus() != null){
                    IBinder windowToken = OpenInputAccountPwdActivity.this.getCurrentFocus().getWindowToken();
                    if (windowToken != null)
                        inputManager.hideSoftInputFromWindow(windowToken, 2);
                }
            }
        }
        , activityContext.getResources().getString(R.string.ta_common_dialog_btn_cancel), new DialogUtil.DialogButtonListener(){
            public void onDialogButtonClicked(Dialog dialog){
               // Dismisses the dialog and finishes this activity with the same slide-out animation
               // as the close button.
               dialog.dismiss();
               OpenInputAccountPwdActivity.this.finish();
               OpenInputAccountPwdActivity.this.overridePendingTransition(R.anim.holder, R.anim.push_right_out);
            }
        });
    }
}
